/*
 * Console display settings: a desktop image and label, plus two string-keyed maps of Property
 * values, one for general properties and one for packet properties. Desktop images are sized by
 * the fixed 48 by 48 constants. Both maps start empty. clone gives the copy its own maps holding
 * cloned values, so changing a Property through the clone does not reach the original.
 */
package com.veldalor.pal;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

/**
 * Declares an XML type but no root element, so it appears only nested inside another element.
 */
@XmlType(name = "ConsoleSettings")
public class ConsoleSettings implements Serializable, Cloneable
{
    public static final int desktopImageWidth    = 48;
    public static final int desktopImageHeight   = 48;

    private String  desktopImage;
    private String  desktopLabel;

    /**
     * Both maps use HashMap, so iteration order is not defined. A setter can replace either map
     * with null, and clone copes with that.
     */
    private Map<String, Property> properties = new HashMap<String, Property>();
    private Map<String, Property> packetProperties = new HashMap<String, Property>();

    public String getDesktopImage()
    {
        return desktopImage;
    }

    public void setDesktopImage(String desktopImage)
    {
        this.desktopImage = desktopImage;
    }

    public String getDesktopLabel()
    {
        return desktopLabel;
    }

    public void setDesktopLabel(String desktopLabel)
    {
        this.desktopLabel = desktopLabel;
    }

    public Map<String, Property> getProperties()
    {
        return properties;
    }

    public void setProperties(Map<String, Property> properties)
    {
        this.properties = properties;
    }

    public Map<String, Property> getPacketProperties() {
        return packetProperties;
    }

    public void setPacketProperties(Map<String, Property> packetProperties) {
        this.packetProperties = packetProperties;
    }

    @Override
    public ConsoleSettings clone() throws CloneNotSupportedException
    {
        // super.clone alone would leave both objects sharing the same maps. Each map is rebuilt
        // below with the same keys and a clone of each value; a null value stays null.
        ConsoleSettings clone = (ConsoleSettings)super.clone();
        if (properties!=null)
        {
            clone.properties = new HashMap<String, Property>(properties.size());
            for (Map.Entry<String, Property> entry: properties.entrySet())
            {
                clone.properties.put(entry.getKey(), (entry.getValue()!=null ? entry.getValue().clone() : null));
            }
        }
        if (packetProperties!=null)
        {
            clone.packetProperties = new HashMap<String, Property>(packetProperties.size());
            for (Map.Entry<String, Property> entry: packetProperties.entrySet())
            {
                clone.packetProperties.put(entry.getKey(), (entry.getValue()!=null ? entry.getValue().clone() : null));
            }
        }
        return clone;
    }
}
