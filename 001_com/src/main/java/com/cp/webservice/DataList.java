/*
 * A JAXB-mapped bean that holds a named table as a header array and an array of rows; nothing here
 * checks that each row has as many cells as there are columns.
 */
package com.cp.webservice;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * A named table of a web-service payload.
 */
@XmlType(name = "DataList")
public class DataList implements Serializable {
    private String name;
    private String[] columns;
    private String[][] rows;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null until set; the arrays are stored and returned as given.
     */
    public String[] getColumns() {
        return columns;
    }

    public void setColumns(String[] columns) {
        this.columns = columns;
    }

    public String[][] getRows() {
        return rows;
    }

    public void setRows(String[][] rows) {
        this.rows = rows;
    }
}
