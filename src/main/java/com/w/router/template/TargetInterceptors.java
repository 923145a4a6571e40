package com.w.router.template;

import java.util.Map;

/**
 * Contract that fills a map from classes to string arrays.
 */
public interface TargetInterceptors {
    void handle(Map<Class<?>, String[]> targetInterceptors);
}
