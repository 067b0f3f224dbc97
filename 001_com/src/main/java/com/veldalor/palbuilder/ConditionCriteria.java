/*
 * Stores one column filter as a JAXB-bound bean under the type name ConditionCriteria. The
 * accessors only store and return fields, with no checks, so null or blank values pass through
 * unchanged.
 */
package com.veldalor.palbuilder;

import javax.xml.bind.annotation.XmlType;

/**
 * A condition on one column of a dataset: the column compared with one value, or two for BETWEEN.
 */
@XmlType(name = "ConditionCriteria")
public class ConditionCriteria extends DatasetFilterCriteria implements Cloneable {
    private String column;
    private Operator operator;
    private String value1;
    /**
     * Kept even when the operator is not BETWEEN. No setter here clears it, so a value left from
     * an earlier operator stays on the object.
     */
    private String value2;

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public Operator getOperator() {
        return operator;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    /**
     * Shallow, like ColumnOrderCriteria: the fields are Strings and an enum constant.
     */
    @Override
    public ConditionCriteria clone() throws CloneNotSupportedException {
        return (ConditionCriteria) super.clone();
    }
}
