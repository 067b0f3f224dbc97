/*
 * Runs one entry function of a workflow script in a fresh Rhino scope. Subclasses supply the
 * context factory and script name, and optionally a call listener, error reporter and monitor.
 * runScript enters a context, configures it, executes the script's top-level code to define its
 * functions, then calls the named function with the given arguments and exits the context in every
 * case. The class also serves as the context's class shutter, and by default it exposes no Java
 * class to scripts.
 */
package com.soldalix.framework.scripting.javascript;

import com.soldalix.framework.scripting.IScriptRunner;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.mozilla.javascript.ClassShutter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.debug.DebuggableScript;
import org.mozilla.javascript.tools.shell.Global;

public abstract class JavascriptRunner implements IScriptRunner, ClassShutter
{
    public Object runScript(ScriptWrapper script, String entryFunction, Object... args) throws Exception
    {
        ContextFactory factory = getContextFactory();
        Global global = new Global();
        try
        {
            Context context = factory.enter();
            context.initStandardObjects(global);
            // Stored per thread under "controllerInterface" only when a non-null first argument
            // exists.
            if (args != null && args.length > 0 && args[0] != null)
            	context.putThreadLocal("controllerInterface", args[0].getClass());
            try
            {
            	context.setClassShutter(this);
            }
            catch (SecurityException e)
            {
            	//-- not permitted in this context - ignore
            }
            catch (IllegalStateException e)
            {
            	//-- already set - ignore
            }
            MonitorDelegate monitorDelegate = getMonitorDelegate();
            if (monitorDelegate != null)
            	context.putThreadLocal(MonitorDelegate.class, monitorDelegate);
            try
            {
            	context.setErrorReporter(getErrorReporter(context.getErrorReporter()));
            }
            catch (SecurityException e)
            {
            	//-- not permitted in this context - ignore
            }
            catch (IllegalStateException e)
            {
            	//-- not permitted in this state - ignore
            }
            String scriptName = getMainScriptName();
            Script compiled = script.getScript(context, scriptName);
            // Running the top-level code first is what defines the entry function in the global
            // scope. The listener and CallTracer are attached afterwards, so this run is not
            // traced.
            compiled.exec(context, global);
            PropertyChangeListener functionCallListener = getListener();
            if (null != functionCallListener)
            {
                context.addPropertyChangeListener(functionCallListener);
                context.setDebugger(new CallTracer(functionCallListener), null);
            }

            Scriptable thisVar = Context.toObject(global, global);
            Object entryFunctionObj = global.get(entryFunction, global);
            if (!(entryFunctionObj instanceof Function))
            {
                // Missing names and non-function values are both reported this way.
                throw new NoSuchMethodException("Function " + entryFunction + " not defined in script");
            }
            Function function = (Function)entryFunctionObj;
            if (functionCallListener != null && function instanceof NativeFunction)
            {
                DebuggableScript view = ((NativeFunction)function).getDebuggableView();
                // Reports the call to the entry function itself with its first source line, or 0
                // when no debuggable view exists.
                int sourceStart = view == null ? 0 : CallTracer.firstLine(view);
                functionCallListener.propertyChange(new PropertyChangeEvent(this, "FunctionCall", Integer.toString(sourceStart), entryFunction));
            }

            //-- Replace undefined global variables with null
            Object[] keys = global.getIds();
            Object globalVar;
            for (Object key : keys)
            {
                // Only string-named properties are touched; numeric ids are skipped.
                if (key instanceof String)
                {
                    globalVar = global.get(key.toString(), global);
                    if (globalVar instanceof Undefined)
                    {
                        global.put(key.toString(), global, null);
                    }
                }
            }
            // The whole args array, first argument included, is passed to the function, with the
            // global scope serving as both scope and this.
            return function.call(context, global, thisVar, args);
        }
        finally
        {
            // Pairs with enter above, so the context is released even when compiling or the call
            // throws.
            factory.exit();
        }
    }

    protected abstract ContextFactory getContextFactory();

    protected abstract String getMainScriptName();

    protected PropertyChangeListener getListener()
    {
        return null;
    }

    protected ErrorReporter getErrorReporter(ErrorReporter oldReporter)
    {
        return oldReporter;
    }

    protected MonitorDelegate getMonitorDelegate()
    {
    	return null;
    }
    
    /**
     * Returning false for every name keeps all Java classes hidden from scripts unless a subclass
     * overrides this.
     */
    public boolean visibleToScripts(String fullClassName)
    {
    	return false;
    }
}
