/*
 * Contract for injecting parameter values into a given object.
 */
package com.w.router.template;

public interface ParamInjector {
    void inject(Object activity);
}
