package cn.com.nornezo.main;

/**
 * JUnit category of the older app's tests: they run in surefire's "old-app" execution, whose class path holds the
 * older app's Robolectric configuration (target/test-config/old) instead of the TV app's.
 */
public interface OldAppTest {
}
