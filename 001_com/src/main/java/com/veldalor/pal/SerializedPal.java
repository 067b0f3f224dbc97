package com.veldalor.pal;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * A PAL in serialized form.
 */
@XmlType(name = "SerializedPal")
public class SerializedPal implements Serializable {
}
