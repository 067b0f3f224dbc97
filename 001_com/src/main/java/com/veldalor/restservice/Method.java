/*
 * Runtime method annotation giving each resource method its verb, relative path, description,
 * sample file name and list element class.
 */
package com.veldalor.restservice;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * REST annotation for resource method.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Method {

    /**
     * type has no default, so each use must name a verb.
     */
    HttpMethodType type();

    String path() default "";

    String description() default "No description";

    String sample() default "";

    Class<?> genericClass() default Object.class;
}
