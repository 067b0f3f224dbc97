package com.soldalix.palbuilder.webstart.ui.editors.xml;

import com.soldalix.palbuilder.webstart.ui.editors.OutlineItem;

/**
 * The XML specific Outline Item - adds support for recording the ending column
 * where the element ends
 */
public class XMLOutlineItem extends OutlineItem {

    /**
     * Stays 0 until setEndColumn is called.
     */
    private int endColumn;

    public XMLOutlineItem() {
        super();
    }

    public XMLOutlineItem(String name, int start, int end) {
        super(name, start, end);
    }

    public int getEndColumn() {
        return endColumn;
    }

    public void setEndColumn(int col) {
        this.endColumn = col;
    }
}
