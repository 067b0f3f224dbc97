/*
 * Modal dialog built from the given URL and the configured browsers. Open launches the selected
 * BrowserConfiguration or, for the default entry, the application's configurable browser. Copy
 * puts the URL on the system clipboard. Both close the dialog once their action has run, but a
 * failed Open keeps it open.
 */
package com.soldalix.palbuilder.webstart.ui.webservices;

import com.soldalix.core.util.UrlUtil;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.BrowserConfiguration;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.dialogs.EscapeSupportDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows the single-use URL of a new transaction and opens it in a chosen browser, or copies it to
 * the clipboard.
 */
public class RunBrowserDialog extends EscapeSupportDialog {

	private static final String DEFAULT_BROWSER = "Default browser";

	private final String url;
	private final JComboBox<Object> browserComboBox = new JComboBox<>();

	public RunBrowserDialog(String url) {
		super(PalbuilderModel.getInstance().getTopFrame(), "New Transaction", true);
		this.url = url;
		JTextField urlTextField = new JTextField(url, 50);
		urlTextField.setEditable(false);
		// The default entry is a plain string, so it fails the instanceof test in
		// openButtonActionPerformed and takes the application's own browser path.
		browserComboBox.addItem(DEFAULT_BROWSER);
		for (BrowserConfiguration browser : PalbuilderModel.getInstance().getLocalConfiguration().getBrowserConfigurations()) {
			browserComboBox.addItem(browser);
		}

		JPanel form = new JPanel(new BorderLayout(6, 6));
		form.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		form.add(new JLabel("Transaction URL (valid once):"), BorderLayout.NORTH);
		form.add(urlTextField, BorderLayout.CENTER);
		JPanel browser = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		browser.add(new JLabel("Browser: "));
		browser.add(browserComboBox);
		form.add(browser, BorderLayout.SOUTH);

		getContentPane().add(form, BorderLayout.CENTER);
		addButtonBar(button("Open", this::openButtonActionPerformed), button("Copy", () -> {
			// No clipboard owner is passed, so nothing is notified when the content is later
			// replaced.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(url), null);
			setVisible(false);
		}), button("Close", () -> setVisible(false)));
		pack();
	}

	private void openButtonActionPerformed() {
		Object browser = browserComboBox.getSelectedItem();
		try {
			if (browser instanceof BrowserConfiguration) {
				((BrowserConfiguration) browser).launch(url);
			} else {
				// The URL string is converted with UrlUtil and handed to the application's browser
				// with the title New Transaction.
				PalbuilderModel.getInstance().openConfigurableBrowser(UrlUtil.toURL(url), "New Transaction", false, null);
			}
			setVisible(false);
		} catch (Exception e) {
			Log.error(e);
			error(e);
		}
	}

	@Override
	protected void escapePressed() {
		// Escape acts like Close.
		setVisible(false);
	}
}
