package com.soldalix.framework.pal.workflow;

/**
 * The lines [start, end) that one file takes in a merged workflow, 1-based.
 */
public class Range {
    private final int start;
    private final int end;

    public Range(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    /**
     * The line of the file for a line of the merged workflow: its start line gives 1.
     */
    public int getRelativeValue(int line) {
        return line - start + 1;
    }
}
