/*
 * Implementations receive the reflected java.lang.reflect.Method for each call that is reported.
 */
package com.soldalix.framework.scripting.javascript;

import java.lang.reflect.Method;

/**
 * Told of each API method a running script reaches on a Java object.
 */
public interface MonitorDelegate {

    void methodCalled(Method method);
}
