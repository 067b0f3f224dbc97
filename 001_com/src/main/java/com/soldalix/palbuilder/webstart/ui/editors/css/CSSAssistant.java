/*
 * Singleton built eagerly when the class loads, turning each StyleEntry into a completion item for
 * the property name and a list of items for its values. Every description is the entry's text,
 * followed by an HTML list of browsers and versions when any are given. Both collections are
 * returned as they are, so all callers share the same instances.
 */
package com.soldalix.palbuilder.webstart.ui.editors.css;

import com.soldalix.palbuilder.editor.api.APIItem;
import com.soldalix.palbuilder.editor.api.APIItemList;

import java.util.HashMap;
import java.util.Map;

public final class CSSAssistant {
    private static final CSSAssistant instance = new CSSAssistant();

    private final APIItemList cssFields = new APIItemList();
    /**
     * Keyed by entry name; if two entries share a name, the later one's values replace the earlier
     * ones, while both stay in cssFields.
     */
    private final Map<String, APIItemList> cssValues = new HashMap<String, APIItemList>();

    private CSSAssistant() {
        for (StyleEntry entry : StyleEntry.list()) {
            APIItem item = new APIItem(APIItem.API_ITEM_TYPE_FUNCTION, entry.getName(), entry.getName(), "");
            StringBuilder descr = new StringBuilder();
            // A null description starts the text empty, so an item can end up with an empty
            // description.
            if (entry.getDescription() != null) {
                descr.append(entry.getDescription());
            }
            if (entry.getBrowsers().size() > 0) {
                descr.append("<div style='margin-top: 5px; font-size: 11px;'>Browsers:</div><ul style='margin-top:5px; font-size: 11px'>");
                for (StyleEntry.Browser browser : entry.getBrowsers()) {
                    descr.append("<li>").append(browser.getName()).append(" ").append(browser.getVersion()).append("</li>");
                }
                descr.append("</ul>");
            }
            item.setDescription(descr.toString());
            cssFields.add(item);

            APIItemList cssValue = new APIItemList();
            for (StyleEntry.Value value : entry.getValues()) {
                APIItem valueItem = new APIItem(APIItem.API_ITEM_TYPE_FUNCTION, value.getName(), value.getName(), "");
                StringBuilder descrValue = new StringBuilder();
                if (value.getDescription() != null) {
                    descrValue.append(value.getDescription());
                }
                if (value.getBrowsers().size() > 0) {
                    descrValue.append("<div style='margin-top: 5px; font-size: 11px;'>Browsers:</div><ul style='margin-top:5px; font-size: 11px'>");
                    for (StyleEntry.Browser browser : value.getBrowsers()) {
                        descrValue.append("<li>").append(browser.getName()).append(" ").append(browser.getVersion()).append("</li>");
                    }
                    descrValue.append("</ul>");
                }
                valueItem.setDescription(descrValue.toString());
                cssValue.add(valueItem);
            }
            // Every entry gets a key, even one with no values, which maps to an empty list.
            cssValues.put(entry.getName(), cssValue);
        }
    }

    public static CSSAssistant getInstance() {
        return instance;
    }

    public APIItemList getCssFields() {
        return cssFields;
    }

    public Map<String, APIItemList> getCssValues() {
        return cssValues;
    }
}
