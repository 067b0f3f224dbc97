/*
 * Filter node holding a list of child criteria and the AND or OR mode that joins them; since
 * children may themselves be groups, filters form a tree. Cloning copies that whole tree.
 */
package com.veldalor.palbuilder;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Dynamic composite filtering criteria grouped together by a join condition
 * 
 */
@XmlType(name = "GroupFilterCriteria")
public class GroupFilterCriteria extends DatasetFilterCriteria implements Cloneable {
	
	/**
	 * Defaults to AND when no mode is set.
	 */
	private Mode mode = Mode.AND;
	
	@XmlElementWrapper
	@XmlElements(
		@XmlElement(name = "DatasetFilterCriteria")
	)
	private List<DatasetFilterCriteria> criterias = new ArrayList<DatasetFilterCriteria>();


	public Mode getMode() {
		return mode;
	}


	public void setMode(Mode mode) {
		this.mode = mode;
	}


	public List<DatasetFilterCriteria> getCriterias() {
		return criterias;
	}


	public void setCriterias(List<DatasetFilterCriteria> criterias) {
		this.criterias = criterias;
	}
	
	
	@Override
	public GroupFilterCriteria clone() throws CloneNotSupportedException {
		// Each child's clone dispatches to its own type, so a nested group copies its list too; a
		// null list stays null, and a null child throws NullPointerException.
		GroupFilterCriteria clone = (GroupFilterCriteria) super.clone();
		if (criterias != null) {
			clone.criterias = new ArrayList<DatasetFilterCriteria>(criterias.size());
			for (DatasetFilterCriteria c : criterias) {
				clone.criterias.add(c.clone());
			}
		}
		return clone;
	}
}
