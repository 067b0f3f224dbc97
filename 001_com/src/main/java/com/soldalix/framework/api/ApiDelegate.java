/*
 * Monitor delegate that counts, per PAL id, how often scripts reach each API method. One instance
 * is made per PAL and is told of each call by the script runtime through methodCalled. The counts
 * live in one static map that all instances share, and getHits reads from it.
 */
package com.soldalix.framework.api;

import com.soldalix.framework.pal.api.SkipMonitor;
import com.soldalix.framework.scripting.javascript.MonitorDelegate;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts the API methods that the scripts of a PAL reach, per PAL; methods marked SkipMonitor
 * are not counted.
 */
public class ApiDelegate implements MonitorDelegate {
    private static final Map<Long, Map<String, Long>> HITS = new ConcurrentHashMap<>();

    private final long palId;

    public ApiDelegate(long palId) {
        this.palId = palId;
    }

    public void methodCalled(Method method) {
        if (method.isAnnotationPresent(SkipMonitor.class))
            return;
        String name = method.getDeclaringClass().getSimpleName() + "." + method.getName();
        // Both maps are concurrent and merge adds 1 atomically, so concurrent calls are all
        // counted; after two calls the key for that method holds 2.
        HITS.computeIfAbsent(palId, id -> new ConcurrentHashMap<>()).merge(name, 1L, Long::sum);
    }

    /**
     * The API methods reached by the scripts of a PAL, with their counts.
     */
    public static Map<String, Long> getHits(long palId) {
        // A PAL whose scripts reached nothing gets an empty immutable map; otherwise the caller
        // gets the live map, which keeps changing as further calls arrive.
        return HITS.getOrDefault(palId, Map.of());
    }
}
