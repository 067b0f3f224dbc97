/*
 * Holds a workflow's script source, with any referenced libraries merged in, and compiles it once
 * on demand into a Rhino Script. The factories read the workflow content and merge libraries while
 * recording each library's Range. They may route through CompiledScriptCache under a key built
 * from the pal id and workflow name. getScript uses double-checked locking on the volatile field
 * so only one thread compiles, and hands each caller a new instance of a generated script class.
 */
package com.soldalix.framework.scripting.javascript;

import com.veldalor.pal.Workflow;
import com.soldalix.framework.WebappException;
import com.soldalix.framework.pal.AbstractPal;
import com.soldalix.framework.pal.AbstractWorkflow;
import com.soldalix.framework.pal.client.ClientWorkflow;
import com.soldalix.framework.pal.web.WebSite;
import com.soldalix.framework.pal.workflow.Range;
import com.soldalix.framework.pal.workflow.WorkflowThread;
import com.soldalix.framework.pal.workflow.WorkflowUtil;
import com.soldalix.framework.system.SystemManager;
import com.soldalix.framework.util.SystemDotErr;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Script;

public class ScriptWrapper
{
    private volatile Script script;
    private String workflow;
    /**
     * Stays null when the source has no references; getRanges then falls back to the current
     * workflow thread's ranges.
     */
    private Map<String, Range> ranges;
    private static final String COMPILED_CLASS_PREFIX = "org.mozilla.javascript.gen.";

    ScriptWrapper()
    {
    }

    public void setWorkflow(String workflow)
    {
        this.workflow = workflow;
    }

    public String getWorkflow()
    {
        return workflow;
    }

    /**
     * Returns a runnable Script, compiling the workflow source on first use.
     */
    public Script getScript(Context context, String scriptName)
    {
        // The volatile field is read once into a local so the fast path needs no lock; the second
        // read under the lock stops two threads from both compiling.
        Script s = script;
        if (s == null)
        {
            synchronized (this)
            {
                s = script;
                if (s == null)
                {
                    try
                    {
                        s = context.compileString(workflow, scriptName, 1, null);
                    }
                    catch (ClassFormatError t)
                    {
                        // Compiled bytecode could not be loaded. Fall back to the interpreter
                        // for this compile call and restore the optimization level afterwards.
                        notifyDevPal(scriptName);
                        // Optimization level -1 selects Rhino's interpreter; restoring the old
                        // level in finally leaves the caller's context unchanged for later
                        // compiles.
                        int originalLevel = context.getOptimizationLevel();
                        context.setOptimizationLevel(-1);
                        try
                        {
                            s = context.compileString(workflow, scriptName, 1, null);
                        }
                        finally
                        {
                            context.setOptimizationLevel(originalLevel);
                        }
                    }
                    // Assigned only after compiling succeeds, so a failure leaves the field null
                    // and the next call tries again.
                    script = s;
                }
            }
        }
        return freshInstance(s);
    }

    /**
     * Returns a new instance of a compiled script class so each caller gets its own copy;
     * other scripts are returned as they are.
     */
    private static Script freshInstance(Script cached)
    {
        // Only classes under Rhino's generated package are re-instantiated; an interpreted script
        // is returned shared.
        if (!cached.getClass().getName().startsWith(COMPILED_CLASS_PREFIX))
            return cached;
        try
        {
            // Needs a no-argument constructor; on any reflection failure the error is logged and
            // the cached instance is returned instead.
            return (Script) cached.getClass().getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            SystemDotErr.err(e);
            return cached;
        }
    }

    private void notifyDevPal(String scriptName)
    {
        SystemDotErr.warnOnce("Workflow too large to compile, fell back to interpreted mode: workflow=" + scriptName);
    }

    public static ScriptWrapper createScript(AbstractPal apal, AbstractWorkflow workflow)
    {
    	if (workflow == null)
    		return null;
    	
        try
        {
            String name = workflow.getName();
            // With the cache on, the key is the pal id, a dot and the workflow name, e.g. pal "p1"
            // and workflow "orders" give "p1.orders", and the whole wrapper is reused.
            if (SystemManager.getSystemSecuritySettings().isCompiledScriptCacheEnabled())
            {
                //-- Look up the cached ScriptWrapper - this includes the ranges, source and compile script
                String cacheKey = apal.getId() + "." + name;
                return CompiledScriptCache.computeIfAbsent(cacheKey, () -> buildScript(apal, workflow));
            }
            return buildScript(apal, workflow);
        }
        catch (Throwable t)
        {
            // Any failure, including a wrapped library merge error, is logged and turns into a
            // null result.
            SystemDotErr.err(t);
        }
        return null;
    }

    // Builds a ScriptWrapper for an AbstractWorkflow.  Used by createScript().
    private static ScriptWrapper buildScript(AbstractPal apal, AbstractWorkflow workflow)
    {
        // Empty or missing content yields no wrapper.
        byte[] code = workflow.getContent();
        if (code == null || code.length == 0)
            return null;
        String filename = workflow.getFilename();
        ScriptWrapper wrapper = new ScriptWrapper();

        // Content is decoded as UTF-8.
        String s = new String(code, StandardCharsets.UTF_8);
        if (WorkflowUtil.hasReferences(s))
        {
            // mergeLibraries fills this map while inlining the referenced libraries into the
            // source.
            wrapper.ranges = new HashMap<String, Range>();
            try
            {
                s = WorkflowUtil.mergeLibraries(filename, s, apal, wrapper.ranges);
            }
            catch (WebappException e)
            {
                throw new RuntimeException(e);
            }
        }
        wrapper.workflow = s;

        return wrapper;
    }

    public static ScriptWrapper createWebScript(WebSite webSite, Object workflow)
    {
        byte[] code;
        String name;
        String filename;
        // Only these two workflow kinds are accepted; anything else gives null without logging.
        if (workflow instanceof Workflow)
        {
            code = ((Workflow)workflow).getContent();
            name = ((Workflow)workflow).getName();
            filename = ((Workflow)workflow).getFilename();
        }
        else if (workflow instanceof ClientWorkflow)
        {
            code = (((ClientWorkflow)workflow).getContent());
            name = ((ClientWorkflow)workflow).getName();
            filename = ((ClientWorkflow)workflow).getFilename();
        }
        else
        {
            return null;
        }

        try
        {
            AbstractPal apal = webSite.getPal().getFullPal();
            if (SystemManager.getSystemSecuritySettings().isCompiledScriptCacheEnabled())
            {
                //-- Look up the cached ScriptWrapper - this includes the ranges, source and compile script
                String cacheKey = apal.getId() + "." + name;
                // Uses the same key form as createScript.
                return CompiledScriptCache.computeIfAbsent(cacheKey, () -> buildWebScript(apal, code, name, filename));
            }
            return buildWebScript(apal, code, name, filename);
        }
        catch (Throwable t)
        {
            SystemDotErr.err(t);
        }
        return null;
    }

    // Builds a ScriptWrapper for a web workflow given pre-extracted code bytes, name, and filename.
    // Used by createWebScript().
    private static ScriptWrapper buildWebScript(AbstractPal apal, byte[] code, String name, String filename)
    {
        ScriptWrapper wrapper = new ScriptWrapper();
        String s = new String(code, StandardCharsets.UTF_8);
        if (WorkflowUtil.hasReferences(s))
        {
            wrapper.ranges = new HashMap<String, Range>();
            try
            {
                s = WorkflowUtil.mergeLibraries(filename, s, apal, wrapper.ranges);
            }
            catch (WebappException e)
            {
                throw new RuntimeException(e);
            }
        }
        wrapper.workflow = s;

        return wrapper;
    }

    public Map<String, Range> getRanges()
    {
        // Falls back only when this wrapper has no ranges and a workflow thread is current;
        // otherwise it may return null.
        if (ranges == null && WorkflowThread.get() != null)
            return WorkflowThread.get().getRanges();
        return ranges;
    }
}
