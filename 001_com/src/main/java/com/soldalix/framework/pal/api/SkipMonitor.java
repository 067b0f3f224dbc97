package com.soldalix.framework.pal.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>indicates that the activity should not be monitored in the event log.</p> 
 * <p>This should be used for methods that do not handle user information</p>
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SkipMonitor {}
