/*
 * Specializes a feature to desktop layout entries: the inherited layout list is exposed with
 * wrapper annotations so each entry becomes a DesktopLayoutEntry element, and clone returns the
 * superclass copy typed as DesktopFeature.
 */
package com.veldalor.pal.desktop;

import com.veldalor.pal.AbstractFeature;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DesktopFeature")
public class DesktopFeature extends AbstractFeature<DesktopLayoutEntry> {

    @Override
    @XmlElementWrapper
    @XmlElements(@XmlElement(name = "DesktopLayoutEntry"))
    public List<DesktopLayoutEntry> getLayout() {
        return layout;
    }

    @Override
    public DesktopFeature clone() throws CloneNotSupportedException {
        return (DesktopFeature) super.clone();
    }

}
