/*
 * Serializable holder for platform settings: a chain, repo and skin string, a palFirst flag and an
 * array of font names, each exposed through plain getters and setters.
 */
package com.veldalor.palbuilder;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "PlatformMetadata")
public class PlatformMetadata implements Serializable {
    /**
     * Only chain and palFirst are annotated, but under the package's field access type the other
     * non-transient fields are bound as XML elements as well.
     */
    @XmlElement
    private String chain;
    @XmlElement
    private boolean palFirst;
    private String[] fontNames;
    private String repo;
    private String skin;

    public PlatformMetadata() {
    }

    public String getChain() {
        return chain;
    }

    public void setChain(String chain) {
        this.chain = chain;
    }
    
    public String getRepo() {
        return repo;
    }

    public void setRepo(String repo) {
        this.repo = repo;
    }

    public String getSkin() {
        return skin;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public boolean isPalFirst() {
        return palFirst;
    }

    public void setPalFirst(boolean palFirst) {
        this.palFirst = palFirst;
    }

    /**
     * Returns the stored array itself, so changes made by the caller alter this object's state.
     */
    public String[] getFontNames() {
        return fontNames;
    }

    public void setFontNames(String[] fontNames) {
        this.fontNames = fontNames;
    }
}
