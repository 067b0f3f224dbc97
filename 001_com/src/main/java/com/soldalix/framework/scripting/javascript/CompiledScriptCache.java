package com.soldalix.framework.scripting.javascript;

import com.soldalix.framework.system.SystemManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

/**
 * Shared cache of compiled {@link ScriptWrapper} objects. Entries are keyed
 * by the SHA-1 of the script text, so lookups resolving to the same script
 * text share the same wrapper instance.
 *
 * <p>Bounded LRU: when the size of {@code CACHE} exceeds the configured
 * {@code maxEntries}, the least-recently-used entries are evicted to make
 * room. Recency is updated on every successful lookup.</p>
 *
 * <p>Thread-safe via {@link ConcurrentHashMap} and a coalescing
 * {@link AtomicBoolean} for the eviction CAS — under contention, only one
 * thread runs the sweep; others simply skip it.</p>
 *
 * <p>The cap defaults to {@value #DEFAULT_MAX_ENTRIES} and can be changed
 * via {@link #setMaxEntries(int)}.</p>
 */
public class CompiledScriptCache {

    /** Default upper bound on cached {@link ScriptWrapper} entries. */
    private static final int DEFAULT_MAX_ENTRIES = 1000;
    /**
     * Minimum eviction batch size. More is evicted when the overage exceeds this
     * (see {@link #evictIfNeeded()}) so a burst beyond the cap can be reclaimed
     * in one sweep.
     */
    private static final int EVICT_BATCH = 50;

    /** Configured maximum number of cached entries (live-adjustable via {@link #setMaxEntries}). */
    private static volatile int maxEntries = DEFAULT_MAX_ENTRIES;

    /** A cached compiled script plus its LRU recency stamp. */
    private static final class Entry {
        final ScriptWrapper script;
        volatile long lastAccessNanos;
        Entry(ScriptWrapper script) {
            this.script = script;
            // Stamped at creation so a new entry ranks as recently used and is not evicted first.
            this.lastAccessNanos = System.nanoTime();
        }
    }

    /**
     * Maps lookup keys to script digests; only used when PAL keys are enabled
     * in the security settings.
     */
    private static final ConcurrentHashMap<String, String> KEYS = new ConcurrentHashMap<String, String>(1024);
    /** Main cache of digest -> Entry(ScriptWrapper) mappings. */
    private static final ConcurrentHashMap<String, Entry> CACHE = new ConcurrentHashMap<String, Entry>(1024);
    /** Coalesces concurrent eviction sweeps. */
    private static final AtomicBoolean EVICTING = new AtomicBoolean(false);

    private CompiledScriptCache() {
        // no-op
    }

    /**
     * Computes the SHA-1 hex digest of a script body, used as the cache key.
     *
     * @param script the workflow source text.
     * @return the hex-encoded SHA-1 of {@code script} (UTF-8), or
     *         {@code null} if SHA-1 is unavailable.
     */
    static String digest(String script) {
        try {
            final MessageDigest md = MessageDigest.getInstance("SHA-1");
            final byte[] hash = md
                    .digest(script.getBytes(StandardCharsets.UTF_8));
            // SHA-1 yields 20 bytes, i.e. 160 bits, so the hex string is 40 characters; the
            // builder is sized for that.
            final int numHashBits = 8 * hash.length;
            StringBuilder sb = new StringBuilder(numHashBits / 4);
            for (byte b : hash) {
                // High nibble first, two characters per byte, so 0x0f gives "0f" and leading zeros
                // are kept.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // fall through
        }
        return null;
    }

    /**
     * Resolves a {@link ScriptWrapper} for {@code key}, or builds it directly
     * when {@code key} is {@code null}. On a miss, {@code builder}
     * is invoked to construct the wrapper (the expensive compile step), and
     * the result is cached by the SHA-1 of its script text. Subsequent calls
     * return the cached instance and refresh its LRU stamp. When the cache
     * grows past {@link #maxEntries}, least-recently-used entries are evicted.
     *
     * @param key     the cache lookup key (e.g. {@code "<palId>.<recordId>"}),
     *                or {@code null} to bypass caching.
     * @param builder supplies the compiled {@link ScriptWrapper} on a miss.
     * @return the (possibly cached) {@link ScriptWrapper}, or {@code null} if
     *         the build failed.
     */
    static ScriptWrapper computeIfAbsent(String key, Supplier<ScriptWrapper> builder) {
        // A null key is never cached; the builder runs on every such call.
        if(key == null) {
            return builder.get();
        }
        boolean palKey = SystemManager.getSystemSecuritySettings().isCompiledPalKey();
        Entry e = null;
        if(palKey) {
            // KEYS is consulted only with PAL keys enabled; otherwise every call runs the builder,
            // and the digest lookup below then hands back the shared cached wrapper.
            final String known = KEYS.get(key);
            // A key whose digest was evicted falls through to a rebuild.
            e = (known == null) ? null : CACHE.get(known);
        }
        if(e == null) {
            final ScriptWrapper wrapper = builder.get();
            if(wrapper == null) return null;
            final String text = wrapper.getWorkflow();
            final String digestKey = text == null ? null : digest(text);
            // With no script text or no SHA-1 the new wrapper is returned without caching.
            if (digestKey == null) return wrapper;
            // The first wrapper stored for a digest wins; a later or concurrent build of the same
            // text is discarded and the cached one returned.
            e = CACHE.computeIfAbsent(digestKey, k -> new Entry(wrapper));
            if(palKey) KEYS.put(key, digestKey);
        }
        if(e == null) {
            return null;
        }
        e.lastAccessNanos = System.nanoTime();
        // This size check is unlocked; evictIfNeeded rechecks the overage under its own guard.
        if (CACHE.size() > maxEntries) {
            evictIfNeeded();
        }
        return e.script;
    }

    /**
     * Updates the LRU cap live. Non-positive values fall back to
     * {@link #DEFAULT_MAX_ENTRIES}. Shrinking evicts immediately down to the new cap.
     */
    public static void setMaxEntries(int max) {
        // Zero or negative resets to the default, e.g. setMaxEntries(0) gives 1000.
        final int next = max > 0 ? max : DEFAULT_MAX_ENTRIES;
        if (next == maxEntries) return;
        maxEntries = next;
        if (CACHE.size() > next) {
            evictIfNeeded();
        }
    }

    /**
     * Trims {@code CACHE} back down to {@link #maxEntries} by evicting the
     * least-recently-used entries: at least {@link #EVICT_BATCH}, more when the
     * overage is larger. A CAS coalesces concurrent callers — losers return
     * immediately and the size guard rechecks on the next lookup.
     */
    private static void evictIfNeeded() {
        if (!EVICTING.compareAndSet(false, true)) return;
        try {
            // Example: 1010 entries with a cap of 1000 is over by 10, but 50 are evicted, leaving
            // 960.
            final int overBy = CACHE.size() - maxEntries;
            if (overBy <= 0) return;       // raced with another caller; nothing to do
            final int toEvict = Math.max(overBy, EVICT_BATCH);
            // Snapshot the map's entries, cold-first, and evict the leading N.
            final List<Map.Entry<String, Entry>> snapshot =
                    new ArrayList<Map.Entry<String, Entry>>(CACHE.entrySet());
            // Ascending stamp order puts the least recently used entries first.
            snapshot.sort(Comparator.comparingLong(e -> e.getValue().lastAccessNanos));
            for (int i = 0; i < toEvict && i < snapshot.size(); i++) {
                CACHE.remove(snapshot.get(i).getKey());
            }
            // Prune orphaned KEYS pointing at evicted digests
            KEYS.values().removeIf(d -> !CACHE.containsKey(d));
        } finally {
            EVICTING.set(false);
        }
    }

    /**
     * Displays current cache size.
     *
     * @return String representing the current cache size.
     */
    public static String size() {
        // Reported as "cached scripts/keys", e.g. "120/95".
        return CACHE.size() + "/" + KEYS.size();
    }

    /**
     * Removes a PAL from the compiled script cache.
     * @param palId The PAL id.
     */
    public static void removeByPalId(long palId) {
        // The trailing dot keeps PAL 12 from matching keys of PAL 123.
        String prefix = palId + ".";
        // ConcurrentHashMap iterators tolerate removal during the loop.
        for(Map.Entry<String, String> m : KEYS.entrySet()) {
            if(m.getKey().startsWith(prefix)) {
                // Removing the digest also drops it for any other key sharing the same script
                // text; those keys rebuild on their next lookup.
                CACHE.remove(m.getValue());
                KEYS.remove(m.getKey());
            }
        }
    }

    /**
     * Clears the script cache.
     */
    public static void flush() {
        CACHE.clear();
        KEYS.clear();
    }

}
