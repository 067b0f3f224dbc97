/*
 * Adds a menu entry to every browser context menu and, when that entry is chosen, opens the
 * developer tools of the wrapping JCEFBrowser.
 */
package com.soldalix.palbuilder.webstart.browser;

import java.util.Objects;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefContextMenuParams;
import org.cef.callback.CefMenuModel;
import org.cef.handler.CefContextMenuHandlerAdapter;

class ContextMenuHandler extends CefContextMenuHandlerAdapter {

    final JCEFBrowser browser;

    ContextMenuHandler(final JCEFBrowser browser) {
        super();
        Objects.requireNonNull(browser);
        this.browser = browser;
    }

    @Override
    public void onBeforeContextMenu(CefBrowser cefBrowser, CefFrame cefFrame,
                                    CefContextMenuParams cefContextMenuParams,
                                    CefMenuModel cefMenuModel) {
        // onContextMenuCommand tests for the same command id, so the two numbers must change
        // together.
        cefMenuModel.addItem(26501, "Open dev tools");
    }

    @Override
    public boolean onContextMenuCommand(CefBrowser cefBrowser, CefFrame cefFrame, CefContextMenuParams cefContextMenuParams, int commandId, int eventFlags) {
        if (commandId == 26501) {
            browser.showDevTools();
        }
        // Returns false for every command, including the dev-tools one.
        return false;
    }

}
