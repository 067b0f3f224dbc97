package com.soldalix.framework.scripting.javascript;

import com.soldalix.framework.system.SystemManager;

import java.lang.reflect.Array;
import java.util.Date;

import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.WrapFactory;
import org.mozilla.javascript.WrappedException;

/**
 * Rhino context factory that creates ContextEx contexts with WrapFactoryEx, limits what scripts
 * can reach on wrapped Java objects, and aborts scripts from the instruction observer.
 */
class ContextFactoryEx extends ContextFactory {

    static {
        // Initialize ContextFactoryEx global with this implementation
        ContextFactory.initGlobal(new ContextFactoryEx());
    }

    /**
     * Null for the global factory built in the static block; contexts from it use a threshold of
     * 500 and skip the monitor check.
     */
    private ErrorMonitor monitor;

    ContextFactoryEx(ErrorMonitor monitor) {
        this.monitor = monitor;
    }

    /** Creates a factory without an error monitor. */
	ContextFactoryEx() {
	}

	// Custom Context to store execution start time and the error monitor
	static class ContextEx extends Context
	{
	    private ErrorMonitor monitor;
	    volatile boolean killRequested;
	    private long startTime;
	    String lastCalledMethod;

	    ContextEx(ContextFactory factory) {
	        super(factory);
	    }

	    String getLastCalledMethod() {
	        return lastCalledMethod;
	    }

	     long getStartTime() {
            return startTime;
        }

        void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public ErrorMonitor getMonitor() {
            return monitor;
        }

        public void setMonitor(ErrorMonitor monitor) {
            this.monitor = monitor;
        }

            protected void testTimeout() {
            }

	    /**
	     * A null throwable yields the text "null".
	     */
	    public String getWrappedExceptionMessage(Throwable ex) {
	        if (null != ex) return ex.getMessage();
	        return "null";
	    }

	}

    // Custom WrapFactory to customize wrapping of Java objects into
    // JavaScript objects
	private static class WrapFactoryEx extends WrapFactory
	{
		public Object wrap(Context cx, Scriptable scope,
                           Object obj, Class staticType)
		{
			// Java dates become native script dates through their epoch milliseconds.
			if (obj instanceof Date)
				return cx.newObject(scope, "Date", new Object[] {(double)((Date)obj).getTime()});

            // Only when both the declared type and the value are Java arrays is a native script
            // array built in the scope's top level.
            if(staticType != null && staticType.isArray() && obj != null && obj.getClass().isArray()) {
                Scriptable topScope = ScriptableObject.getTopLevelScope(scope);
                Object ctorObj = ScriptableObject.getProperty(topScope, "Array");
                if (ctorObj instanceof Function) {
                    // Object[] is passed as is; other arrays are copied with boxing, e.g. int[]{1,
                    // 2} becomes Object[]{1, 2}.
                    if(obj.getClass().getComponentType() != Object.class) {
                        // Copy element-wise so primitive arrays convert too
                        Object[] arr = new Object[Array.getLength(obj)];
                        for(int i = 0; i < arr.length; i++) {
                            arr[i] = Array.get(obj, i);
                        }
                        obj = arr;
                    }
                    // Without an Array constructor in scope this branch is skipped and default
                    // wrapping applies.
                    return cx.newArray(topScope, (Object[])obj);
                }
            }

            return super.wrap(cx, scope, obj, staticType);
		}

        public Scriptable wrapAsJavaObject(Context cx, Scriptable scope, Object javaObject, Class staticType) {
            // A missing static type is replaced by the runtime class, so the wrapper reflects the
            // object's actual class.
            if(staticType == null && javaObject != null)
                staticType = javaObject.getClass();
            return new ApiFilteredJavaObject(scope, javaObject, staticType);
        }
	}

    @Override
    protected Context makeContext() {
        ContextEx cx = new ContextEx(this);
        cx.setMonitor(monitor);
        // Level -1 selects Rhino's interpreter and 9 full compilation; both branches set the same
        // observer threshold, 500 when there is no monitor.
        boolean compiled =
            SystemManager.getSystemSecuritySettings().isCompiledWorkflowExecutionEnabled();
        if(compiled) {
            cx.setOptimizationLevel(9);
            if(monitor != null) {
                cx.setInstructionObserverThreshold(monitor.getInstructionObserverThreshold());
            } else {
                cx.setInstructionObserverThreshold(500);
            }
        } else {
            cx.setOptimizationLevel(-1);
            if(monitor != null) {
                cx.setInstructionObserverThreshold(monitor.getInstructionObserverThreshold());
            } else {
                cx.setInstructionObserverThreshold(500);
            }
        }

        // Strings, numbers and booleans that API methods return reach scripts as script values,
        // the types the validator gives them.
        WrapFactoryEx wrapFactory = new WrapFactoryEx();
        wrapFactory.setJavaPrimitiveWrap(false);
        cx.setWrapFactory(wrapFactory);
        return cx;
	}

    @Override
    protected void observeInstructionCount(Context cx, int instructionCount) {

        ContextEx mcx = (ContextEx)cx;
        // Checked before the monitor, so a kill request wins over a timeout check; the flag is set
        // by ExecutionRegistry.requestKill.
        if(mcx.killRequested) {
            // Force compiled script abort via a throw in this
            // interpreter hook method
            throw new WrappedException(new RuntimeException(terminationMessage("killed", cx)));
        }

        // A false return from the monitor means the budget measured from the top-call start time
        // is spent.
        if (mcx.getMonitor() != null && !mcx.getMonitor().reportInstructionCount(mcx.getStartTime(), instructionCount))
        {
            // Force compiled script abort via a throw in this
            // interpreter hook method
            throw new WrappedException(new RuntimeException(terminationMessage("timeout", cx)));
        }
    }

    /**
     * Formats a termination message (timeout/killed) naming the host Java
     * method the script was calling when execution was stopped, when known.
     */
    private static String terminationMessage(String reason, Context cx) {
        // With no known last method the message is just the reason, e.g. "killed".
        String lastCalledMethod = ((ContextEx)cx).getLastCalledMethod();
        return lastCalledMethod == null ? reason : reason + ": " + lastCalledMethod;
    }

    /**
     * Registers this top-level Rhino call with the {@link ExecutionRegistry}
     * (when tracking is enabled), then delegates to the normal top-call
     * bookkeeping.
     */
    @Override
    protected Object doTopCall(Callable callable, Context cx, Scriptable scope,
                               Scriptable thisObj, Object[] args) {
        ContextEx mcx = (ContextEx)cx;
        // The start time is set on every top call, so the monitor's budget restarts with each one.
        mcx.setStartTime(System.currentTimeMillis());

        // The entry is null when tracking is disabled; unregister accepts null.
        ExecutionRegistry.Entry entry = ExecutionRegistry.register(cx, mcx.getMonitor());
        try {
            return super.doTopCall(callable, cx, scope, thisObj, args);
        } finally {
            // In finally so the thread's entry is restored or cleared even when the script throws
            // or is killed.
            ExecutionRegistry.unregister(entry);
        }
    }
}
