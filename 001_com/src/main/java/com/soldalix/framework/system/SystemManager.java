/*
 * One static SystemSecuritySettings instance is created when the class loads and is handed to
 * every caller, so all callers see the same flags. No method of the class assigns the three flags,
 * so each reads as Java's default, false.
 */
package com.soldalix.framework.system;

/**
 * System-wide settings of the framework. The builder runs and validates scripts in Rhino's
 * interpreter, without the compiled script cache.
 */
public class SystemManager {

    private static final SystemSecuritySettings securitySettings = new SystemSecuritySettings();

    public static SystemSecuritySettings getSystemSecuritySettings() {
        return securitySettings;
    }

    public static class SystemSecuritySettings {
        private boolean compiledScriptCacheEnabled;
        private boolean compiledPalKey;
        private boolean compiledWorkflowExecutionEnabled;

        public boolean isCompiledScriptCacheEnabled() {
            return compiledScriptCacheEnabled;
        }

        public boolean isCompiledPalKey() {
            return compiledPalKey;
        }

        public boolean isCompiledWorkflowExecutionEnabled() {
            return compiledWorkflowExecutionEnabled;
        }
    }
}
