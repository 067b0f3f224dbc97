/*
 * Both lookups are static and read only the exception they are given, and as a last resort the
 * current thread's Rhino Context. functionName walks the script stack, and methodCall walks the
 * stack of the wrapped Java throwable.
 */
package com.soldalix.framework.scripting.javascript;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptStackElement;
import org.mozilla.javascript.WrappedException;

/**
 * Reads from a script error the function it happened in and the Java method the script called.
 */
class RhinoInfo {

    /**
     * The innermost named script function on the error's stack, or null.
     */
    static String functionName(RhinoException e) {
        // Frames are read innermost first, so the first one with a non-empty name wins. Top-level
        // script code has no function name and is passed over.
        for (ScriptStackElement element : e.getScriptStack())
            if (element.functionName != null && !element.functionName.isEmpty())
                return element.functionName;
        return null;
    }

    /**
     * The Java method that threw, as Class.method, or else the API method the script called last.
     */
    static String methodCall(WrappedException e) {
        for (StackTraceElement element : e.getWrappedException().getStackTrace()) {
            String name = element.getClassName();
            // Frames of the JDK, of Rhino and of this package are skipped, so the first frame left
            // is the code that threw. For example, a frame of com.x.Orders.save gives
            // "Orders.save".
            if (!name.startsWith("java.") && !name.startsWith("jdk.") && !name.startsWith("sun.") && !name.startsWith("org.mozilla.")
                && !name.startsWith(RhinoInfo.class.getPackageName())) {
                return name.substring(name.lastIndexOf('.') + 1) + "." + element.getMethodName();
            }
        }
        // When no such frame exists, the fallback is the method that the current Context recorded,
        // which only a ContextFactoryEx.ContextEx does. Any other Context, or none on this thread,
        // gives null.
        Context cx = Context.getCurrentContext();
        return cx instanceof ContextFactoryEx.ContextEx ? ((ContextFactoryEx.ContextEx) cx).getLastCalledMethod() : null;
    }
}
