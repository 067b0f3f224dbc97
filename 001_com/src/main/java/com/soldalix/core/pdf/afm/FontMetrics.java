/*
 * Collects the values read from a font metrics file: header fields such as name, bounding box and
 * vertical measures, plus ordered lists of per-character metrics and kerning pairs and a block of
 * comment lines. Callers fill it through the setters and add methods, then read it back, and width
 * lookup is the only logic it has. getCharWidth first honours a positive fixed width, then
 * searches the character list, and finally falls back to getAverageCharWidth, which averages over
 * that same list.
 */
package com.soldalix.core.pdf.afm;

import com.soldalix.core.pdf.PdfRect;

import java.util.ArrayList;
import java.util.List;

public class FontMetrics
{
    protected String fontName;
    protected String fontFullName;
    protected String fontFamily;
    protected String weight;
    protected PdfRect fontBoundBox;
    protected String version;
    protected String notice;
    protected String encodingScheme;
    protected String characterSet;
    protected int capHeight;
    protected int xHeight;
    protected int ascender;
    protected int descender;
    protected int underlinePosition;
    protected int underlineThickness;
    protected int italicAngle;
    /**
     * A value above zero overrides every per-character width in getCharWidth, while the default of
     * zero means widths come from characterMetricsList.
     */
    protected int charWidth;
    protected boolean fixedPitch;
    protected int stdHW;
    protected int stdVW;
    /**
     * Raw list whose entries are cast to CharacterMetrics when read, so only CharacterMetrics
     * objects may be added, and they keep insertion order.
     */
    protected List characterMetricsList = new ArrayList();
    protected List kerningPairList = new ArrayList();
    /**
     * addComment stores each comment followed by a newline, so getComments returns one line per
     * call.
     */
    protected StringBuffer comments = new StringBuffer();

    public void setFontName(String fontName)
    {
        this.fontName = fontName;
    }
    public String getFontName() { return fontName; }

    public String getFontFullName() { return this.fontFullName; }
    public void setFontFullName(String fontFullName) { this.fontFullName = fontFullName; }

    public String getFontFamily() { return this.fontFamily; }
    public void setFontFamily(String fontFamily) { this.fontFamily = fontFamily; }

    public String getWeight() { return this.weight; }
    public void setWeight(String weight) { this.weight = weight; }

    public PdfRect getFontBoundBox() { return this.fontBoundBox; }
    public void setFontBoundBox(PdfRect boundingBox) { this.fontBoundBox = boundingBox; }

    public String getVersion() { return this.version; }
    public void setVersion(String version) { this.version = version; }

    public String getNotice() { return this.notice; }
    public void setNotice(String notice) { this.notice = notice; }

    public String getEncodingScheme() { return this.encodingScheme; }
    public void setEncodingScheme(String encodingScheme) { this.encodingScheme = encodingScheme; }

    public String getCharacterSet() { return this.characterSet; }
    public void setCharacterSet(String characterSet) { this.characterSet = characterSet; }

    public int getCapHeight() { return this.capHeight; }
    public void setCapHeight(int capHeight) { this.capHeight = capHeight; }

    public int getXHeight() { return this.xHeight; }
    public void setXHeight(int xHeight) { this.xHeight = xHeight; }

    public int getAscender() { return this.ascender; }
    public void setAscender(int ascender) { this.ascender = ascender; }

    public int getDescender() { return this.descender; }
    public void setDescender(int descender) { this.descender = descender; }

    public int getUnderlinePosition() { return this.underlinePosition; }
    public void setUnderlinePosition(int underlinePosition) { this.underlinePosition = underlinePosition; }

    public int getUnderlineThickness() { return this.underlineThickness; }
    public void setUnderlineThickness(int underlineThickness) { this.underlineThickness = underlineThickness; }

    public int getItalicAngle() { return this.italicAngle; }
    public void setItalicAngle(int italicAngle) { this.italicAngle = italicAngle; }

    public int getCharWidth() { return this.charWidth; }
    public void setCharWidth(int charWidth) { this.charWidth = charWidth; }

    public boolean isFixedPitch() { return this.fixedPitch; }
    public void setFixedPitch(boolean fixedPitch) { this.fixedPitch = fixedPitch; }

    public int getStdHW() { return this.stdHW; }
    public void setStdHW(int stdHW) { this.stdHW = stdHW; }

    public int getStdVW() { return this.stdVW; }
    public void setStdVW(int stdVW) { this.stdVW = stdVW; }

    /**
     * Returns the field itself rather than a copy, so entries a caller adds or removes change what
     * the width methods see.
     */
    public List getCharacterMetrics() { return this.characterMetricsList; }
    public void addCharacterMetrics(CharacterMetrics metrics) { characterMetricsList.add(metrics); }

    public List getKerningPairs() { return this.kerningPairList; }
    public void addKerningPair(KerningPair pair) { kerningPairList.add(pair); }

    public String getComments() { return comments.toString(); }
    public void addComment(String comment) { comments.append(comment); comments.append("\n"); }

    /**
     * Example: with charWidth 600 every code returns 600. With charWidth 0 and an entry for 'A' of
     * width 722, 'A' returns 722 from the first matching entry, and a code with no entry gets the
     * average.
     */
    public int getCharWidth(char characterCode)
    {
        if (charWidth > 0)
            return charWidth;

        for (int i = 0; i < characterMetricsList.size(); i++)
        {
            CharacterMetrics cm = (CharacterMetrics)characterMetricsList.get(i);
            if (characterCode == cm.getCharacterCode())
                return cm.getWidthX();
        }

        return getAverageCharWidth();
    }

    public int getAverageCharWidth()
    {
        int sumCharWidth = 0;
        for (int i = 0; i < characterMetricsList.size(); i++)
        {
            CharacterMetrics cm = (CharacterMetrics)characterMetricsList.get(i);
            sumCharWidth += cm.getWidthX();
        }
        // Integer division truncates, so widths 500 and 501 give 500. With no entries the division
        // by zero throws ArithmeticException, which also reaches getCharWidth when charWidth is
        // not positive and nothing matches.
        int averageCharWidth = sumCharWidth / characterMetricsList.size();


        return averageCharWidth;
    }
}
