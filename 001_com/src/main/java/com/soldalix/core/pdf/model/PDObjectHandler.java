/*
 * Declares two callbacks on a COSObject: a boolean check and a handler.
 */
package com.soldalix.core.pdf.model;

import com.soldalix.core.pdf.cos.COSObject;

public interface PDObjectHandler {

    boolean checkObject(COSObject obj);
    void handleObject(COSObject obj);

}
