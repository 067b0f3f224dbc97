/*
 * Adds paging to the criteria it inherits from PalSearch. Both ints stay 0 until set, and nothing
 * here checks that pageNumber is at least 1 or pageSize positive.
 */
package com.veldalor.pal;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * A PAL search that returns one page of results; pageNumber starts at 1.
 */
@XmlType(name = "PagedPalSearch")
public class PagedPalSearch extends PalSearch implements Serializable {
    private int pageNumber;
    private int pageSize;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
