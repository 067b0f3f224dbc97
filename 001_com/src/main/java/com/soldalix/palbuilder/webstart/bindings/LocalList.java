/*
 * Keeps a per-pal, per-field list of values entered locally, stored as XML in local-list.xml under
 * the configuration directory. The single instance loads the file once when the class initializes,
 * and each change that alters the map rewrites the whole file through save. Reads hand out copies,
 * so callers cannot change the cached lists.
 */
package com.soldalix.palbuilder.webstart.bindings;

import com.veldalor.palbuilder.PalXStreamUtil;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.LocalConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocalList {

    private static final transient LocalList instance = new LocalList();

    private final transient File file;
    /**
     * Keyed by pal id, then by field name. addValue keeps each value list sorted and free of
     * duplicates.
     */
    private Map<String, Map<String, List<String>>> values = new HashMap<String, Map<String, List<String>>>();

    public static LocalList getInstance() {
        return instance;
    }

    private LocalList() {
        file = new File(LocalConfiguration.getConfigDir() + "/local-list.xml");
        if (file.exists()) {
            try {
                FileInputStream is = new FileInputStream(file);
                // Replaces the empty default map only when the file exists and reads without an
                // IOException; otherwise the cache starts empty.
                values = (Map<String, Map<String, List<String>>>) PalXStreamUtil.getInstance().read(is);
                is.close();
            } catch (IOException ex) {
                Log.error(ex);
            }
        }
    }

    /**
     * Returns null when the pal or field has no entry, and otherwise a fresh copy of the stored
     * list.
     */
    public List<String> getValues(String palId, String field) {
        List<String> list = null;
        Map<String, List<String>> fields = values.get(palId);
        if (fields != null) {
            list = fields.get(field);
        }
        if (list != null) {
            list = new ArrayList<String>(list);
        }
        return list;
    }

    /**
     * Null or blank values are ignored. A new value is appended and the list is re-sorted, so
     * adding "b" to [a, c] gives [a, b, c]. A value already present leaves the file untouched.
     */
    void addValue(String palId, String field, String value) {
        if (value == null || value.trim().length() == 0) {
            return;
        }
        boolean write = false;
        Map<String, List<String>> fields = values.get(palId);
        if (fields == null) {
            fields = new HashMap<String, List<String>>();
            values.put(palId, fields);
        }

        List<String> list = fields.get(field);
        if (list == null) {
            list = new ArrayList<String>();
            fields.put(field, list);
        }
        if (!list.contains(value)) {
            write = true;
            list.add(value);
            Collections.sort(list);
        }
        if (write) {
            save();
        }
    }

    public void renameField(String palId, String oldName, String newName) {
        Map<String, List<String>> fields = values.get(palId);
        if (fields != null) {
            List<String> list = fields.remove(oldName);
            if (list != null) {
                fields.put(newName, list);
                save();
            }
        }
    }

    public void clearFieldCache(String palId, String field) {
        Map<String, List<String>> fields = values.get(palId);
        if (fields != null && fields.remove(field) != null) {
            save();
        }
    }

    public void clear() {
        values.clear();
        save();
    }

    /**
     * Failures are logged rather than thrown, so the in-memory map can hold changes the file does
     * not.
     */
    private void save() {
        try {
            FileOutputStream os = new FileOutputStream(file);
            PalXStreamUtil.getInstance().write(values, os);
            os.flush();
            os.close();
        } catch (IOException ex) {
            Log.error(ex);
        }
    }
}
