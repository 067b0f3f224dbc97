package com.veldalor.pal;

import java.util.Date;

import javax.xml.bind.annotation.XmlType;

/**
 * Represents an element (dataset, dataview,...) that was deleted by the user.
 */
@XmlType(name="DeletedElement")
public class DeletedElement<T extends PalElement> implements PalElement<DeletedElement> {
    /**
     * Element that was deleted.
     */
    private T palElement;

    /**
     * Name of the element.
     */
    private String name;

    /**
     * Date of deletion.
     */
    private Date deleted;

    /**
     * Default constructor.
     */
    public DeletedElement() {
    }

    /**
     * Returns the element that was deleted as object.
     *
     * @return The element that was deleted as object.
     */
    public T getPalElement() {
        return palElement;
    }

    /**
     * Sets the deleted element.
     *
     * @param palElement The element that was deleted as object.
     */
    public void setPalElement(T palElement) {
        this.palElement = palElement;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes the same field as setName.
     */
    public void setFilename(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Date getDeleted() {
        return deleted;
    }

    public void setDeleted(Date deleted) {
        this.deleted = deleted;
    }

    /**
     * Elements of the same class use their own ordering. Mixed classes fall back to the names.
     * Both elements and this name must be non-null.
     */
    public int compareTo(DeletedElement o) {
        if (palElement.getClass() == o.palElement.getClass()) {
            return palElement.compareTo(o.palElement);
        } else {
            return name.compareTo(o.name);
        }
    }

    @Override
    public DeletedElement clone() throws CloneNotSupportedException {
        // Clones the held element and copies the mutable Date, so changes to the copy do not reach
        // the original.
        final DeletedElement clone = (DeletedElement) super.clone();
        if (clone.palElement != null) {
            clone.palElement = (PalElement) clone.palElement.clone();
        }
        if (clone.deleted != null) {
            clone.deleted = new Date(clone.deleted.getTime());
        }
        return clone;
    }

}
