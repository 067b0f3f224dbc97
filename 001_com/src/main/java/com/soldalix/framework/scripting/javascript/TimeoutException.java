/*
 * A checked exception that carries, beside its message, the name of the method that was running
 * when time ran out; that name may be null.
 */
package com.soldalix.framework.scripting.javascript;

/**
 * A workflow stopped because it ran past its time, with the API method it was calling.
 */
public class TimeoutException extends Exception {
    private final String method;

    public TimeoutException(String message, String method) {
        super(message);
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
