/*
 * A Rhino Debugger that turns each entry into a script function into a PropertyChangeEvent for one
 * listener. Rhino asks getFrame for a frame per function or script. A top-level script gets null
 * and is never reported. Each function gets a frame whose onEnter fires the event and whose other
 * callbacks do nothing.
 */
package com.soldalix.framework.scripting.javascript;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.debug.DebugFrame;
import org.mozilla.javascript.debug.DebuggableScript;
import org.mozilla.javascript.debug.Debugger;

/**
 * Reports each call of a script function as a "FunctionCall" event: the old value is the first
 * line of the function as text, the new value its name. Rhino's interpreter asks for a frame on
 * every call; compiled scripts ask for none.
 */
class CallTracer implements Debugger {
    private final PropertyChangeListener listener;

    CallTracer(PropertyChangeListener listener) {
        this.listener = listener;
    }

    public void handleCompilationDone(Context cx, DebuggableScript fnOrScript, String source) {
    }

    public DebugFrame getFrame(Context cx, DebuggableScript fnOrScript) {
        if (!fnOrScript.isFunction())
            return null;
        return new DebugFrame() {
            @Override
            public void onEnter(Context cx, Scriptable activation, Scriptable thisObj, Object[] args) {
                // The event's source is the tracer itself; the first line is sent as a decimal
                // string, so a function with no known lines sends "0".
                listener.propertyChange(new PropertyChangeEvent(CallTracer.this, "FunctionCall",
                    Integer.toString(firstLine(fnOrScript)), fnOrScript.getFunctionName()));
            }

            public void onLineChange(Context cx, int lineNumber) {
            }

            public void onExceptionThrown(Context cx, Throwable ex) {
            }

            public void onExit(Context cx, boolean byThrow, Object resultOrException) {
            }

            public void onDebuggerStatement(Context cx) {
            }
        };
    }

    /**
     * The lowest line that holds code of the function, 0 when none is known.
     */
    static int firstLine(DebuggableScript script) {
        int first = 0;
        for (int line : script.getLineNumbers())
            if (first == 0 || line < first)
                first = line;
        return first;
    }
}
