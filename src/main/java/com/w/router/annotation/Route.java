/*
 * A class annotation kept at runtime that lists the route names a type answers to; one class may
 * carry several names.
 */
package com.w.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The route names an activity answers to; AppRouteTable lists the same names.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Route {
    String[] value();
}
