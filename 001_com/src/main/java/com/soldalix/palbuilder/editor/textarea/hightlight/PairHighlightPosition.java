/*
 * Extends HighlightPosition with a second span, the position and size of the paired delimiter, so
 * one object can describe both ends of a matched pair. The first span is handed to the superclass
 * constructor. pairPosition and pairSize stay at their int default of 0 unless the four-argument
 * constructor or the setters assign them.
 */
package com.soldalix.palbuilder.editor.textarea.hightlight;

public class PairHighlightPosition
    extends HighlightPosition{
    private int pairPosition;
    private int pairSize;

    public PairHighlightPosition(int position, int size){
        super(position, size);
    }

    public PairHighlightPosition(){

    }

    public PairHighlightPosition(int position, int size, int pairPosition, int pairSize){
        super(position, size);
        this.pairPosition = pairPosition;
        this.pairSize = pairSize;
    }

    public int getPairPosition(){
        return pairPosition;
    }

    public void setPairPosition(int pairPosition){
        this.pairPosition = pairPosition;
    }

    public int getPairSize(){
        return pairSize;
    }

    public void setPairSize(int pairSize){
        this.pairSize = pairSize;
    }
}
