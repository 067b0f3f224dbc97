/*
 * Base for one feature of a configuration: an action with a label, workflow, context target, flags
 * and an icon, plus a layout list whose entry type each subclass picks. Binding uses getter/setter
 * pairs, and getLayout is abstract, so subclasses supply the getter that the layout binding reads.
 * clone deep-copies the layout list, so the copy and the original can be edited separately.
 * toString returns the label, which is null when no label is set.
 */
package com.veldalor.pal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.PROPERTY)
public abstract class AbstractFeature<L extends AbstractLayoutEntry> implements Serializable, Cloneable
{
    /**
     * Fixed set of built-in icons. toString gives the lowercase hyphenated string passed to each
     * constant rather than the constant's name, so STAR_YELLOW prints as star-yellow.
     */
    public enum SystemIcon
    {
        STAR("star"), STAR_YELLOW("star-yellow");

        private final String name;

        private SystemIcon(String name)
        {
            this.name = name;
        }

        @Override
        public String toString()
        {
            return name;
        }
    };

    private String      action;
    private String      contextFor;
    private String      label;
    private String      workflow;
    /**
     * The boolean flags are primitives, so they default to false when nothing sets them.
     */
    private boolean     sendData;
    protected List<L>   layout;
    private boolean     autoselect;
    private boolean     hidden;
    /**
     * Either a built-in icon or the free-form icon string can be set. Both are stored
     * independently, and nothing here chooses between them.
     */
    private SystemIcon  systemIcon;
    private String      icon;

    public String getAction()
    {
        return action;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public boolean isSendData()
    {
        return sendData;
    }

    public void setSendData(boolean sendData)
    {
        this.sendData = sendData;
    }

    public String getWorkflow()
    {
        return workflow;
    }

    public void setWorkflow(String workflow)
    {
        this.workflow = workflow;
    }

    public abstract List<L> getLayout();

    public void setLayout(List<L> layout)
    {
        this.layout = layout;
    }

    public String getContextFor()
    {
        return contextFor;
    }

    public void setContextFor(String contextFor)
    {
        this.contextFor = contextFor;
    }

    public boolean isAutoselect()
    {
        return autoselect;
    }

    public void setAutoselect(boolean autoselect)
    {
        this.autoselect = autoselect;
    }

    public boolean isHidden()
    {
        return hidden;
    }

    public void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    public SystemIcon getSystemIcon()
    {
        return systemIcon;
    }

    public void setSystemIcon(SystemIcon systemIcon)
    {
        this.systemIcon = systemIcon;
    }

    public String getIcon()
    {
        return icon;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    @SuppressWarnings("unchecked")
    @Override
    public AbstractFeature<L> clone() throws CloneNotSupportedException
    {
        // super.clone copies every scalar field and the enum by reference. Only the layout list is
        // rebuilt below, so without that step both objects would share and change one list.
        AbstractFeature<L> clone = (AbstractFeature<L>)super.clone();
        if (layout!=null)
        {
            clone.layout = new ArrayList<L>(layout.size());
            for (L f: layout)
            {
                // Clones each entry in order and keeps nulls at their positions. For example, [a,
                // null, b] becomes [a', null, b'].
                clone.layout.add(f!=null ? (L)f.clone() : (L)null);
            }
        }
        return clone;
    }
    @Override
    public String toString()
    {
        return label;
    }

}
