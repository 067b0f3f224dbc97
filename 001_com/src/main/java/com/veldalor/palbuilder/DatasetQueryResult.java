/*
 * Serializable JAXB bean for one page of query rows. Columns and data are stored as given, with no
 * check that each row matches the column count.
 */
package com.veldalor.palbuilder;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * One page of the rows of a dataset query: startRecord is the first row of the page, totalRecords the count of all rows.
 */
@XmlType(name = "DatasetQueryResult")
public class DatasetQueryResult implements Serializable {
    private String[] columns;
    private String[][] data;
    /**
     * Example: startRecord 20 with ten rows in data and totalRecords 45 describes a page that
     * starts at row 20, with more rows after it.
     */
    private int startRecord;
    private int totalRecords;

    public String[] getColumns() {
        return columns;
    }

    public void setColumns(String[] columns) {
        this.columns = columns;
    }

    public String[][] getData() {
        return data;
    }

    public void setData(String[][] data) {
        this.data = data;
    }

    public int getStartRecord() {
        return startRecord;
    }

    public void setStartRecord(int startRecord) {
        this.startRecord = startRecord;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }
}
