package com.veldalor.pal;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * The result of a paged PAL search.
 */
@XmlType(name = "PalSearchResult")
public class PalSearchResult implements Serializable {
}
