/*
 * Base for lookups that find a pal file's users by scanning the raw content of other files line by
 * line. checkCollection drives the scan and calls the subclass's hasReference on every line;
 * hasRegexReference is a shared check that compares one capture group of a pattern against the
 * candidate names.
 */
package com.soldalix.palbuilder.webstart.model.dependency;

import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.editor.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ContentBaseLookupSpi<F extends PalFile> implements DependencyLookupSpi<F> {

    <T extends PalFile> void checkCollection(Collection<T> others, F palObject, String oldName, List<Dependency<?>> result, boolean parent) {
        // For each other file with content, skipping the looked-up file itself by identity, reads
        // lines until the first one hasReference accepts for oldName, the file's filename or its
        // name, and records one Dependency with that line number, so each file adds at most one
        // entry.
        for (T other: others) {
            if (other.getContent() != null) {
                if (other == palObject) {
                    continue;
                }
                // Bytes are decoded with the platform default charset; after readLine,
                // getLineNumber gives the 1-based number of the line just read.
                LineNumberReader r = new LineNumberReader(new InputStreamReader(new ByteArrayInputStream(other.getContent())));
                String line = null;
                try {
                    while ((line = r.readLine()) != null) {
                        if (hasReference(line, oldName, palObject.getFilename(), palObject.getName())) {

                            result.add(new Dependency(other, parent, "line " + r.getLineNumber()));
                            break;
                        }
                    }
                } catch (IOException ex) {
                    // A read error is logged and the scan moves on to the next file, keeping
                    // entries already added.
                    Log.error(ex);
                }
            }
        }
    }

    protected abstract boolean hasReference(String rowContent, String... strings);

    /**
     * Only the first match on the line is examined, and its group idx must equal one of the
     * strings exactly.
     */
    static boolean hasRegexReference(Pattern XML_PATTERN, int idx, String rowContent, String... strings) {
        Matcher m = XML_PATTERN.matcher(rowContent);
        if (m.find()) {
            String matchName = m.group(idx);
            for (String s: strings) {
                if (matchName.equals(s)) {
                    return true;
                }
            }
        }
        return false;
    }

}
