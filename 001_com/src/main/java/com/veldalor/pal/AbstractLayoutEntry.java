/*
 * Gives layout entries a public clone typed to this class; the copy is shallow and copies field
 * values only.
 */
package com.veldalor.pal;

import java.io.Serializable;

/**
 * An entry of the layout of a desktop or mobile feature.
 */
public abstract class AbstractLayoutEntry implements Serializable, Cloneable {

    @Override
    public AbstractLayoutEntry clone() throws CloneNotSupportedException {
        return (AbstractLayoutEntry) super.clone();
    }
}
