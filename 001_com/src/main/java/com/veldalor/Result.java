/*
 * A JAXB bean that groups a service's messages, its name-value data and an optional Payload, with
 * the arrays bound directly on the fields.
 */
package com.veldalor;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * The answer of a web service: its messages, its data as names with values, and a file.
 */
@XmlType(name = "Result")
public class Result implements Serializable {
    /**
     * Each array is wrapped in an element named after the field, with one Message element per
     * item, so two messages appear as two Message children inside one wrapper.
     */
    @XmlElementWrapper
    @XmlElements(@XmlElement(name = "Message"))
    private Message[] messages;
    @XmlElementWrapper
    @XmlElements(@XmlElement(name = "NameValue"))
    private NameValue[] data;
    private Payload payload;

    /**
     * Arrays are stored and handed out as they are, without copying, and stay null until set.
     */
    public Message[] getMessages() {
        return messages;
    }

    public void setMessages(Message[] messages) {
        this.messages = messages;
    }

    public NameValue[] getData() {
        return data;
    }

    public void setData(NameValue[] data) {
        this.data = data;
    }

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }
}
