/*
 * A JAXB bean for a form field on a document page. It holds the field's kind, its position and
 * size on the page, its font, style and CSS class, a picklist, a value, and the roles allowed to
 * use it. A flag tells whether the field is defined by the PAL. clone gives a field-by-field copy.
 */
package com.veldalor.pal;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * A form field placed on a page of a document.
 */
@XmlType(name = "Field")
public class Field implements Serializable, Cloneable {
    public enum FieldType {
        TEXT, CHECKBOX, RADIO, COMBOBOX, LISTBOX, SIGNATURE, BUTTON
    }

    private String id;
    private FieldType type;
    /**
     * x, y, width and height take any int, negatives included; no unit, origin or range is checked
     * here.
     */
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * No range is checked, and the first page's number is not fixed by this class.
     */
    private int page;
    private String font;
    private String style;
    private String cssClass;
    private String picklist;
    private String value;
    /**
     * One string, however many roles it names; its format is left to the code that reads it.
     */
    private String roles;
    /**
     * False unless set.
     */
    private boolean palDefined;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public FieldType getType() {
        return type;
    }

    public void setType(FieldType type) {
        this.type = type;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getCssClass() {
        return cssClass;
    }

    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }

    public String getPicklist() {
        return picklist;
    }

    public void setPicklist(String picklist) {
        this.picklist = picklist;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public boolean isPalDefined() {
        return palDefined;
    }

    public void setPalDefined(boolean palDefined) {
        this.palDefined = palDefined;
    }

    @Override
    public Field clone() throws CloneNotSupportedException {
        // A shallow copy is enough because every field is a primitive, an enum constant or an
        // immutable String.
        return (Field) super.clone();
    }
}
