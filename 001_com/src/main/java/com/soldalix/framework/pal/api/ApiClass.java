package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>used to set the class or interface alias name</p>
 * the class/interface must also implement @ApiSystem to be considered part of the system.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiClass {
    
    /**
     * alias name for the class or interface
     */
    String value() default "";
    
    /**
     * the description of the class
     */
    String description() default "";
}
