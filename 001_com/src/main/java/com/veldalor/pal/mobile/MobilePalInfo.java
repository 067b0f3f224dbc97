package com.veldalor.pal.mobile;

import com.veldalor.pal.DiscoveryPalInfo;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Mobile PAL information.
 * 
 */
@XmlType(name = "MobilePalInfo")
@XmlRootElement(name = "MobilePalInfo")
public class MobilePalInfo extends DiscoveryPalInfo {
	

}
