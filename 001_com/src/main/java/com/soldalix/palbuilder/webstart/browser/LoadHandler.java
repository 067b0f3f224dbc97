/*
 * Listens to page loading in the browser. Of its callbacks, only the load start does anything; the
 * others are empty.
 */
package com.soldalix.palbuilder.webstart.browser;

import java.util.Objects;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.handler.CefLoadHandler;
import org.cef.handler.CefLoadHandlerAdapter;
import org.cef.network.CefRequest;

class LoadHandler extends CefLoadHandlerAdapter {

    LoadHandler(final JCEFBrowser browser) {
        super();
        Objects.requireNonNull(browser);
    }

    @Override
    public void onLoadingStateChange(CefBrowser cefBrowser, boolean b, boolean b1, boolean b2) {
    }

    @Override
    public void onLoadStart(CefBrowser cefBrowser, CefFrame cefFrame, CefRequest.TransitionType transitionType) {
        // Zoom level 0 is the default, so each load starts unzoomed even if an earlier page was
        // zoomed.
        cefBrowser.setZoomLevel(0);
    }

    @Override
    public void onLoadEnd(CefBrowser cefBrowser, CefFrame cefFrame, int i) {
    }

    @Override
    public void onLoadError(CefBrowser cefBrowser, CefFrame cefFrame, CefLoadHandler.ErrorCode errorCode, String s, String s1) {

    }

}
