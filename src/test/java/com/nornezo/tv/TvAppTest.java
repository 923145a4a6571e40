package com.nornezo.tv;

/**
 * JUnit category of the tests that start the TV app (their @Config names TVApp): TVApp starts the app's
 * managers once per process, so each such test class runs in a JVM of its own (the pom's tv-app execution).
 */
public interface TvAppTest {
}
