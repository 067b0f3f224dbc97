package com.soldalix.framework.pal.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at run time and allowed only on fields. With every default, the field is used and
 * updatable, while type, size, infinite, limit and mask stay off and max stays 0. The notes below
 * say max is ignored when size is used.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ApiFieldMap {

    /**
     * specifies whether or not this field should be used.  If there are no columns in the dataset, or if this is false, the field will not be used.
     */
    boolean value() default true;
    
    /**
     * whether or not the type from the ApiSampleField should be used
     */
    boolean type() default false;
    
    /**
     * whether or not the size from the ApiSampleField should be used
     */
    boolean size() default false;
    
    /**
     * whether or not the infinite from the ApiSampleField should be used
     */
    boolean infinite() default false;
    
    /**
     * whether or not the max from the ApiSampleField should be used.  max will be ignored if size is used.
     */
    int max() default 0;
    
    /**
     * whether or not the field is updatable from the ApiSampleField should be used.  this is only used for the update.
     */
    boolean update() default true;
    
    /**
     * only used in add columns to limit the display.
     */
    boolean limit() default false;
    
    /**
     * whether or not the mask from the ApiSampleField should be used
     */
    boolean mask() default false;
}
