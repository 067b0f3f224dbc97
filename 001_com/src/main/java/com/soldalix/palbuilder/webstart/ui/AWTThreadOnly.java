package com.soldalix.palbuilder.webstart.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Methods annotated with AWTThreadOnly should only be invoked
// on the SWING event thread

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD})
public @interface AWTThreadOnly {

}
