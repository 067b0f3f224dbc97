package com.veldalor.palbuilder;

import javax.xml.bind.annotation.XmlType;

/**
 * Helper class to order by a column, in an ascending, descending or natural manner
 * 
 */
@XmlType(name = "ColumnOrderCriteria")
public class ColumnOrderCriteria extends DatasetFilterCriteria implements Cloneable {
	

	private String column;
	/**
	 * Defaults to NATURAL, so a criterion built without setOrder still has a non-null order.
	 */
	private Order order = Order.NATURAL;


	public String getColumn() {
		return column;
	}


	public void setColumn(String column) {
		this.column = column;
	}


	public Order getOrder() {
		return order;
	}


	public void setOrder(Order order) {
		this.order = order;
	}


	/**
	 * A shallow copy is enough here because the fields are a String and an enum constant, neither
	 * of which the copy can change.
	 */
	@Override
	public ColumnOrderCriteria clone() throws CloneNotSupportedException {
		return (ColumnOrderCriteria) super.clone();
	}
}
