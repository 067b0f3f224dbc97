/*
 * Declares callbacks for bounding script runs: ContextFactoryEx aborts with a timeout when
 * reportInstructionCount returns false.
 */
package com.soldalix.framework.scripting.javascript;

public interface ErrorMonitor {

    boolean reportInstructionCount(long startTime, int instructionCount);

    int getInstructionObserverThreshold();

    long getPalId();

    void reportError(Throwable e);

    boolean setRunDate(long runDate);
}
