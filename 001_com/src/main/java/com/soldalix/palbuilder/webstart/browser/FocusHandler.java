/*
 * Focus listener for the browser. It checks that the browser is non-null but keeps no reference,
 * and passes focus gains straight to FocusAdapter.
 */
package com.soldalix.palbuilder.webstart.browser;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Objects;

class FocusHandler extends FocusAdapter {

    FocusHandler(final JCEFBrowser browser) {
        super();
        Objects.requireNonNull(browser);
    }

    @Override
    public void focusGained(FocusEvent e) {
        super.focusGained(e);
    }
}
