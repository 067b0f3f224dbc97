/*
 * Draws the editor's text with syntax colours by installing PainterUI, whose PlainView sends every
 * text run, selected or not, through drawTokens. drawTokens walks the line's token list from the
 * owning EditorTextArea and picks a colour and font for each token from tables indexed by token
 * id. Those tables are filled once from the properties in the constructor, and the font table is
 * rebuilt on every setFont. Before any text is drawn, the UI's background pass calls
 * paintLineBackgrounds, which fills the caret-line highlight and then runs the extensions in layer
 * order.
 */
package com.soldalix.palbuilder.editor.textarea;

import com.soldalix.palbuilder.editor.EditorProperties;
import com.soldalix.palbuilder.editor.GUIUtilities;
import com.soldalix.palbuilder.editor.syntax.Token;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;
import javax.swing.text.View;

/**
 * Shows the text of an editor: colours each line's tokens with the painter.style.* settings,
 * highlights the caret line and lets extensions paint behind each line. Keys are handled by the
 * text area, not by this component.
 */
public class TextAreaPainter extends JTextArea {

	/**
	 * Supplies the line offsets, caret line, first visible line and token lists used during
	 * painting.
	 */
	private final EditorTextArea textArea;
	/**
	 * Parallel to layers: index i of one list belongs to index i of the other, and both stay
	 * sorted by ascending layer.
	 */
	private final List<TextAreaExtension> extensions = new ArrayList<>();
	private final List<Integer> layers = new ArrayList<>();
	/** Colour and font style of each token id; null uses the foreground. */
	private final Color[] styleColors = new Color[128];
	/**
	 * Each entry is a Font style value, PLAIN 0, BOLD 1, ITALIC 2, or both 3, and is used directly
	 * as an index into fonts; ids with no style setting keep 0, the plain font.
	 */
	private final int[] fontStyles = new int[128];
	/** The text font in each style: plain, bold, italic, bold italic. */
	private final Font[] fonts = new Font[4];
	private final Color lineHighlightColor;
	private final boolean lineHighlight;
	private final Object antialiasing;

	TextAreaPainter(EditorTextArea textArea) {
		this.textArea = textArea;
		EditorProperties props = textArea.getEditorProperties();
		setBorder(BorderFactory.createEmptyBorder());
		setMargin(new Insets(0, 0, 0, 0));

		Font font = props.getFontProperty("painter.font");
		// If the configured family is not installed, a monospaced font is used with the configured
		// style and size; with no setting at all it is plain 12.
		if (font == null || !Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getAvailableFontFamilyNames()).contains(font.getFamily())) {
			font = new Font(Font.MONOSPACED, font == null ? Font.PLAIN : font.getStyle(),
					font == null ? 12 : font.getSize());
		}
		setFont(font);
		setBackground(props.getColorProperty("painter.bgColor", Color.white));
		setForeground(props.getColorProperty("painter.fgColor", Color.black));
		setCaretColor(props.getColorProperty("painter.caretColor", Color.black));
		setSelectionColor(props.getColorProperty("painter.selectionColor", Color.lightGray));
		setTabSize(props.getIntegerProperty("buffer.tabSize", 4));
		lineHighlight = props.getBooleanProperty("painter.lineHighlight", true);
		lineHighlightColor = props.getColorProperty("painter.lineHighlightColor", Color.white);
		// Any value other than "off" turns text antialiasing on.
		antialiasing = "off".equals(props.getStringProperty("painter.textAntialiasing", "off"))
				? RenderingHints.VALUE_TEXT_ANTIALIAS_OFF : RenderingHints.VALUE_TEXT_ANTIALIAS_ON;
		((DefaultCaret) getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);

		// Token ids must stay below 128, the size of the style tables; ids with no painter.style
		// entry keep a null colour and draw in the foreground.
		for (byte id = 0; id < Token.CSS_VALUE + 1; id++) {
			String style = props.getStringProperty("painter.style." + Token.tokenToString(id), null);
			if (style != null) {
				GUIUtilities.Style parsed = GUIUtilities.parseStyle(style);
				styleColors[id] = parsed.getColor();
				fontStyles[id] = parsed.getFontStyle();
			}
		}
	}

	/**
	 * Keeps the syntax view when the look and feel changes.
	 */
	@Override
	public void updateUI() {
		// Also runs from the JTextArea constructor, so the token view is in place from the first
		// paint.
		setUI(new PainterUI());
	}

	/**
	 * The text area's keys are its own; only bindings of the window and the ancestors remain.
	 */
	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
		// Bindings registered for the focused component are never run here; ancestor and window
		// bindings go through the normal handling.
		return condition != WHEN_FOCUSED && super.processKeyBinding(ks, e, condition, pressed);
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// JTextArea's constructor calls setFont before this class's fields exist; the call in this
		// constructor then fills the table.
		if (fonts == null) {
			// still in the constructor of JTextArea
			return;
		}
		// A style only where it keeps the widths of the plain font, so columns stay in place
		for (int style = 0; style < fonts.length; style++) {
			Font styled = font.deriveFont(style);
			// A derived style is kept only if its 'm' has the same width as in the plain font. For
			// example, a bold 'm' of 8 px against a plain 7 px stores the plain font at index 1.
			fonts[style] = getFontMetrics(styled).charWidth('m') == getFontMetrics(font).charWidth('m') ? styled : font;
		}
	}

	/**
	 * Metrics of the text font; their height is the height of a row.
	 */
	public FontMetrics getFontMetrics() {
		return getFontMetrics(getFont());
	}

	/**
	 * Height of a row of text.
	 */
	@Override
	public int getRowHeight() {
		// Widens access, since JTextArea declares this method protected.
		return super.getRowHeight();
	}

	/**
	 * A little taller than the text where that lets the last line scroll in whole, since the
	 * view scrolls by whole rows.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		int rowHeight = getRowHeight();
		if (getParent() instanceof JViewport && rowHeight > 0) {
			int extent = getParent().getHeight();
			if (d.height > extent) {
				// Rounds the part that does not fit up to whole rows. With a viewport of 100, rows
				// of 15 and text 131 high, the 31 px of overflow become 45, so the height is 145.
				d.height = extent + (d.height - extent + rowHeight - 1) / rowHeight * rowHeight;
			}
		}
		return d;
	}

	/**
	 * Adds an extension; lower layers paint first.
	 */
	public void addExtension(int layer, TextAreaExtension extension) {
		int i = 0;
		// Stops after every equal layer, so extensions on the same layer paint in the order they
		// were added. Layers [0, 2, 2, 5] plus a new 2 insert at index 3.
		while (i < layers.size() && layers.get(i) <= layer) {
			i++;
		}
		layers.add(i, layer);
		extensions.add(i, extension);
		repaint();
	}

	public void removeExtension(TextAreaExtension extension) {
		// Only the first registration of the extension is removed, together with its layer at the
		// same index.
		int i = extensions.indexOf(extension);
		if (i >= 0) {
			extensions.remove(i);
			layers.remove(i);
			repaint();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antialiasing);
		super.paintComponent(g);
	}

	/**
	 * Paints the background, the caret line and the extensions of the rows in the clip.
	 */
	private void paintLineBackgrounds(Graphics g) {
		Graphics2D gfx = (Graphics2D) g;
		int rowHeight = getRowHeight();
		Rectangle clip = g.getClipBounds();
		if (clip == null) {
			// With no clip, every row of the component is considered.
			clip = new Rectangle(0, 0, getWidth(), getHeight());
		}
		int lineCount = getLineCount();
		int caretLine = textArea.getCaretLine();
		int firstLine = textArea.getFirstLine();
		// The rows are found from the clip and stopped at the last line. For a clip at y 20,
		// height 40 and rows 15 high, rows 1 through 3 are painted.
		for (int line = clip.y / rowHeight; line <= (clip.y + clip.height - 1) / rowHeight && line < lineCount; line++) {
			int y = line * rowHeight;
			// The caret line is highlighted only when nothing is selected.
			if (lineHighlight && line == caretLine && getSelectionStart() == getSelectionEnd()) {
				gfx.setColor(lineHighlightColor);
				gfx.fillRect(clip.x, y, clip.width, rowHeight);
			}
			if (!extensions.isEmpty()) {
				int start = textArea.getLineStartOffset(line);
				int end = textArea.getLineEndOffset(line);
				for (TextAreaExtension extension : extensions) {
					// Rows are counted from the top of this component, and the screen row is given
					// relative to the text area's first line.
					extension.paintValidLine(gfx, line - firstLine, line, start, end, y);
				}
			}
		}
	}

	/**
	 * Draws the text from p0 to p1, all on one line, in the colours of its tokens.
	 */
	private float drawTokens(Graphics2D g, float x, float y, int p0, int p1, PlainView view) throws BadLocationException {
		int line = textArea.getLineOfOffset(p0);
		// Token offsets are relative to the line start, so the line start is added to compare them
		// with document offsets.
		int lineStart = textArea.getLineStartOffset(line);
		Segment segment = new Segment();
		Token token = textArea.getTokenForLine(line);
		int pos = p0;
		while (pos < p1) {
			// Skips tokens that end at or before pos. Starting mid-line, at p0 12 on a line
			// starting at 10 with tokens of length 4 and 3, the first token covers 12 to 14 and
			// the second 14 to 16.
			while (token.id != Token.END && lineStart + token.offset + token.length <= pos) {
				token = token.next;
			}
			// From the END token on, the rest of the range is drawn as one run in the default font
			// and foreground.
			int end = token.id == Token.END ? p1 : Math.min(p1, lineStart + token.offset + token.length);
			Color color = token.id == Token.END ? null : styleColors[token.id];
			g.setColor(color != null ? color : getForeground());
			g.setFont(token.id == Token.END ? getFont() : fonts[fontStyles[token.id]]);
			getDocument().getText(pos, end - pos, segment);
			// Passing the view as tab expander and pos as the start offset keeps tab stops aligned
			// with the whole line.
			x = Utilities.drawTabbedText(segment, x, y, g, view, pos);
			pos = end;
		}
		return x;
	}

	private class PainterUI extends BasicTextAreaUI {
		@Override
		public View create(Element elem) {
			return new PlainView(elem) {
				@Override
				protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1) throws BadLocationException {
					// Selected and unselected text are drawn alike, so tokens keep their colours
					// inside a selection.
					return drawTokens(g, x, y, p0, p1, this);
				}

				@Override
				protected float drawSelectedText(Graphics2D g, float x, float y, int p0, int p1) throws BadLocationException {
					return drawTokens(g, x, y, p0, p1, this);
				}
			};
		}

		@Override
		protected void paintBackground(Graphics g) {
			super.paintBackground(g);
			// Runs after the plain background and before the highlights and text, so line
			// highlights and extensions lie under both.
			paintLineBackgrounds(g);
		}
	}
}
