/*
 * Names the mobile layout entry XML type and narrows the inherited clone to this class; it adds no
 * fields.
 */
package com.veldalor.pal.mobile;

import com.veldalor.pal.AbstractLayoutEntry;

import javax.xml.bind.annotation.XmlType;

/**
 * Mobile PAL layout entry
 * 
 */
@XmlType(name = "MobileLayoutEntry")
public class MobileLayoutEntry extends AbstractLayoutEntry {
	
	
	@Override
	public MobileLayoutEntry clone() throws CloneNotSupportedException {
		return (MobileLayoutEntry) super.clone();
	}
}
