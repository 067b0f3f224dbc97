/*
 * Member-less marker type used where JSArray methods accept a script callback.
 */
package com.soldalix.framework.scripting.javascript;

public interface JSFunction {
    
}
