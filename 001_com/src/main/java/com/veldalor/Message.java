/*
 * A plain JAXB bean holding one message text and its type string; it can be built empty and filled
 * through setters, or built in one step.
 */
package com.veldalor;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * A message of a server reply; type is for example "service", "error" or "fatal".
 */
@XmlType(name = "Message")
public class Message implements Serializable {
    /**
     * Null until set when the empty constructor is used.
     */
    private String message;
    private String type;

    public Message() {
    }

    public Message(String message, String type) {
        this.message = message;
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
