/*
 * Immutable pair of a file object and an accompanying hint, both untyped.
 */
package com.soldalix.palbuilder.webstart.model;

public class PalFileWrap {

    private Object file;
    private Object hint;

    public PalFileWrap(Object file, Object hint) {
        this.file = file;
        this.hint = hint;
    }

    public Object getFile() {
        return file;
    }

    public Object getHint() {
        return hint;
    }
}
