/*
 * Declares an empty final class that has no members and cannot be subclassed.
 */
package com.garretix.sdk.angoo;

public final class Reserved {
}
