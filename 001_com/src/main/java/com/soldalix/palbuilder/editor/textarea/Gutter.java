package com.soldalix.palbuilder.editor.textarea;

import com.soldalix.palbuilder.editor.EditorModel;
import com.soldalix.palbuilder.editor.EditorProperties;
import com.soldalix.palbuilder.editor.buffer.Buffer;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.themes.ThemeSwitchListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;

/**
 * A gutter beside the text area, showing line numbers and line images.
 * @see EditorProperties
 */
public class Gutter extends JComponent
		implements SwingConstants {

    /**
     * Horizontal margin of the line numbers in pixels.
     */
    private static final int GUTTER_MARGIN = 5;
    private EditorTextArea textArea;
    /**
     * Preferred and minimum size of the gutter. Only the width is ever set: the width of "123456"
     * in the gutter font, room for six digits. The height stays 0.
     */
    private Dimension gutterSize = new Dimension(0, 0);
    /**
     * Color of every interval-th line number
     */
    private Color intervalHighlight;
    /**
     * Color of the line number of the caret line
     */
    private Color currentLineHighlight;
    /**
     * Background color of the gutter
     */
    private Color sideBarColor;
    private Color defaultTextColor;
    /**
     * Stays null until setFont runs; setBorder(Border) reads it whenever the border is non-null.
     */
    private FontMetrics fm = null;
    /**
     * Line number alignment
     *
     * @see SwingConstants
     */
    private int alignment;
    /**
     * Every interval-th line number is highlighted
     */
    private int interval;
    /**
     * Font ascent, used as the text baseline within a line
     */
    private int baseline = 0;
    private boolean currentLineHighlightEnabled;
    /**
     * Whether line numbers are shown
     */
    private boolean expanded;
    private Border focusBorder;
    public static final int LOWEST_LAYER = Integer.MIN_VALUE;
    public static final int DEFAULT_LAYER = 0;
    public static final int HIGHEST_LAYER = Integer.MAX_VALUE;

    /**
     * Off-screen image the gutter is painted into
     */
    private Image backImage;

    /**
     * Theme switch listener, registered with the UIManager while the gutter is displayable
     */
    private ThemeSwitchListener themeListener;

    /**
     * Создает гуттер для указанной текстовой области.
     *
     * @param textArea The text area
     */
    public Gutter(EditorTextArea textArea) {
        this.textArea = textArea;

        setName("Gutter_Panel");
        setAutoscrolls(true); // Auto scroll if drag off top/bottom
        setOpaque(true);
        setRequestFocusEnabled(false);
        // focusBorder is still null at this point, so the border is cleared and fm, which is not
        // yet set, is not touched.
        updateBorder();

        addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                if (SwingUtilities.isLeftMouseButton(evt)) {
                    toggleBookmark(evt.getPoint());
                }
            }
        });

        initializeGutter();

        // Theme switch listener
        themeListener = new ThemeSwitchListener(this);
        UIManager.addPropertyChangeListener(themeListener);
    }

    public void addNotify() {
        super.addNotify();
        UIManager.removePropertyChangeListener(themeListener);
        UIManager.addPropertyChangeListener(themeListener);
    }

    public void removeNotify() {
        UIManager.removePropertyChangeListener(themeListener);
        super.removeNotify();
    }
    /**
     * Reads the painter.gutter.* settings from the editor properties.
     */
    public void initializeGutter() {

        // Get settings from the properties
        EditorProperties editorProperties = new EditorProperties();

        // A right-hand gutter aligns numbers to the left; the default left gutter aligns them to
        // the right.
        boolean rightGutter = "right".equals(editorProperties.getStringProperty("painter.gutter.location", "left"));

        setExpanded( editorProperties.getBooleanProperty("painter.gutter.lineNumbers", true) );
        // The default of 0 turns interval highlighting off; setHighlightInterval also maps any
        // value ≤ 1 to 0.
        setHighlightInterval( editorProperties.getIntegerProperty("painter.gutter.highlightInterval", 0) );
        setCurrentLineHighlightEnabled( editorProperties.getBooleanProperty("painter.gutter.highlightCurrentLine", true) );

        setBackground( editorProperties.getColorProperty("painter.gutter.bgColor", Color.gray) );
        setForeground( editorProperties.getColorProperty("painter.gutter.fgColor", Color.black) );
        // Must follow setBackground, because the side bar color falls back to the background color
        // just set.
        setSideBarColor( editorProperties.getColorProperty("painter.gutter.sideBarColor", getBackground()) );
        // Must follow setForeground for the same reason: the default text color falls back to the
        // foreground.
        setDefaultTextColor( editorProperties.getColorProperty("painter.gutter.defaultTextColor", getForeground()) );
        setHighlightedForeground( editorProperties.getColorProperty("painter.gutter.highlightColor", Color.blue) );
        setCurrentLineForeground( editorProperties.getColorProperty("painter.gutter.currentLineColor", Color.darkGray) );

        if (rightGutter) {
            setLineNumberAlignment(SwingConstants.LEFT);
        } else {
            setLineNumberAlignment(SwingConstants.RIGHT);
        }

        // setFont must run before the setBorder call below, because setBorder measures with fm,
        // which setFont creates.
        setFont( editorProperties.getFontProperty("painter.gutter.font") );

        // Gutter border has specific properties
        int width = editorProperties.getIntegerProperty("painter.gutter.borderWidth", 1);

        // The outer strip of the border takes the top frame's background color.
        setBorder(width,
                editorProperties.getColorProperty("painter.gutter.focusBorderColor", Color.black),
                editorProperties.getColorProperty("painter.gutter.noFocusBorderColor", Color.white),
                PalbuilderModel.getInstance().getTopFrame().getBackground());
    } // End of initializeGutter()
    /**
     * Toggles the bookmark of the line at the clicked point of the gutter.
     *
     * @see EditorModel
     * @see EditorTextArea
     *
     * @param evt
     */
    private void toggleBookmark(Point evt) {

        if (!textArea.getBuffer().isLoaded()) {
            return;
        }

        int height = textArea.getPainter().getFontMetrics().getHeight();

        if (height == 0) {
            return;
        }

        // Converts the click y into a visual row. For example, with height 16, y = 16 gives row 0
        // and y = 17 gives row 1. The row is then mapped to a physical line, which may be one of
        // several wrapped rows.
        int line = (int) ((evt.getY() - 1) / height);
        ChunkCache.LineInfo info = textArea.chunkCache.getLineInfo(line);
        int physicalLine = info.physicalLine;

        // Clicks below the last line map to -1 and are ignored.
        if (physicalLine == -1 || physicalLine > textArea.getLineCount()) {
            return;
        }

        // Toggle the bookmark
        if (textArea.getEditorModel().toggleBookMark(physicalLine + 1, false)) {
            // Repaints only when the model reports that the bookmark actually changed.
            repaint();
        }
    }

    /**
     * Paints the visible lines into the off-screen image and draws it.
     */
    public void paintComponent(Graphics g) {

        if (!textArea.getBuffer().isLoaded()) {
            return;
        }

        int height = textArea.getPainter().getFontMetrics().getHeight();

        if (height == 0) {
            return;
        }

        Graphics2D g2 = (Graphics2D) g;

        // The back image is recreated only when the component size changes; otherwise it is
        // reused.
        if (backImage == null
                || backImage.getWidth(this) != this.getWidth()
                || backImage.getHeight(this) != this.getHeight()) {

            backImage = createImage(this.getWidth(), this.getHeight());
        }

        Graphics2D buffGraph = (Graphics2D)backImage.getGraphics();

        // Text drawn into the image uses the same hints and font as the real graphics.
        buffGraph.setRenderingHints(g2.getRenderingHints());
        buffGraph.setFont(g2.getFont());

        Rectangle clip = g2.getClipBounds();

        // Paint sidebar background
        buffGraph.setColor(sideBarColor);
        // Both the fill and the per-line painting are confined to the damaged area.
        buffGraph.setClip(clip.x, clip.y, clip.width, clip.height);
        buffGraph.fillRect(clip.x, clip.y, clip.width, clip.height);

        // Calculate line number start and end
        int firstLine = clip.y / height;
        // Rows touched by the clip. For example, with height 16, clip.y 20 and clip.height 40:
        // rows 1 to (59 / 16) = 3, and start = 20 − 4 = 16, the top of row 1.
        int lastLine = (clip.y + clip.height - 1) / height;

        int start = clip.y - clip.y % height;
        int line = firstLine;

        // A failure on one line is swallowed so the rest of the gutter still paints.
        for(int i = start; line <= lastLine; line++, i += height) {
            try {
                paintLine(buffGraph, line, i);
            }
            catch(Throwable t) {
                // A line that fails to paint is skipped
            }
        } // end for

        // The whole image is drawn at the origin; areas outside the clip show what was painted
        // there earlier.
        g2.drawImage(backImage, 0, 0, this);
    }
    /**
     * Builds the gutter border from the given width and colors.
     * @param width
     * @param focusColor
     * @param noFocusColor
     * @param background
     */
    public void setBorder(int width, Color focusColor, Color noFocusColor, Color background) {
        // The border will use focus color and background
        focusBorder = new CompoundBorder(
            new MatteBorder(0, 0, 0, width, background),
            new MatteBorder(0, 0, 0, width, focusColor));

        // focusBorder now has an outer strip in the background color and an inner strip in the
        // focus color, each width pixels wide on the right edge, 2 × width in total.
        updateBorder();

    }
    /**
     * Applies the focus border.
     */
    public void updateBorder() {
        setBorder(focusBorder);
    }
    /**
     * Sets the border of this gutter.
     * The preferred gutter size must also be set.
     * @param border The border
     */
    public void setBorder(Border border) {
        super.setBorder(border);
        if(border != null) {
            // Sized for six digits, measured with fm; the same rule is repeated in setFont.
            gutterSize.width = fm.stringWidth("123456");
        }
        revalidate();
    }
    /**
     * Sets the font and updates the metrics and the gutter width.
     * @param font The font
     */
    public void setFont(Font font) {
        super.setFont(font);
        fm = getFontMetrics(font);
        // The ascent is the distance from a row's top to its text baseline, used in paintLine.
        baseline = fm.getAscent();

        Border border = getBorder();
        if(border != null) {
            gutterSize.width = fm.stringWidth("123456");
            revalidate();
        }
    }

    public Color getHighlightedForeground() {
        return intervalHighlight;
    }

    public void setHighlightedForeground(Color highlight) {
        intervalHighlight = highlight;
    }

    public Color getCurrentLineForeground() {
        return currentLineHighlight;
    }

    public void setCurrentLineForeground(Color highlight) {
        currentLineHighlight = highlight;
    }

    public void setSideBarColor(Color sideBarColor) {
        this.sideBarColor = sideBarColor;
    }

    public void setDefaultTextColor(Color defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
    }

    /**
     * Returns the internal Dimension itself, so changes to gutterSize show up without a new call.
     */
    public Dimension getPreferredSize() {
        return gutterSize;
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public int getLineNumberAlignment() {
        return alignment;
    }

    public void setLineNumberAlignment(int alignment) {
        if(this.alignment == alignment) {
            return;
        }

        this.alignment = alignment;
        repaint();
    }

    public void setExpanded(boolean expanded) {
        if(this.expanded == expanded) {
            return;
        }

        this.expanded = expanded;
        // Revalidates the text area rather than the gutter, so the layout around the gutter is
        // redone.
        textArea.revalidate();
    }

    public int getHighlightInterval() {
        return interval;
    }

    public void setHighlightInterval(int interval) {
        // An interval of 0 or 1 would highlight every line, so both are stored as 0, meaning off.
        if(interval <= 1) {
            interval = 0;
        }

        this.interval = interval;
        repaint();
    }

    public boolean isCurrentLineHighlightEnabled() {
        return currentLineHighlightEnabled;
    }

    public void setCurrentLineHighlightEnabled(boolean currentLineHighlightEnabled) {
        if(this.currentLineHighlightEnabled==currentLineHighlightEnabled) {
            return;
        }

        this.currentLineHighlightEnabled = currentLineHighlightEnabled;
        repaint();
    }

    // Paints the line number or the line image of one visible line
    private void paintLine(Graphics2D g2, int line, int y) {

        // Despite its name, this holds the ascent: y + ascent is where text sits on the row.
        int lineHeight = this.baseline;

        Buffer buffer = textArea.getBuffer();

        if(!buffer.isLoaded()) {
            return;
        }

        // line is a visual row; chunkCache maps it to a physical line, or -1 below the end.
        ChunkCache.LineInfo info = textArea.chunkCache.getLineInfo(line);

        int physicalLine = info.physicalLine;

        if(physicalLine == -1) {
            return;
        }

        EditorModel editorModel = textArea.getEditorModel();
        // The model is keyed by 1-based line numbers; when an image is present, it replaces the
        // number.
        Image image = editorModel.getGutterImage(physicalLine + 1);

        // Paint only on the first subregion of a line, if line numbers are shown
        if (info.firstSubregion && expanded) {

            // The model may supply its own label; null means the plain 1-based number, for example
            // physical line 0 shows "1".
            String text = editorModel.overrideGutterLineNumber(physicalLine);
            if (text == null) {
                text = Integer.toString(physicalLine + 1);
            }

            // Find position for line number
            int x;
            switch(alignment) {

                case CENTER :
                    if (image == null) {
                        // Centers the text or image. For example, gutter width 42 and text width
                        // 14 give x = 14.
                        x = (gutterSize.width - fm.stringWidth(text)) / 2;
                    } else {
                        x = (gutterSize.width - image.getWidth(null)) / 2;
                    }
                    break;

                case RIGHT :
                    if (image == null) {
                        // Right-aligns with a margin. For example, 42 − 14 − 5 gives x = 23.
                        x = gutterSize.width - fm.stringWidth(text) - GUTTER_MARGIN;
                    } else {
                        x = gutterSize.width - image.getWidth(null) - GUTTER_MARGIN;
                    }
                    break;

                case LEFT:
                default:
                    x = GUTTER_MARGIN;
                    break;
            }
            // end set x

            if (image == null) {
                // caret line only highlighted if there is no selection
                boolean highlightCurrentLine = isCurrentLineHighlightEnabled()
                        && textArea.selection.isEmpty();

                // Highlight the caret position if enabled...
                if (physicalLine == textArea.getCaretLine()
                        && highlightCurrentLine) {

                    g2.setColor(currentLineHighlight);

                // Highlight every nth line...
                } else if (getHighlightInterval() > 1
                           && (line + textArea.getFirstLine() + 1)
                             % getHighlightInterval() == 0) {

                    // The interval counts from the first visible line. For example, with firstLine
                    // 10, row 4 and interval 5, (4 + 10 + 1) % 5 == 0, so the row is highlighted.
                    g2.setColor(intervalHighlight);

                // line number
                } else {
                    g2.setColor(this.defaultTextColor);
                }

                // line number string itself
                g2.drawString(text, x, lineHeight + y);

            } else {
                // Use line image
                int imgHeight = image.getHeight(null);

                // The image's bottom edge sits on the text baseline of the row.
                g2.drawImage(image, x, lineHeight + y - imgHeight, null);
            }
        }
    } // End of paintLine()
} // Bottom of Gutter
