/*
 * Base for every filter node: it holds the shared operator, join mode and sort order enums, and
 * its clone is Object's field-by-field copy.
 */
package com.veldalor.palbuilder;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DatasetFilterCriteria")
public class DatasetFilterCriteria implements Cloneable {
	
	/**
	 * Comparison operators, each carrying readable text; for example, LIKE gives "like" from
	 * getDescription.
	 */
	public static enum Operator {
		NULL ("is null"),
		NOT_NULL ("is not null"),
		EQUAL ("equal to"),
		NOT_EQUAL ("not equal to"),
		GREATER_THAN ("greater than"),
		LESS_THAN ("less than"),
		GREATER_THAN_EQUAL ("greater than or equal to"),
		LESS_THAN_EQUAL ("less than or equal to"),
		BETWEEN ("between"),
		LIKE ("like"),
		NOT_LIKE ("not like"),
		;
		
		private final String description;
		
		
		private Operator(String description) {
			this.description = description;
		}
		
		
		public String getDescription() {
			return description;
		}
	}
	
	/**
	 * How a group's criteria are combined.
	 */
	public static enum Mode {
		AND,
		OR,
	}
	
	public static enum Order {
		ASC,
		DESC,
		NATURAL,
	}
	
	
	@Override
	public DatasetFilterCriteria clone() throws CloneNotSupportedException {
		return (DatasetFilterCriteria) super.clone();
	}
}
