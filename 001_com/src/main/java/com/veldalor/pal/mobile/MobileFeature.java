/*
 * JAXB mapping of a mobile feature whose inherited layout list is written as MobileLayoutEntry
 * elements; clone defers to the parent and only narrows the type.
 */
package com.veldalor.pal.mobile;

import com.veldalor.pal.AbstractFeature;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Mobile PAL Feature
 *
 */
@XmlType(name = "MobileFeature")
public class MobileFeature extends AbstractFeature<MobileLayoutEntry> {


    /**
     * The wrapper element takes the property name, layout, around the entries.
     */
    @Override
    @XmlElementWrapper
    @XmlElements(
            @XmlElement(name = "MobileLayoutEntry")
    )
    public List<MobileLayoutEntry> getLayout() {
        return layout;
    }


    @Override
    public MobileFeature clone() throws CloneNotSupportedException {
        return (MobileFeature) super.clone();
    }
}
