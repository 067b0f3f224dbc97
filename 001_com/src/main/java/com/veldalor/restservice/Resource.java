/*
 * Runtime type annotation marking an interface as a REST resource with a base path and a
 * description.
 */
package com.veldalor.restservice;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * REST annotation for resource.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Resource {

    /**
     * Required, since no default is given.
     */
    String path();

    String description() default "No description";
}
