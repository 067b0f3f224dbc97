/*
 * A JAXB bean that marks a line of a file as a to-do or a bookmark, with a text and a mnemonic;
 * ordering by line lets bookmark lists be sorted top to bottom.
 */
package com.veldalor.pal;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * A bookmark or a to-do note on a line of a file.
 */
@XmlType(name = "Bookmark")
public class Bookmark implements Serializable, Comparable<Bookmark> {
    public enum Type {
        TODO, BOOKMARK
    }

    private int line;
    private Type type;
    /**
     * Zero unless set; no range is checked here.
     */
    private int mnemonic;
    private String text;

    public Bookmark() {
    }

    /**
     * @param line the line of the file, counted from 1
     */
    public Bookmark(int line, Type type, String text) {
        this.line = line;
        this.type = type;
        this.text = text;
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public int getMnemonic() {
        return mnemonic;
    }

    public void setMnemonic(int mnemonic) {
        this.mnemonic = mnemonic;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Bookmarks sort by their line.
     */
    @Override
    public int compareTo(Bookmark o) {
        // Integer.compare avoids the overflow that subtracting two lines could cause; bookmarks on
        // the same line compare equal whatever their type or text.
        return Integer.compare(line, o.line);
    }

    /**
     * The text, as the messages view shows it.
     */
    @Override
    public String toString() {
        // Null while no text is set.
        return text;
    }
}
