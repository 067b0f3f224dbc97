/*
 * Two parallel lists hold the names and the values, with the same index pairing them; put keeps
 * the two lists the same length.
 */
package com.soldalix.framework.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Names with their values, in the order they were put; a name put again keeps its place and
 * takes the new value.
 */
public class NameValueMap<K, V> {
    private final ArrayList<K> names;
    private final ArrayList<V> values;

    public NameValueMap(int capacity) {
        names = new ArrayList<>(capacity);
        values = new ArrayList<>(capacity);
    }

    public void put(K name, V value) {
        // indexOf compares with equals and accepts null, so null works as a name. The search is
        // linear, so each put costs time in proportion to the size.
        int i = names.indexOf(name);
        if (i < 0) {
            names.add(name);
            values.add(value);
        } else {
            values.set(i, value);
        }
    }

    public int size() {
        return names.size();
    }

    /**
     * Both getters return the lists themselves, so adding to or removing from only one of them
     * breaks the pairing.
     */
    public List<K> getNames() {
        return names;
    }

    public ArrayList<V> getValues() {
        return values;
    }
}
