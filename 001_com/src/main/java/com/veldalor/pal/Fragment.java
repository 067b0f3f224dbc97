/*
 * A file filed under the Fragments folder type, carrying a parseable flag and a palType that
 * setTypeFromString derives from a type string. getPalType falls back to palTypeTransaction when
 * palType is unset, while the is* checks test the raw field, and every Fragment reports itself
 * revertable.
 */
package com.veldalor.pal;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Fragment")
@XmlRootElement(name = "Fragment")
public class Fragment extends PalFile {
    //////////////////////////////////////
    // persisted
    //////////////////////////////////////
    private boolean parseable;

    public boolean isParseable() {
        return parseable;
    }

    public void setParseable(boolean parseable) {
        this.parseable = parseable;
    }

    /** PAL TYPES for Fragments */
    public final static transient String PAL_TYPE_CHART = "palTypeChart";
    public final static transient String PAL_TYPE_DOCUMENT = "palTypeDocument";
    public final static transient String PAL_TYPE_EXPORT = "palTypeExport";
    public final static transient String PAL_TYPE_STORE = "palTypeStore";
    public final static transient String PAL_TYPE_SERVICE_REQUEST = "palTypeServiceRequest";
    public final static transient String PAL_TYPE_HEAD = "palTypeHead";

    public void setTypeFromString(String typeString) {
        // Clearing first stops a value from an earlier call surviving; if the inherited parsing
        // then sets palType, that result wins over the fragment-specific names below.
        palType = null;
        super.setTypeFromString(typeString);
        if (palType != null) {
            return;
        }
        // Matching is exact and case-sensitive: "service request" maps to palTypeServiceRequest,
        // but "Chart" matches nothing and leaves palType null, which getPalType reports as
        // palTypeTransaction.
        if (typeString.equals("chart")) {
            palType = PAL_TYPE_CHART;
        } else if (typeString.equals("document")) {
            palType = PAL_TYPE_DOCUMENT;
        } else if (typeString.equals("export")) {
            palType = PAL_TYPE_EXPORT;
        } else if (typeString.equals("store")) {
            palType = PAL_TYPE_STORE;
        } else if (typeString.equals("service request")) {
            palType = PAL_TYPE_SERVICE_REQUEST;
        } else if (typeString.equals("head")) {
            palType = PAL_TYPE_HEAD;
        }
    }

    public String getPalType() {
        return null == palType
                ? "palTypeTransaction"
                : palType;
    }

    @Override
    public String getFolderType() {
        return Folder.FOLDER_TYPE_FRAGMENTS;
    }

    public boolean isHead() {
        // These checks read the field rather than getPalType, so with palType unset all six return
        // false.
        return PAL_TYPE_HEAD.equals(palType);
    }

    public boolean isExport() {
        return PAL_TYPE_EXPORT.equals(palType);
    }

    public boolean isServiceRequest() {
        return PAL_TYPE_SERVICE_REQUEST.equals(palType);
    }

    public boolean isStore() {
        return PAL_TYPE_STORE.equals(palType);
    }

    public boolean isDocument() {
        return PAL_TYPE_DOCUMENT.equals(palType);
    }

    public boolean isChart() {
        return PAL_TYPE_CHART.equals(palType);
    }

    @Override
    public boolean isRevertable() {
        return true;
    }
}
