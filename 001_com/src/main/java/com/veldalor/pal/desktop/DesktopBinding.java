/*
 * Binds a list of DesktopFeature entries as a configuration, re-exposing the inherited features
 * list so each item is written as a DesktopFeature element inside a wrapper. Calls to setFilename
 * change nothing, and clone narrows the superclass copy to DesktopBinding.
 */
package com.veldalor.pal.desktop;

import com.veldalor.pal.AbstractConfiguration;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DesktopBinding")
public class DesktopBinding extends AbstractConfiguration<DesktopFeature> {

    @Override
    @XmlElementWrapper
    @XmlElements(@XmlElement(name = "DesktopFeature"))
    public List<DesktopFeature> getFeatures() {
        return features;
    }

    @Override
    public DesktopBinding clone() {
        try {
            return (DesktopBinding) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(); // Can't happen
        }
    }

    @Override
    public void setFilename(String filename) {
        // Override so that it cannot be set
    }

}
