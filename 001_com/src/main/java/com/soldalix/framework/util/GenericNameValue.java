/*
 * An immutable pair: both parts are set once by the constructor, may be null and are never
 * replaced.
 */
package com.soldalix.framework.util;

/**
 * A name with a value.
 */
public class GenericNameValue<N, V> {
    private final N name;
    private final V value;

    public GenericNameValue(N name, V value) {
        this.name = name;
        this.value = value;
    }

    public N getName() {
        return name;
    }

    public V getValue() {
        return value;
    }
}
