/*
 * JAXB root element Error carrying one message string, serializable for transport.
 */
package com.veldalor.restservice;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The error a REST service answers with.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Error")
public class RestError implements Serializable {
    /**
     * FIELD access makes JAXB bind this field directly instead of going through the getter and
     * setter.
     */
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
