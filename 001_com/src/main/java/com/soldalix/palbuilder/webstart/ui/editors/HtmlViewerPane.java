/*
 * Wraps a non-editable JEditorPane in a scroll pane and fills it from an HTML string or from a
 * URL.
 */
package com.soldalix.palbuilder.webstart.ui.editors;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Read-only HTML view: a description string or a page loaded from a URL, in a scroll pane.
 */
public class HtmlViewerPane extends JPanel {

	private final JEditorPane editorPane;

	public HtmlViewerPane() {
		super(new BorderLayout());
		editorPane = new JEditorPane("text/html", "");
		editorPane.setEditable(false);
		add(new JScrollPane(editorPane), BorderLayout.CENTER);
	}

	public void setEditorName(String name) {
		editorPane.setName(name);
	}

	public void setHtmlString(String html) {
		editorPane.setContentType("text/html");
		editorPane.setText(html);
		// The caret goes back to the start, so a long text is shown from its top rather than
		// scrolled to its end.
		editorPane.setCaretPosition(0);
	}

	public void setPage(URL url) throws IOException {
		editorPane.setPage(url);
	}
}
