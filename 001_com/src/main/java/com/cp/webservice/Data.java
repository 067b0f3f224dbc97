/*
 * A JAXB-mapped bean that pairs a name with string entries; the LinkedHashMap keeps entries in
 * insertion order until setEntries swaps in another map.
 */
package com.cp.webservice;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

/**
 * A named map of a web-service payload.
 */
@XmlType(name = "Data")
public class Data implements Serializable {
    private String name;
    private Map<String, String> entries = new LinkedHashMap<String, String>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live map, so callers can add entries through it without calling a setter.
     */
    public Map<String, String> getEntries() {
        return entries;
    }

    public void setEntries(Map<String, String> entries) {
        this.entries = entries;
    }
}
