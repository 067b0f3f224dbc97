/*
 * Exception that carries typed messages. The String and Throwable constructors each wrap their
 * text as one "error" message, and the Result constructor takes the result's messages. getMessage
 * joins them into one "[type]: text" line per message.
 */
package com.soldalix.palbuilder.webstart.webservices;

import com.veldalor.Message;
import com.veldalor.Result;

public class WebServiceException extends Exception {

    private Message[] messages;

    public WebServiceException(String message) {
        super(message);
        messages = new Message[]{new Message(message, "error")};
    }

    public WebServiceException(Throwable t) {
        super(t);
        messages = new Message[]{new Message(t.getMessage(), "error")};
    }

    public WebServiceException() {
        super();
    }

    public WebServiceException(Result r) {
        super();
        // A null result leaves messages null, so getMessage falls back to the superclass message,
        // which is null here.
        if (null != r)
            messages = r.getMessages();
    }

    @Override
    public String getMessage() {
        if (null == messages || messages.length == 0) {
            return super.getMessage();
        }

        // Two error messages a and b become "[error]: a", a newline, then "[error]: b", with no
        // trailing newline.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < messages.length; i++) {
            Message m = messages[i];

            b.append("[").append(m.getType()).append("]: ").append(m.getMessage());
            if (i < messages.length - 1) {
                b.append('\n');
            }
        }

        return b.toString();
    }

    public Message[] getMessages() {
        return messages;
    }
}
