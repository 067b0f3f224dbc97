/*
 * Finds where a fragment is used: as the store settings' detail fragment and in the content of the
 * pal's pages, fragments, emails and workflows, and for a shadow context also in the parent's
 * store settings, pages, fragments and emails, but not the parent's workflows. The name searched
 * for has a trailing ".html" removed. A line counts as a reference when a c:fragment tag's name
 * attribute equals a candidate, or when the line contains any candidate as plain text.
 */
package com.soldalix.palbuilder.webstart.model.dependency;

import com.veldalor.pal.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FragmentLookupSpi extends ContentBaseLookupSpi<Fragment> {

    public static final String DETAILS_FRAGMENT = "details fragment";
    /**
     * Group 1 captures the name attribute value; because ".+" is greedy, a line with several name
     * attributes after c:fragment yields the last one.
     */
    public static final Pattern XML_PATTERN = Pattern.compile("<c:fragment.+name=\"([^\"]+)\"");

    @Override
    public List<Dependency<?>> findUsage(Fragment fr, LookupContext dhlc) {
        List<Dependency<?>> result = new ArrayList<Dependency<?>>();

        String oldName, newName;
        newName = dhlc.getNameInChild(fr);
        // For example "header.html" becomes "header", the form used in tag name attributes.
        if (newName.endsWith(".html")) {
            newName = newName.substring(0, newName.length() - ".html".length());
        }
        // Store settings may be absent, so they are checked for null before their detail fragment
        // is compared.
        if ((null != dhlc.getPal().getStoreSettings()) && check(newName, dhlc.getPal().getStoreSettings().getDetailFragment(), fr)) {
            result.add(new Dependency(dhlc.getPal().getStoreSettings(), false, DETAILS_FRAGMENT));
        }
        // newName is passed as checkCollection's oldName; the fragment's filename and name are
        // also tried on each line.
        checkCollection(dhlc.getPal().getPages().values(), fr, newName, result, false);
        checkCollection(dhlc.getPal().getFragments().values(), fr, newName, result, false);
        checkCollection(dhlc.getPal().getEmails().values(), fr, newName, result, false);
        checkCollection(dhlc.getPal().getWorkflows().values(), fr, newName, result, false);
        if (dhlc.isShadow()) {
            oldName = dhlc.getNameInParent(fr);
            if (oldName.endsWith(".html")) {
                oldName = oldName.substring(0, oldName.length() - ".html".length());
            }
            if ((null != dhlc.getParent().getStoreSettings()) && check(oldName, dhlc.getParent().getStoreSettings().getDetailFragment(), fr)) {
                result.add(new Dependency(dhlc.getParent().getStoreSettings(), true, DETAILS_FRAGMENT));
            }
            checkCollection(dhlc.getParent().getPages().values(), fr, oldName, result, true);
            checkCollection(dhlc.getParent().getFragments().values(), fr, oldName, result, true);
            checkCollection(dhlc.getParent().getEmails().values(), fr, oldName, result, true);
        }

        return result;
    }

    @Override
    protected boolean hasReference(String rowContent, String... strings) {
        if (hasRegexReference(XML_PATTERN, 1, rowContent, strings)) {
            return true;
        }
        // The plain substring test is broad: a line containing "pageheader" counts as a reference
        // to "header".
        for (String s: strings) {
            if (rowContent.contains(s)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Since && binds tighter than ||, this is (name non-null and equal to nameToCheckWith) or
     * filename equals name or name equals name; the last two are false for a null name because
     * equals(null) is false.
     */
    private boolean check(String nameToCheckWith, String name, Fragment fr) {
        return (null != name) && nameToCheckWith.equals(name) ||
                 fr.getFilename().equals(name) ||
                 fr.getName().equals(name);
    }

}
