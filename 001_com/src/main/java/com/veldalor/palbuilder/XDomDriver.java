/*
 * Fixes XStream's DomDriver to UTF-8, so the no-argument constructor needs no encoding.
 */
package com.veldalor.palbuilder;

import com.thoughtworks.xstream.io.xml.DomDriver;

/**
 * The DOM driver the builder reads and writes with, always in UTF-8.
 */
public class XDomDriver extends DomDriver {

    public XDomDriver() {
        super("UTF-8");
    }
}
