/*
 * Declares the contract a syntax-specific editor model fulfils for the text area, covering
 * parsing, bookmarks, gutter output, drag-and-drop import, documentation popups, navigation,
 * snippets, indentation and code beautifying. Since only signatures are given, every behaviour
 * comes from the implementing class.
 */
package com.soldalix.palbuilder.editor;

import com.soldalix.palbuilder.editor.api.IAPISelectionManager;
import com.soldalix.palbuilder.editor.indentation.ITextIndentationEngine;
import com.soldalix.palbuilder.editor.syntax.Token;
import com.soldalix.palbuilder.editor.syntax.TokenMarker;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.editor.textarea.hightlight.IOccurrenceHighlightMatcher;
import com.soldalix.palbuilder.editor.textarea.hightlight.IPairHighlightMatcher;
import com.soldalix.palbuilder.webstart.model.SyntaxType;

import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;

public interface EditorModel {

	void initEditorProperties(EditorProperties editorProperties);

	SyntaxType getSyntaxType();

	boolean toggleBookMark(int line, boolean set);

	void parseAsync(boolean nowait);

	/**
	 * Unlike parseAsync, which returns nothing, this variant hands an ICodeParser back to its
	 * caller.
	 */
	ICodeParser parseSync();

	IAPISelectionManager getAPISelectionManager();

	IOccurrenceHighlightMatcher getOccurrenceHighlightMatcher();

	IPairHighlightMatcher getPairHighlightMatcher();

	boolean canImport(JComponent component, DataFlavor[] flavors);

	/**
	 * The final modifiers on these parameters do not carry over to implementations, which may
	 * declare the parameters with or without final.
	 */
	boolean importData(final JComponent component, final Transferable t);

	boolean processNavigation(int key);

	TokenMarker getTokenMarker(EditorTextArea textArea);

	void processAbbreviation(String abbrivation);

	void showSnippets();

	Image getGutterImage(int line);

	String overrideGutterLineNumber(int line);

	void nextBookmark(int line, boolean previous);

	boolean showQuickDoc(int offset, Point pos);

	boolean showExternalDoc(int offset);

	ITextIndentationEngine getIndetationEngine();

	/**
	 * The token, offset and expression are all passed in, and a boolean tells whether a hyperlink
	 * applies there.
	 */
	boolean acceptsHyperLink(Token token, int offset, String expression);

	String beautifyCode();

	void switchMode();

}
