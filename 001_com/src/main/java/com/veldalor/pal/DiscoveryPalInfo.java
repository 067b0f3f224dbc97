package com.veldalor.pal;

import javax.xml.bind.annotation.XmlType;

/**
 * What a discovery of desktop and mobile PALs lists of a PAL.
 */
@XmlType(name = "DiscoveryPalInfo")
public class DiscoveryPalInfo extends PalInfo {
}
