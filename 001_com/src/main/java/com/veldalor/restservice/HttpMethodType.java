/*
 * Names the four request verbs resource methods can declare, and turns a verb string into one of
 * them regardless of case.
 */
package com.veldalor.restservice;

/**
 * Types of REST requests.
 *
 */
public enum HttpMethodType {
    GET, POST, PUT, DELETE;

    public static HttpMethodType fromString(String method) {
        if (null != method) {
            if ("get".equalsIgnoreCase(method)) {
                return GET;
            }
            if ("post".equalsIgnoreCase(method)) {
                return POST;
            }
            if ("put".equalsIgnoreCase(method)) {
                return PUT;
            }
            if ("delete".equalsIgnoreCase(method)) {
                return DELETE;
            }
        }
        // Null input or any other verb yields null.
        return null;
    }
}
