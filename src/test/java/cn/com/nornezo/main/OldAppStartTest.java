package cn.com.nornezo.main;

/**
 * JUnit category of the older app's tests that need the app's start in a process of its own (TvApp's
 * TvAppLike starts the app's singletons once per process): the "old-app-start" execution runs each in a JVM of
 * its own, with the older app's Robolectric configuration.
 */
public interface OldAppStartTest {
}
