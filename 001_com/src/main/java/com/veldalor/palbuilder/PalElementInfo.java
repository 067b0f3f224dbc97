/*
 * Pairs one PAL element with the name and guid of a PAL, so a list of elements can carry those
 * values alongside each one; the type parameter fixes which element subtype is held.
 */
package com.veldalor.palbuilder;

import com.veldalor.pal.PalElement;

import javax.xml.bind.annotation.XmlType;

/**
 * Holding a pal element and some additional information
 *
 */
@XmlType(name = "PalElementInfo")
public class PalElementInfo<T extends PalElement> {
	/**
	 * Typed by T, so callers reading it need no cast for the element subtype.
	 */
	private T palElement;
	private String palName;
	private String palGuid;
	
	public T getPalElement() {
		return palElement;
	}
	public void setPalElement(T palElement) {
		this.palElement = palElement;
	}
	public String getPalGuid() {
		return palGuid;
	}
	public void setPalGuid(String palGuid) {
		this.palGuid = palGuid;
	}
	public String getPalName() {
		return palName;
	}
	public void setPalName(String palName) {
		this.palName = palName;
	}
	
	
}
