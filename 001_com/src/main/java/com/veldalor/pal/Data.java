/*
 * Named record of string key/value pairs that keeps insertion order. It sorts by name and prints
 * as its name. setFilename also writes the name, so the name is the only identifier. clone copies
 * the map, so adding or removing keys on the copy does not touch the original.
 */
package com.veldalor.pal;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Data")
@XmlRootElement(name = "Data")
public class Data implements Serializable, PalElement<Data>
{
    private String  name;
    private Map<String, String> values = new LinkedHashMap<String, String>();

    public String toString()
    {
        return name;
    }

    /**
     * If values was set to null, reads and removals return null, and setValue silently does
     * nothing rather than throw.
     */
    public String getValue(String key)
    {
        return ((null==values) ? null : values.get(key));
    }

    public void setValue(String key, String value)
    {
        if (null!=values)
        {
            values.put(key, value);
        }
    }

    public String removeValue(String key)
    {
        return ((null==values) ? null : values.remove(key));
    }

    @Override
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public void setFilename(String name)
    {
        this.name = name;
    }

    public Map<String, String> getValues()
    {
        return values;
    }

    public void setValues(Map<String, String> values)
    {
        this.values = values;
    }

    @Override
    public int compareTo(Data o)
    {
        // A null argument sorts before this object (returns 1). A null own name sorts first
        // (returns -1), even when the other name is also null.
        if (null==o)
            return 1;
        else if (null == name)
            return -1;
        else
            return name.compareTo(o.getName());
    }

    @Override
    public Data clone() throws CloneNotSupportedException
    {
        Data clone = (Data)super.clone();
        if (values!=null)
        {
            // A fresh LinkedHashMap keeps the key order. Keys and values are strings and can be
            // shared.
            clone.values = new LinkedHashMap<String, String>(values);
        }
        return clone;
    }
}
