/*
 * Builds one script from a workflow and the libraries it names with @include, recording where each
 * file's lines land. mergeLibraries appends the workflow first, then each distinct included
 * library in order of first mention. append copies the text and returns the next free line, so the
 * Range map can translate merged lines back to file lines. The code passed in must not be null,
 * since append calls endsWith on it.
 */
package com.soldalix.framework.pal.workflow;

import com.soldalix.framework.WebappException;
import com.soldalix.framework.pal.AbstractPal;
import com.soldalix.framework.pal.AbstractWorkflow;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Merges the libraries a workflow includes with @include("name") into one script.
 */
public class WorkflowUtil {
    /**
     * Group 1 is the included name, optionally quoted.
     */
    private static final Pattern refPattern =
        Pattern.compile("@include\\s*\\(\\s*'?\"?([a-zA-Z0-9. \\-_+)(/]+)\"?'?\\s*\\)");

    /**
     * A null script counts as having no references rather than failing.
     */
    public static boolean hasReferences(String code) {
        return code != null && refPattern.matcher(code).find();
    }

    /**
     * Appends each included library once, after the workflow, each starting on its own line; a
     * missing or empty library is skipped. ranges gets [start, end) in 1-based merged lines per
     * file, keyed by the workflow's name and the libraries' file names.
     */
    public static String mergeLibraries(String filename, String code, AbstractPal pal, Map<String, Range> ranges)
        throws WebappException {
        StringBuilder merged = new StringBuilder();
        int line = append(merged, code, 1, filename, ranges);
        Set<String> done = new HashSet<>();
        Matcher m = refPattern.matcher(code);
        // Only @include directives in the workflow's own code are scanned, so an include written
        // inside a library is not followed.
        while (m.find()) {
            // Set.add returns false for a name already seen, so a library included twice is
            // appended only once.
            if (!done.add(m.group(1)))
                continue;
            AbstractWorkflow library = pal.getWorkflow(m.group(1));
            byte[] content = library == null ? null : library.getContent();
            // A library the PAL does not return, or one with no bytes, adds nothing and gets no
            // range.
            if (content != null && content.length > 0)
                line = append(merged, new String(content, StandardCharsets.UTF_8), line, library.getFilename(), ranges);
        }
        return merged.toString();
    }

    private static int append(StringBuilder merged, String code, int line, String name, Map<String, Range> ranges) {
        merged.append(code);
        if (!code.endsWith("\n"))
            merged.append('\n');
        int count = code.endsWith("\n") ? 0 : 1;
        for (int i = 0; i < code.length(); i++)
            if (code.charAt(i) == '\n')
                count++;
        // ranges may be null when the caller only needs the merged text.
        if (ranges != null)
            ranges.put(name, new Range(line, line + count));
        return line + count;
    }
}
