/*
 * Narrows the inherited PalSearch criteria with a single id string, which is null until set.
 */
package com.veldalor.pal.desktop;

import com.veldalor.pal.PalSearch;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * A search for desktop PALs by id.
 */
@XmlType(name = "DesktopSearch")
public class DesktopSearch extends PalSearch implements Serializable {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
