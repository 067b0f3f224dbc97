/*
 * A bean that holds only the role's name.
 */
package com.veldalor.pal;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * A role of a PAL's layout.
 */
@XmlType(name = "Role")
public class Role implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
