/*
 * Intercepts JavaScript dialogs raised in the embedded browser. Alerts are shown in their own
 * Swing window, titled with the page address, with the message in a read-only, wrapping text area;
 * other dialog types are not handled here. The window is not modal, so onJSDialog returns without
 * waiting for OK.
 */
package com.soldalix.palbuilder.webstart.browser;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.cef.browser.CefBrowser;
import org.cef.callback.CefJSDialogCallback;
import org.cef.handler.CefJSDialogHandler;
import org.cef.handler.CefJSDialogHandlerAdapter;
import org.cef.misc.BoolRef;

class JsDialogHandler extends CefJSDialogHandlerAdapter {
    JsDialogHandler(final JCEFBrowser browser) {
        super();
        Objects.requireNonNull(browser);
    }

    @Override
    public boolean onJSDialog(CefBrowser cefBrowser, String s, CefJSDialogHandler.JSDialogType jsDialogType,
                              String s1,
                              String s2, CefJSDialogCallback cefJSDialogCallback, BoolRef boolRef) {
        if(jsDialogType == CefJSDialogHandler.JSDialogType.JSDIALOGTYPE_ALERT) {
            JDialog dialog = new JsAlertDialog(this, PalbuilderModel.getInstance().getTopFrame(), false);
            String url = s;
            // Cuts the address at the first "/cpal", so "base/cpal/page" gets the title "JScript
            // Alert - base". Addresses without "/cpal" are shown whole.
            int cpalIndex = url.indexOf("/cpal");
            if (cpalIndex >= 0) {
                url = url.substring(0, cpalIndex);
            }
            dialog.setTitle("JScript Alert - " + url);
            dialog.setSize(400, 200);
            dialog.setMaximumSize(new Dimension(400, 200));
            dialog.setResizable(false);
            JTextArea msg = new JTextArea();
            // Enabled but not editable, so the message can be selected but not changed.
            msg.setEnabled(true);
            msg.setEditable(false);
            msg.setLineWrap(true);
            msg.setBorder(BorderFactory.createEtchedBorder());
            msg.setOpaque(false);
            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            JButton okbtn = new JButton("OK");
            // OK hides and disposes the window; Escape closes it through JsAlertDialog.
            okbtn.addActionListener(e -> {
                dialog.setVisible(false);
                dialog.dispose();
            });
            buttonPanel.add(okbtn);
            dialog.add(new JScrollPane(msg), BorderLayout.CENTER);
            dialog.add(buttonPanel, BorderLayout.SOUTH);
            msg.setText(s1);
            dialog.setVisible(true);
            // The flag is set true only for alerts and false for every other type, and then the
            // adapter's result is returned.
            boolRef.set(true);
        } else {
            boolRef.set(false);
        }
        return super.onJSDialog(cefBrowser, s, jsDialogType, s1, s2, cefJSDialogCallback, boolRef);
    }

    @Override
    public void onDialogClosed(CefBrowser cefBrowser) {

    }
}
