/*
 * Root XML element carrying a mobile PAL's info plus two hashes, its resources and its mobile
 * features. Fields are bound directly, so the getters and setters only read and replace
 * references; a setter keeps the caller's list rather than copying it.
 */
package com.veldalor.pal.mobile;

import com.veldalor.pal.Resource;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Mobile PAL Details, with resources and features.
 *
 */
@XmlType(name = "MobilePalDetails")
@XmlRootElement(name = "MobilePalDetails")
public class MobilePalDetails extends MobilePalInfo {


    /**
     * <p>Root hash of the files that are used to generate this PAL.
     */
    private String tokenHash;

    /**
     * <p>Root hash of the product, or null if not provided.
     */
    private String productHash;


    /**
     * Written as a resources wrapper holding one Resource element per entry; it has no
     * initializer, so it stays null until set.
     */
    @XmlElementWrapper
    @XmlElements(
            @XmlElement(name = "Resource")
    )
    private List<Resource> resources;


    /**
     * Same shape as resources: a mobileFeatures wrapper with one MobileFeature element per entry,
     * null until set.
     */
    @XmlElementWrapper
    @XmlElements(
            @XmlElement(name = "MobileFeature")
    )
    private List<MobileFeature> mobileFeatures;


    public String getTokenHash() {
        return tokenHash;
    }


    public void setTokenHash(String tokenHash) {
        this.tokenHash = tokenHash;
    }


    public List<MobileFeature> getMobileFeatures() {
        return mobileFeatures;
    }


    public void setMobileFeatures(List<MobileFeature> mobileFeatures) {
        this.mobileFeatures = mobileFeatures;
    }


    public String getProductHash() {
        return productHash;
    }


    public void setProductHash(String productHash) {
        this.productHash = productHash;
    }


    public List<Resource> getResources() {
        return resources;
    }


    public void setResources(List<Resource> resources) {
        this.resources = resources;
    }
}
