/*
 * Immutable pair of a success flag and whatever object was returned alongside it.
 */
package com.soldalix.palbuilder.webstart.model;

public class LockResult {

    private boolean success;
    private Object serverObject;

    public LockResult(boolean success, Object serverObject) {
        this.success = success;
        this.serverObject = serverObject;
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getServerObject() {
        return serverObject;
    }
}
