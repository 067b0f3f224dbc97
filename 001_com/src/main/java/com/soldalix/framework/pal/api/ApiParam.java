package com.soldalix.framework.pal.api;

import com.soldalix.framework.pal.workflow.common.ValidatorType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Allowed only on method parameters and readable at run time. With every default, a parameter is
 * optional, may be empty, is checked for encoded values, has max 0 and adds its error to the
 * workflow. Allowed values can be given as an array or as CSV.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ApiParam {

    /**
     * the name of the parameter
     */
    String name();
    
    /**
     * description of the param
     */
    String description() default "";
    
    /**
     * whether or not the param is required
     */
    boolean required() default false;
    
    /**
     * whether or not the param can be empty
     */
    boolean allowEmpty() default true;
    
    /**
     * whether or not to check for encoded values
     */
    boolean checkEnc() default true;
    
    /**
     * the max size
     */
    int max() default 0;
    
    /**
     * the allowed validator type
     */
    ValidatorType[] validator() default {ValidatorType.DEFAULT};
    
    /**
     * array of allowed values
     */
    String[] allowedValues() default {};
    
    /**
     * csv of allowed values
     */
    String allowedValuesCSV() default "";
    
    /**
     * whether or not the param is silent and should not be documented in the api.
     */
    boolean silent() default false;
    
    /**
     * whether or not to add the error to the workflow
     */
    boolean addError() default true;
    
    
}
