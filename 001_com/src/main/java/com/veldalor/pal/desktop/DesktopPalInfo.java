package com.veldalor.pal.desktop;

import com.veldalor.pal.DiscoveryPalInfo;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * @see DiscoveryPalInfo
 */
@XmlType(name = "DesktopPalInfo")
@XmlRootElement(name = "DesktopPalInfo")
public class DesktopPalInfo extends DiscoveryPalInfo {

}
