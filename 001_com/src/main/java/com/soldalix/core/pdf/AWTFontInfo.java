package com.soldalix.core.pdf;

import java.awt.Font;

/**
 * Stores information about an AWT Font
 */
public class AWTFontInfo {

    /**
     * Name and path are held separately; the path names the font's directory, not the font file
     * itself.
     */
    private String name = null;

    private String path = null;

    private Font awtFont = null;

    /**
     * Constructor which requires all values to create an object representing
     * a font
     * @param name The filename (without extension) of the font file
     * @param path The full system path to the font directory
     * @param awtFont The Java java.awt.Font object representing the font
     */
    public AWTFontInfo(String name, String path, Font awtFont) {
        // Nothing is checked or derived here; each value, null included, is kept as given and
        // returned unchanged by its getter.
        this.name = name;
        this.path = path;
        this.awtFont = awtFont;
    }

    /**
     * The filename (without extension) of the font
     * @return The filename (without extension) of the font
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the system path to the directory containing the font
     * @return The system path to the directory containing the font
     */
    public String getPath() {
        return path;
    }

    /**
     * Returns the Java font represented by this object
     * @return The Java font represented by this object
     */
    public Font getAwtFont() {
        return awtFont;
    }

}
