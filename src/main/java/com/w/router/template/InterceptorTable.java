/*
 * Contract that fills a map from strings to interceptor classes.
 */
package com.w.router.template;

import com.w.router.RouteInterceptor;

import java.util.Map;

public interface InterceptorTable {
    void handle(Map<String, Class<? extends RouteInterceptor>> interceptors);
}
