/*
 * Builds one Chromium browser inside a Swing panel. Each instance creates its own client from the
 * shared CefApp, attaches its context menu, JS dialog, load and focus handlers, and then creates
 * the browser. The browser's UI component fills the panel. All loading goes through that one
 * CefBrowser, and closeBrowser ends both it and the client.
 */
package com.soldalix.palbuilder.webstart.browser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.swing.JPanel;

import org.cef.CefApp;
import org.cef.CefClient;
import org.cef.browser.CefBrowser;
import org.cef.network.CefCookieManager;

import com.soldalix.palbuilder.webstart.ui.editors.AbstractEditor;

/**
 * The embedded browser (Windows only): a panel that shows one Chromium browser. All browsers share
 * one CefApp; each has its own client, so its handlers act on it alone. The native part of CEF
 * belongs to the Windows host.
 */
public class JCEFBrowser extends JPanel {

	private final CefClient client;
	private final CefBrowser cefBrowser;

	public JCEFBrowser(String url, boolean osr) {
		super(new BorderLayout());
		client = CefApp.getInstance().createClient();
		client.addContextMenuHandler(new ContextMenuHandler(this));
		client.addJSDialogHandler(new JsDialogHandler(this));
		client.addLoadHandler(new LoadHandler(this));
		// The handlers are attached before the browser exists, so they are in place for its first
		// load.
		cefBrowser = client.createBrowser(url, osr, false);
		Component ui = cefBrowser.getUIComponent();
		ui.addFocusListener(new FocusHandler(this));
		add(ui, BorderLayout.CENTER);
	}

	/**
	 * A browser on the editor's preview URL.
	 */
	public static JCEFBrowser createBrowser(AbstractEditor editor, boolean osr) {
		return new JCEFBrowser(editor.getPreviewURL().toString(), osr);
	}

	public void loadURL(String url) {
		cefBrowser.loadURL(url);
	}

	public void loadString(String html) {
		// The HTML is sent as a base64 data URL of its UTF-8 bytes, so any character survives;
		// "hi" becomes data:text/html;base64,aGk=.
		cefBrowser.loadURL("data:text/html;base64,"
				+ Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8)));
	}

	public void clearCookies() {
		// Acts on the global cookie manager, so every browser's cookies are affected, not just
		// this one's.
		CefCookieManager.getGlobalManager().deleteCookies("", "");
	}

	public void closeBrowser() {
		// The browser is closed before its client is disposed.
		cefBrowser.close(true);
		client.dispose();
	}

	public void showDevTools() {
		cefBrowser.openDevTools();
	}
}
