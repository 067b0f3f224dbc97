/*
 * Extends the desktop application info with two hash strings and two lists that are bound as XML
 * through field annotations. The setters keep the list passed in rather than a copy, so later
 * changes to that list show through the getters.
 */
package com.veldalor.pal.desktop;

import com.veldalor.pal.Resource;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Desktop application details: token and product hashes, desktop bindings and resources.
 */
@XmlType(name = "DesktopPalDetails")
@XmlRootElement(name = "DesktopPalDetails")
public class DesktopPalDetails extends DesktopPalInfo {

    private String tokenHash;
    private String productHash;

    /**
     * Written as a desktopBindings wrapper element holding one DesktopBinding element per item;
     * the resources field below follows the same pattern.
     */
    @XmlElementWrapper
    @XmlElements(@XmlElement(name = "DesktopBinding"))
    private List<DesktopBinding> desktopBindings;

    @XmlElementWrapper
    @XmlElements(@XmlElement(name = "Resource"))
    private List<Resource> resources;

    public String getProductHash() {
        return productHash;
    }

    public void setProductHash(String productHash) {
        this.productHash = productHash;
    }

    public String getTokenHash() {
        return tokenHash;
    }

    public void setTokenHash(String tokenHash) {
        this.tokenHash = tokenHash;
    }

    public List<DesktopBinding> getDesktopBindings() {
        return desktopBindings;
    }

    public void setDesktopBindings(List<DesktopBinding> desktopBindings) {
        this.desktopBindings = desktopBindings;
    }

    public List<Resource> getResources() {
        return resources;
    }

    public void setResources(List<Resource> resources) {
        this.resources = resources;
    }

}
