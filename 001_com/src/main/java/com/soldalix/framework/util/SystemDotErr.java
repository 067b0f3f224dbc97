/*
 * Sends errors and warnings to this class's commons-logging log. warnOnce remembers every message
 * text it has logged, so repeats are dropped.
 */
package com.soldalix.framework.util;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Logs failures of the framework that are not passed on to a caller.
 */
public class SystemDotErr {
    private static final Log log = LogFactory.getLog(SystemDotErr.class);
    private static final Set<String> warned = ConcurrentHashMap.newKeySet();

    public static void err(Throwable t) {
        log.error(t.getMessage(), t);
    }

    /**
     * Logs a warning the first time it is given only.
     */
    public static void warnOnce(String message) {
        // Set.add returns false for a text already present, and the concurrent set makes the check
        // and the add one atomic step, so two threads with the same message log it once. The set
        // only grows.
        if (warned.add(message))
            log.warn(message);
    }
}
