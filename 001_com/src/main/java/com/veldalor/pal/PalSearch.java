/*
 * Mutable bean of search criteria, bound to XML through its getter and setter pairs. The four text
 * fields each have a matching exact flag, and there are also a start offset and three other flags.
 * Nothing here applies or validates them; unset fields keep Java defaults: null strings, false
 * flags and a zero startRecord.
 */
package com.veldalor.pal;

import javax.xml.bind.annotation.XmlType;

@XmlType(name="PalSearch")
public class PalSearch {
    private String name;
    private String description;
    private String category;
    private String publisher;
    /**
     * Exact flags are stored separately from their text fields. Setting one while the matching
     * text is null is not rejected.
     */
    private boolean exactName;
    private boolean exactDescription;
    private boolean exactCategory;
    private boolean exactPublisher;
    /**
     * Plain int with no range check. It defaults to 0 and accepts negative values.
     */
    private int startRecord;
    private boolean includeTest;
    private boolean includeInstalled;
    private boolean matchAny;

    public int getStartRecord() {
        return startRecord;
    }

    public void setStartRecord(int startRecord) {
        this.startRecord = startRecord;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isExactName() {
        return exactName;
    }

    public void setExactName(boolean exactName) {
        this.exactName = exactName;
    }

    public boolean isExactDescription() {
        return exactDescription;
    }

    public void setExactDescription(boolean exactDescription) {
        this.exactDescription = exactDescription;
    }

    public boolean isExactCategory() {
        return exactCategory;
    }

    public void setExactCategory(boolean exactCategory) {
        this.exactCategory = exactCategory;
    }

    public boolean isIncludeTest() {
        return includeTest;
    }

    public void setIncludeTest(boolean includeTest) {
        this.includeTest = includeTest;
    }

    public boolean isExactPublisher() {
        return exactPublisher;
    }

    public void setExactPublisher(boolean exactPublisher) {
        this.exactPublisher = exactPublisher;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public boolean isIncludeInstalled() {
        return includeInstalled;
    }

    public void setIncludeInstalled(boolean includeInstalled) {
        this.includeInstalled = includeInstalled;
    }

    public boolean isMatchAny() {
        return matchAny;
    }

    public void setMatchAny(boolean matchAny) {
        this.matchAny = matchAny;
    }
}
