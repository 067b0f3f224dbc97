/*
 * Holds a public X and Y integer pair with no behavior.
 */
package com.soldalix.core.pdf.afm;

public class Scale
{
    public int X;
    public int Y;
}
