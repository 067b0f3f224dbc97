/*
 * Serializable JAXB bean that carries the parameters of a cube search as plain fields. It checks
 * and derives nothing, so every mix of set and unset fields reaches whoever reads it.
 */
package com.veldalor.palbuilder;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * The request of a cube search: which cube, slice or cell, a filter, a sort order and a page of cells.
 */
@XmlType(name = "CubeSearch")
public class CubeSearch implements Serializable {
    private String cubeName;
    private String sliceName;
    /**
     * May be set together with cubeName and sliceName; nothing here makes the three exclusive.
     */
    private String cellId;
    private String searchColumn;
    /**
     * A plain String, unlike the Operator enum of ConditionCriteria, so any text is accepted and
     * nothing here checks it against known operators.
     */
    private String searchOperator;
    private String searchValue;
    private String sortColumn;
    /**
     * Free text as well; no direction values are enforced.
     */
    private String sortDirection;
    /**
     * Both page fields are ints that default to 0. A search that never sets them asks for offset 0
     * and size 0, and an unset size cannot be told apart from an explicit 0.
     */
    private int cellPageOffset;
    private int cellPageSize;

    public String getCubeName() {
        return cubeName;
    }

    public void setCubeName(String cubeName) {
        this.cubeName = cubeName;
    }

    public String getSliceName() {
        return sliceName;
    }

    public void setSliceName(String sliceName) {
        this.sliceName = sliceName;
    }

    public String getCellId() {
        return cellId;
    }

    public void setCellId(String cellId) {
        this.cellId = cellId;
    }

    public String getSearchColumn() {
        return searchColumn;
    }

    public void setSearchColumn(String searchColumn) {
        this.searchColumn = searchColumn;
    }

    public String getSearchOperator() {
        return searchOperator;
    }

    public void setSearchOperator(String searchOperator) {
        this.searchOperator = searchOperator;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public String getSortColumn() {
        return sortColumn;
    }

    public void setSortColumn(String sortColumn) {
        this.sortColumn = sortColumn;
    }

    public String getSortDirection() {
        return sortDirection;
    }

    public void setSortDirection(String sortDirection) {
        this.sortDirection = sortDirection;
    }

    public int getCellPageOffset() {
        return cellPageOffset;
    }

    public void setCellPageOffset(int cellPageOffset) {
        this.cellPageOffset = cellPageOffset;
    }

    public int getCellPageSize() {
        return cellPageSize;
    }

    public void setCellPageSize(int cellPageSize) {
        this.cellPageSize = cellPageSize;
    }
}
