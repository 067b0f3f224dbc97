/*
 * Base for a named configuration that holds a list of features, an icon and a list of resource
 * references. The feature type is a type parameter, so each subclass chooses the concrete feature
 * class. Configurations sort by name and print as their name. clone makes a deep copy of both
 * lists, so editing the copy leaves the original untouched.
 */
package com.veldalor.pal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Binds getter/setter pairs rather than fields. Because getFeatures is abstract, the subclass's
 * implementation is the getter JAXB uses for the features property.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public abstract class AbstractConfiguration<F extends AbstractFeature> implements Serializable, PalElement<AbstractConfiguration>
{
    private String                      name;
    /**
     * Starts as an empty list, whereas resources starts null until set.
     */
    protected List<F>                   features = new ArrayList<F>();

    private String                      icon;
    private List<PalElementReference>   resources;

    public void setName(String name)
    {
        this.name = name;
    }

    /* (non-Javadoc)
     * @see PalElement#getName()
     */
    @Override
    public String getName()
    {
        return name;
    }

    public abstract List<F> getFeatures();

    public void setFeatures(List<F> features)
    {
        this.features = features;
    }

    public String getIcon()
    {
        return icon;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public List<PalElementReference> getResources()
    {
        return resources;
    }

    public void setResources(List<PalElementReference> resources)
    {
        this.resources = resources;
    }

    @Override
    public int compareTo(AbstractConfiguration o)
    {
        // Orders by name only; a null argument sorts before this object, because the method
        // returns 1.
        return (null == o) ? 1 : name.compareTo(o.name);
    }

    @Override
    public AbstractConfiguration<F> clone() throws CloneNotSupportedException
    {
        @SuppressWarnings("unchecked")
        AbstractConfiguration<F> clone = (AbstractConfiguration<F>) super.clone();
        // Each feature is cloned into a new list of the same size and order, and null entries stay
        // null at their positions. A null list is left null in the copy through super.clone.
        if (features != null)
        {
            clone.features = new ArrayList<F>(features.size());
            for (F f : features)
            {
                if (f != null)
                    clone.features.add((F) f.clone());
                else
                    clone.features.add((F) null);
            }
        }
        if (resources != null)
        {
            clone.resources = new ArrayList<PalElementReference>(resources.size());
            for (PalElementReference r : resources)
            {
                // Resources get the same treatment: each reference is cloned and nulls are kept in
                // place.
                clone.resources.add(r!=null ? r.clone() : null);
            }
        }
        return clone;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
