package com.veldalor.restservice;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Rest annotation for parameter.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Parameter {

    /**
     * Parameter name
     */
    public String name();

    /**
     * Parameter description
     */
    public String description() default "No description";

    /**
     * If parameter derived from path part 
     * then this is the index of path element
     */
    public int pathelement() default 0;

    /**
     * true if parameter is required
     */
    public boolean required() default false;

    /**
     *  Source from where to create parameter
     */
    public ParameterSourceType createFrom() default ParameterSourceType.PARAMETER;
}
