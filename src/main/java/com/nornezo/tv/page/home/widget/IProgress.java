/*
 * A single method through which an integer progress value is pushed to an implementer.
 */
package com.nornezo.tv.page.home.widget;

public interface IProgress {
    void setProgress(int progress);
}
