/*
 * Process-wide holder of the explorer plugins, set up once when the class loads.
 */
package com.soldalix.palbuilder.webstart.ui.explorer;

public class Plugins {

    private IExplorerPlugin[] plugins = {new ResourcesPlugin()};
    private static Plugins instance = new Plugins();

    private Plugins() {
    }

    public static Plugins getInstance() {
        return instance;
    }

    /**
     * Returns a new array each call, so callers cannot replace entries in the shared one.
     */
    public IExplorerPlugin[] getPlugins() {
        IExplorerPlugin[] res = new IExplorerPlugin[plugins.length];
        System.arraycopy(plugins, 0, res, 0, plugins.length);
        return res;
    }
}
