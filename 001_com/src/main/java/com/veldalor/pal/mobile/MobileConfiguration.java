/*
 * Maps one mobile configuration entry to XML through JAXB, exposing its inherited feature list as
 * MobileFeature elements and cloning through the parent clone with the return type narrowed.
 */
package com.veldalor.pal.mobile;

import com.veldalor.pal.AbstractConfiguration;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Mobile PAL configuration file entry
 *
 */
@XmlType(name = "MobileConfiguration")
public class MobileConfiguration extends AbstractConfiguration<MobileFeature> {


    /**
     * Empty override: a filename passed here is not kept by this class.
     */
    @Override
    public void setFilename(String filename) {
    }


    @Override
    @XmlElementWrapper
    @XmlElements(
            @XmlElement(name = "MobileFeature")
    )
    public List<MobileFeature> getFeatures() {
        return features;
    }


    @Override
    public MobileConfiguration clone() throws CloneNotSupportedException {
        return (MobileConfiguration) super.clone();
    }


}
