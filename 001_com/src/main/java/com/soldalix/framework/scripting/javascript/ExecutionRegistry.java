package com.soldalix.framework.scripting.javascript;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.LogFactory;
import org.mozilla.javascript.Context;

/**
 * Tracks top-level Rhino workflow executions per thread so that stalled
 * scripts can be observed and stopped.
 *
 * <p>Each entry keeps progress state (the last instruction counter seen and
 * when it last changed) and CPU state (the last CPU time sample and when a
 * CPU-busy spike started), plus flags recording whether the execution was
 * warned about or acted on.</p>
 *
 * <p><b>Nested call handling:</b> when {@link #register} is called again on a
 * thread that already has an entry, the new entry keeps a link to the
 * enclosing one, and the matching {@link #unregister} restores that outer
 * entry instead of clearing the thread outright.</p>
 */
public final class ExecutionRegistry {

    private ExecutionRegistry() {}

    /** Per-thread snapshot for one in-flight top-level workflow execution. */
    public static final class Entry {
        private final Thread thread;
        private final Context context;
        private final ErrorMonitor monitor;
        private final long startTime;
        /** Outer (enclosing) frame on nested calls; null for top-level calls. */
        private final Entry outer;

        // Observation state.
        volatile int lastEvents = -1;
        volatile long lastProgressTime;
        /**
         * -1 marks no CPU sample yet, so the first updateCpu returns -1; likewise lastEvents
         * starts at -1 so the first update always counts as progress.
         */
        volatile long lastCpuNanos = -1L;
        volatile long lastCpuSampleNanos;
        /**
         * Timestamp at which the CPU-busy signal first appeared without
         * accompanying progress. 0 = no active CPU spike.
         */
        volatile long cpuBusySince;
        volatile boolean warned;
        volatile boolean leakReported;
        volatile boolean acted;
        /** Set under the entry monitor when the call returns; guards against acting on a finished execution. */
        boolean finished;
        /** Set under the entry monitor when the thread was interrupted through {@link #interrupt}. */
        boolean interrupted;

        Entry(Thread thread, Context context, ErrorMonitor monitor, Entry outer) {
            this.thread = thread;
            this.context = context;
            this.monitor = monitor;
            this.outer = outer;
            this.startTime = System.currentTimeMillis();
            // The progress clock starts at registration, so a stall is measured from the start
            // until the first update.
            this.lastProgressTime = startTime;
        }

        public Thread getThread()              { return thread; }
        public Context getContext()            { return context; }
        public ErrorMonitor getMonitor()       { return monitor; }
        public long getStartTime()             { return startTime; }
        public long getLastProgressTime()      { return lastProgressTime; }

        /** Records the latest instruction counter; returns true if it advanced. */
        public boolean updateProgress(int events, long now) {
            // Any change counts as progress, including a counter that goes down.
            boolean progressed = events != lastEvents;
            if (progressed) {
                lastEvents = events;
                lastProgressTime = now;
            }
            return progressed;
        }

        /** Records the latest CPU reading; returns the busy ratio (-1 if unknown). */
        public double updateCpu(long cpuNanos, long now) {
            double ratio = -1.0;
            if (cpuNanos >= 0 && lastCpuNanos >= 0 && now > lastCpuSampleNanos) {
                // CPU time over wall time between samples, e.g. 50,000,000 ns CPU over 100,000,000
                // ns gives 0.5; both arguments must share a unit.
                ratio = (double) (cpuNanos - lastCpuNanos) / (double) (now - lastCpuSampleNanos);
            }
            // Stored even when no ratio was produced, so the next call has a baseline; a negative
            // reading suppresses the next ratio too.
            lastCpuNanos = cpuNanos;
            lastCpuSampleNanos = now;
            return ratio;
        }

        /** Timestamp when CPU-busy was first seen this spike, or 0 if no active spike. */
        public long getCpuBusySince() { return cpuBusySince; }
        /** Sets the start of a CPU-busy spike (0 clears it). */
        public void setCpuBusySince(long ts) { cpuBusySince = ts; }

        public boolean isWarned() { return warned; }
        public void setWarned()   { this.warned = true; }
        public boolean isActed()  { return acted; }
        public void setActed()    { this.acted = true; }
        public boolean isLeakReported() { return leakReported; }
        public void setLeakReported()   { this.leakReported = true; }
    }

    /** Live workflow executions keyed by the thread that ran {@code doTopCall}. */
    private static final ConcurrentHashMap<Thread, Entry> ACTIVE = new ConcurrentHashMap<>();

    /** Kill switch; when false, {@link #register} is a no-op. */
    private static volatile boolean enabled = false;

    /** Enables or disables live execution tracking. Clears state on disable. */
    public static void setEnabled(boolean value) {
        enabled = value;
        if (!value) {
            // Entries handed out before this still reach unregister, which then finds nothing to
            // restore or remove.
            ACTIVE.clear();
        }
    }

    /** @return whether execution tracking is currently enabled. */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Registers an execution for the current thread. On a nested re-entry the
     * previous (outer) entry is captured so the inner {@link #unregister} can
     * restore it.
     * @return the entry to hand back to {@link #unregister}, or {@code null}
     *         when tracking is disabled.
     */
    public static Entry register(Context cx, ErrorMonitor monitor) {
        if (!enabled) {
            return null;
        }
        Thread t = Thread.currentThread();
        // The current entry, if any, becomes the outer one; it is null for a top-level call.
        Entry entry = new Entry(t, cx, monitor, ACTIVE.get(t));
        ACTIVE.put(t, entry);
        return entry;
    }

    /**
     * Removes the execution from the registry. For a nested frame the outer
     * entry is restored; for a top-level frame the thread is cleared. Clears
     * a kill flag or thread interrupt set on this entry so stale state cannot
     * spill into later executions on a pooled thread.
     */
    public static void unregister(Entry entry) {
        if (entry == null) {
            return;
        }
        // While tracking is disabled the outer entry is not restored.
        if (entry.outer != null && enabled) {
            ACTIVE.put(entry.thread, entry.outer);
        } else {
            // The two-argument remove leaves the map alone if another entry has replaced this one.
            ACTIVE.remove(entry.thread, entry);
        }

        // Holds the same lock as requestKill and interrupt, so once finished is set neither can
        // act on this context or thread.
        synchronized (entry) {
            entry.finished = true;
            if (entry.acted) {
                // Only reset the context that was acted on.
                ((ContextFactoryEx.ContextEx) entry.context).killRequested = false;
            }
            if (entry.interrupted) {
                // interrupted() also clears the flag — that is the intent.
                Thread.interrupted();
            }
        }

        // Logged only for executions that were warned about or acted on; pal is 0 without a
        // monitor.
        if (entry.warned || entry.acted) {
            LogFactory.getLog(ExecutionRegistry.class).warn(
                    "Previously flagged workflow execution finished: pal=" + (entry.monitor == null ? 0 : entry.monitor.getPalId())
                            + " thread=" + entry.thread.getName() + " elapsedMs="
                            + (System.currentTimeMillis() - entry.startTime) + " actedOn=" + entry.acted);
        }
    }

    /** Requests a hard termination of the execution running on {@code thread}. */
    public static boolean requestKill(Thread thread) {
        // A null or untracked thread yields false.
        return requestKill(thread == null ? null : ACTIVE.get(thread));
    }

    /**
     * Requests a hard termination of {@code entry}. Returns false if the entry
     * is unknown or has already finished.
     */
    public static boolean requestKill(Entry entry) {
        if (entry == null) {
            return false;
        }
        synchronized (entry) {
            if (entry.finished) {
                return false;
            }
            // Marks the entry so unregister later resets the kill flag on this context.
            entry.acted = true;
            // The script is aborted at the next instruction-observer tick.
            ((ContextFactoryEx.ContextEx) entry.context).killRequested = true;
            return true;
        }
    }

    /**
     * Interrupts the thread running {@code entry}. Soft, best-effort: does not
     * reach external locks, native calls or synchronized-wait-for-entry.
     */
    public static boolean interrupt(Entry entry) {
        if (entry == null) {
            return false;
        }
        synchronized (entry) {
            if (entry.finished) {
                return false;
            }
            entry.interrupted = true;
            // Interrupting under the lock keeps it from landing after unregister has cleared the
            // interrupt state.
            entry.thread.interrupt();
            return true;
        }
    }

    /** @return live entries; callers iterating this must not mutate it. */
    public static Collection<Entry> snapshot() {
        // A live view of the map, not a copy; iteration reflects concurrent registrations and
        // removals.
        return ACTIVE.values();
    }

    /** @return number of currently tracked executions. */
    public static int size() {
        return ACTIVE.size();
    }
}
