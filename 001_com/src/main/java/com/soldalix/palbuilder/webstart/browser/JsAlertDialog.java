/*
 * Alert window that closes itself when Escape is pressed. It requires, and keeps, the
 * JsDialogHandler that created it.
 */
package com.soldalix.palbuilder.webstart.browser;

import com.soldalix.palbuilder.webstart.ui.dialogs.EscapeSupportDialog;

import java.util.Objects;

import javax.swing.JFrame;

class JsAlertDialog extends EscapeSupportDialog {
    final JsDialogHandler handler;
    JsAlertDialog(final JsDialogHandler handler, JFrame owner, boolean modal) {
        super(owner, modal);
        Objects.requireNonNull(handler);
        this.handler = handler;
    }
    @Override
    protected void escapePressed() {
        dispose();
    }
}
