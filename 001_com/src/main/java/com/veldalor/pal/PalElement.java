/*
 * Names, orders and clones elements of type T, and lets a filename be assigned.
 */
package com.veldalor.pal;

public interface PalElement<T> extends Comparable<T>, Cloneable {
    public String getName();
    public void setFilename(String filename);
    public T clone() throws CloneNotSupportedException;
}
