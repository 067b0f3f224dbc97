package com.veldalor.pal.mobile;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * A PAL installed on a mobile device.
 */
@XmlType(name = "MobilePalLink")
public class MobilePalLink implements Serializable {
}
