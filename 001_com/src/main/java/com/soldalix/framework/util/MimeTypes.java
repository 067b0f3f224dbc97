/*
 * Looks up the extension after the last dot in a fixed table, ignoring case, and falls back to the
 * JDK's name-based guess from URLConnection. The two-argument form adds a caller default for names
 * that neither source knows.
 */
package com.soldalix.framework.util;

import java.net.URLConnection;
import java.util.Locale;
import java.util.Map;

/**
 * Content types of files by the extension of their name.
 */
public class MimeTypes {
    /**
     * Keys are lower case because lookups lower-case the extension. Map.ofEntries throws at class
     * load on a repeated key, so each extension may appear only once.
     */
    private static final Map<String, String> TYPES = Map.ofEntries(
        Map.entry("ttf", "font/ttf"), Map.entry("otf", "font/otf"), Map.entry("woff", "font/woff"),
        Map.entry("woff2", "font/woff2"), Map.entry("eot", "application/vnd.ms-fontobject"),
        Map.entry("png", "image/png"), Map.entry("gif", "image/gif"), Map.entry("jpg", "image/jpeg"),
        Map.entry("jpeg", "image/jpeg"), Map.entry("bmp", "image/bmp"), Map.entry("ico", "image/x-icon"),
        Map.entry("svg", "image/svg+xml"), Map.entry("webp", "image/webp"), Map.entry("tif", "image/tiff"),
        Map.entry("tiff", "image/tiff"), Map.entry("pdf", "application/pdf"), Map.entry("zip", "application/zip"),
        Map.entry("json", "application/json"), Map.entry("csv", "text/csv"), Map.entry("txt", "text/plain"),
        Map.entry("doc", "application/msword"), Map.entry("xls", "application/vnd.ms-excel"),
        Map.entry("ppt", "application/vnd.ms-powerpoint"),
        Map.entry("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
        Map.entry("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
        Map.entry("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"));

    /**
     * Null when the type is not known.
     */
    public static String getContentType(String fileName) {
        // Only the part after the last dot counts: "backup.tar.gz" looks up "gz", and "Report.PDF"
        // becomes "pdf", giving application/pdf. A name with no dot skips the table, and a name
        // ending in '.' looks up an empty key and misses.
        int dot = fileName.lastIndexOf('.');
        // Locale.ROOT keeps the lower-casing the same under every default locale; under a Turkish
        // locale "I" would otherwise become a dotless i.
        String type = dot < 0 ? null : TYPES.get(fileName.substring(dot + 1).toLowerCase(Locale.ROOT));
        // Table misses go to URLConnection.guessContentTypeFromName, which may itself return null.
        return type != null ? type : URLConnection.guessContentTypeFromName(fileName);
    }

    public static String getContentType(String fileName, String defaultType) {
        String type = getContentType(fileName);
        return type != null ? type : defaultType;
    }
}
