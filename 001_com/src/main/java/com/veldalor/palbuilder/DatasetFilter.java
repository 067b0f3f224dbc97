/*
 * Root XML filter that extends a grouped where-condition with a sort list, a start record, a
 * limit, a name and a view flag. Its clone copies the inherited criteria tree through the parent
 * and then the sort list, so the copy can be edited alone.
 */
package com.veldalor.palbuilder;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Helper class to build an Order By or Where clause for Dataset Filtering.
 * 
 */
@XmlType(name = "DatasetFilter")
@XmlRootElement(name = "DatasetFilter")
public class DatasetFilter extends GroupFilterCriteria implements Cloneable {

	/**
	 * Starts empty, so getSelectOrder is non-null unless a caller sets null; written as a
	 * selectOrder wrapper of ColumnOrderCriteria elements.
	 */
	@XmlElementWrapper
	@XmlElements(
		@XmlElement(name = "ColumnOrderCriteria")
	)
	private List<ColumnOrderCriteria> selectOrder = new ArrayList<ColumnOrderCriteria>();
	
	private int startRecord;
	
	private int limit;
	private String name;
	private boolean view;


	public int getLimit() {
		return limit;
	}


	public void setLimit(int limit) {
		this.limit = limit;
	}


	public List<ColumnOrderCriteria> getSelectOrder() {
		return selectOrder;
	}


	public void setSelectOrder(List<ColumnOrderCriteria> selectOrder) {
		this.selectOrder = selectOrder;
	}


	public int getStartRecord() {
		return startRecord;
	}


	public void setStartRecord(int startRecord) {
		this.startRecord = startRecord;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public boolean isView() {
		return view;
	}


	public void setView(boolean view) {
		this.view = view;
	}


	@Override
	public DatasetFilter clone() throws CloneNotSupportedException {
		// super.clone already rebuilds the criteria list; only selectOrder is re-created here, so
		// two sort entries give a new list of two fresh copies, while a null list stays null.
		DatasetFilter clone = (DatasetFilter) super.clone();
		if (selectOrder != null) {
			clone.selectOrder = new ArrayList<ColumnOrderCriteria>(selectOrder.size());
			for (ColumnOrderCriteria c : selectOrder) {
				clone.selectOrder.add(c.clone());
			}
		}
		return clone;
	}
}
