/*
 * A parser finding with a severity, a position and a text. The text is built once from its parts.
 * The message and the line can be changed after construction, while the severity and the column
 * cannot.
 */
package com.soldalix.framework.scripting;

/**
 * A finding of a script parser at a line (1-based) and column (0-based).
 */
public class ParserMessage {

    public enum Severity { ERROR, WARNING, INFO }

    private final Severity severity;
    private String message;
    private int line;
    private final int column;

    /**
     * The text is the parts one after the other.
     */
    public ParserMessage(Severity severity, int line, int column, Object... parts) {
        this.severity = severity;
        this.line = line;
        this.column = column;
        StringBuilder text = new StringBuilder();
        for (Object part : parts)
            text.append(String.valueOf(part));
        this.message = text.toString();
    }

    public Severity getSeverity() {
        return severity;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public int getColumn() {
        return column;
    }
}
