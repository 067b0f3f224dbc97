/*
 * Holds a request's values in three maps keyed by name: plain strings, Data entries and DataList
 * entries. Each map has a getter and a setter, and the setter replaces the whole map.
 */
package com.cp.webservice;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Payload")
@XmlRootElement(name = "Payload")
public class Payload {

	/**
	 * LinkedHashMap keeps entries in the order they were put in. A setter can swap in any Map or
	 * null, and later callers see whatever was set last.
	 */
	private Map<String, String> data = new LinkedHashMap<String, String>();
	private Map<String, Data> dataMaps = new LinkedHashMap<String, Data>();
	private Map<String, DataList> dataLists = new LinkedHashMap<String, DataList>();

	/**
	 * With the package's field access, JAXB binds the maps through their fields, and marking the
	 * getter transient keeps the accessor pair from being bound a second time.
	 */
	@XmlTransient
	public Map<String, Data> getDataMaps() {
		return dataMaps;
	}

	public void setDataMaps(Map<String, Data> dataMaps) {
		this.dataMaps = dataMaps;
	}

	@XmlTransient
	public Map<String, DataList> getDataLists() {
		return dataLists;
	}

	public void setDataLists(Map<String, DataList> dataLists) {
		this.dataLists = dataLists;
	}

	@XmlTransient
	public Map<String, String> getData() {
		return data;
	}

	public void setData(Map<String, String> data) {
		this.data = data;
	}
	
}
