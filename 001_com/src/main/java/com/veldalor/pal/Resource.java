package com.veldalor.pal;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * A resource listed in the details of a desktop or mobile PAL.
 */
@XmlType(name = "Resource")
public class Resource implements Serializable {
}
