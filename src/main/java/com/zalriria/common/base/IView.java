package com.zalriria.common.base;

/**
 * The view side of an MVP screen.
 */
public interface IView {
}
