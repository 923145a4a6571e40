/*
 * Contract that fills a map from route strings to classes.
 */
package com.w.router.template;

import java.util.Map;

public interface RouteTable {
    void handle(Map<String, Class<?>> routes);
}
