/*
 * Model base with an empty onDestroy for subclasses to override.
 */
package com.zalriria.common.base;

public class BaseModel implements IModel {
    protected final String TAG = getClass().getSimpleName();

    @Override
    public void onDestroy() {
    }
}
