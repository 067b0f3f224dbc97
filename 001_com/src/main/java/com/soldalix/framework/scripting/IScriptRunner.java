/*
 * Declares running a named function of a ScriptWrapper with arguments, returning its result.
 */
package com.soldalix.framework.scripting;

import com.soldalix.framework.scripting.javascript.ScriptWrapper;

public interface IScriptRunner {
    Object runScript(ScriptWrapper script, String functionName, Object... args) throws Exception;
}
