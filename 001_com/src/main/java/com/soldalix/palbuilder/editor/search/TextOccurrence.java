package com.soldalix.palbuilder.editor.search;

/**
 * <p>
 * Позиция найденного вхождения текста.</p>
 */
public class TextOccurrence {

    /**
     * These are offsets in the document. The setters clamp negatives to 0, but the constructor
     * stores values unchanged.
     */
    private int lineStart = 0;
    private int wordStart = 0;
    private int wordEnd = 0;

    /**
     * No clamping here: negative arguments are kept as given.
     */
    public TextOccurrence(int lineStart, int wordStart, int wordEnd) {
        this.lineStart = lineStart;
        this.wordStart = wordStart;
        this.wordEnd = wordEnd;
    }

    /**
     * Возвращает позицию, с которой начинается строка, содержащая это вхождение.
     */
    public int getLineStart() {
        return lineStart;
    }

    /**
     * Возвращает начальный индекс этого вхождения в документе.
     */
    public int getWordStart() {
        return wordStart;
    }

    /**
     * Возвращает конечный индекс этого вхождения в документе.
     */
    public int getWordEnd() {
        return wordEnd;
    }

    /**
     * Устанавливает начало строки; отрицательное значение заменяется нулём.
     *
     * @param lineStart
     */
    public void setLineStart(int lineStart) {
        this.lineStart = (lineStart < 0 ? 0 : lineStart);
    }

    /**
     * Устанавливает конец вхождения; отрицательное значение заменяется нулём.
     *
     * @param wordEnd
     */
    public void setWordEnd(int wordEnd) {
        this.wordEnd = (wordEnd < 0 ? 0 : wordEnd);
    }

    /**
     * Устанавливает начало вхождения; отрицательное значение заменяется нулём.
     *
     * @param wordStart
     */
    public void setWordStart(int wordStart) {
        this.wordStart = (wordStart < 0 ? 0 : wordStart);
    }
}
