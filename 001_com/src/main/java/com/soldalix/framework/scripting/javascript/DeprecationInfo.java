/*
 * Immutable pair of a deprecation date, kept exactly as passed in and never parsed, and a number
 * of years.
 */
package com.soldalix.framework.scripting.javascript;

/**
 * When an API method was deprecated ("MM-dd-yyyy" or "MM-dd-yy") and for how many years its use
 * stays a warning.
 */
public class DeprecationInfo {
    private final String date;
    private final int years;

    public DeprecationInfo(String since, int years) {
        this.date = since;
        this.years = years;
    }

    public String getDate() {
        return date;
    }

    public int getYears() {
        return years;
    }
}
