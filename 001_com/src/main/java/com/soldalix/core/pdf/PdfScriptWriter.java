/*
 * Builds PDF content-stream text in memory: each operator method writes its operands separated by
 * spaces, then the operator token and a newline, through a buffered character writer over a
 * ByteArrayOutputStream. Floats pass through stringValue, so whole numbers print without a decimal
 * point and no value uses exponent notation. Helper methods (rect, image, circle, writeBackground)
 * are built from the single-operator methods. I/O errors are logged when a log is present and
 * never thrown. Nothing tracks nesting, so callers must pair q with Q and BT with ET themselves,
 * and bytes reach the buffer only after a flush in getBytes or close.
 */
package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSString;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;

/**
 * This class contains functionality to write PDF content stream operators to a byte buffer.
 * 
 */
public class PdfScriptWriter {
    /**
     * Fraction of the radius used as the control-point offset, so that one cubic Bezier segment
     * approximates a quarter circle; for radius 10 the offset is about 5.52.
     */
    private static final float KAPPA = .5522848F;
    /**
     * Buffers characters, so text written here may not be in byteBuf until the writer is flushed.
     */
    protected Writer writer;
    /**
     * Holds the encoded operator text that getBytes copies out and clear empties.
     */
    protected ByteArrayOutputStream byteBuf;
    /**
     * May be null; every catch block checks it before reporting.
     */
    protected PdfLogObserver log;

    /**
     * Creates a new instance of PdfScriptWriter with a logger reference
     * @param log
     */
    public PdfScriptWriter(PdfLogObserver log) {
        this.log = log;
        byteBuf = new ByteArrayOutputStream();
        // With no charset given, OutputStreamWriter encodes characters with the platform default
        // charset.
        writer = new BufferedWriter(new OutputStreamWriter(byteBuf));
    }

    /**
     * Marked Content BMC
     * 
     * @param tag
     */
    public void BMC(COSName tag) {
        try {
            // String.valueOf writes the name's toString form, or the text "null" when tag is null.
            writer.write(String.valueOf(tag));
            writer.write(" BMC\n");
        } catch (IOException e) {
            if (log != null) {
                // The exception is logged with an empty message and then swallowed, so the caller
                // returns normally even if the operator was only partly written.
                log.error("", e);
            }
        }
    }

    /**
     * Start Text Object
     */
    public void BT() {
        try {
            writer.write("BT\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * Bezier curve with 3 points
     */
    public void c(float x1, float y1, float x2, float y2, float x3, float y3) {
        try {
            // Operands come before the operator, as PDF requires, e.g. c(1, 2, 3, 4.5f, 6, 7)
            // writes "1 2 3 4.5 6 7 c".
            writer.write(stringValue(x1));
            writer.write(' ');
            writer.write(stringValue(y1));
            writer.write(' ');
            writer.write(stringValue(x2));
            writer.write(' ');
            writer.write(stringValue(y2));
            writer.write(' ');
            writer.write(stringValue(x3));
            writer.write(' ');
            writer.write(stringValue(y3));
            writer.write(" c\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * Draws an external object
     * @param name XObject resource name
     */
    public void Do(COSName name) {
        try {
            // The name must already be registered as an XObject in the resources of the stream
            // that receives these bytes.
            writer.write(String.valueOf(name));
            writer.write(" Do\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * End Marked Content EMC
     */
    public void EMC() {
        try {
            writer.write("EMC\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * End Text Object ET
     */
    public void ET() {
        try {
            writer.write("ET\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * Fill with Non-zero Path rule f
     */
    public void f() {
        try {
            writer.write("f\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * Set color space to device gray
     * 
     * @param gray
     */
    public void g(float gray) {
        try {
            writer.write(stringValue(gray));
            writer.write(" g\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * Stroke Color Gray G
     */
    public void G(float gray) {
        try {
            writer.write(stringValue(gray));
            writer.write(" G\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * Line To l
     */
    public PdfScriptWriter l(float x, float y) {
        // Returns this, like m, so path segments can be chained, e.g. m(0, 0).l(10, 0).l(10, 10).
        try {
            writer.write(stringValue(x));
            writer.write(' ');
            writer.write(stringValue(y));
            writer.write(" l\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
        return this;
    }

    /**
     * Move To m
     */
    public PdfScriptWriter m(float x, float y) {
        try {
            writer.write(stringValue(x));
            writer.write(' ');
            writer.write(stringValue(y));
            writer.write(" m\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
        return this;
    }

    /**
     * End Path n
     */
    public void n() {
        // Ends the current path without filling or stroking it; after W this applies the clip.
        try {
            writer.write("n\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * Save Graphics State q
     */
    public void q() {
        try {
            writer.write("q\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * Restore Graphics State Q
     */
    public void Q() {
        try {
            writer.write("Q\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * Construct Rectangle re
     */
    public void re(float x, float y, float width, float height) {
        try {
            writer.write(stringValue(x));
            writer.write(' ');
            writer.write(stringValue(y));
            writer.write(' ');
            writer.write(stringValue(width));
            writer.write(' ');
            writer.write(stringValue(height));
            writer.write(" re\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * Constructs a rectangle path
     */
    public void rect(PdfRect rect) {
        // re takes an origin plus a size, so the left and bottom edges become the origin and the
        // width and height follow from the rectangle.
        re(rect.left, rect.bottom, rect.getWidth(), rect.getHeight());
    }

    /**
     * Stroke Color RGB
     */
    public void RG(float r, float g, float b) {
        try {
            writer.write(stringValue(r));
            writer.write(' ');
            writer.write(stringValue(g));
            writer.write(' ');
            writer.write(stringValue(b));
            writer.write(" RG\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * Set rgb nonstroking color space
     * 
     * @param r
     * @param g
     * @param b
     */
    public void rg(float r, float g, float b) {
        try {
            writer.write(stringValue(r));
            writer.write(' ');
            writer.write(stringValue(g));
            writer.write(' ');
            writer.write(stringValue(b));
            writer.write(" rg\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * Close Path and Stroke Path s
     */
    public void s() {
        // Unlike S, this first closes the subpath back to its starting point and then strokes it.
        try {
            writer.write("s\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * Stroke Path S
     */
    public void S() {
        try {
            writer.write("S\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * Set Text Matrix Tm
     */
    public void Tm(float a, float b, float c, float d, float e, float f) {
        try {
            writer.write(stringValue(a));
            writer.write(' ');
            writer.write(stringValue(b));
            writer.write(' ');
            writer.write(stringValue(c));
            writer.write(' ');
            writer.write(stringValue(d));
            writer.write(' ');
            writer.write(stringValue(e));
            writer.write(' ');
            writer.write(stringValue(f));
            writer.write(" Tm\n");
        } catch (IOException ioEx) {
            // The catch variable is named ioEx because the parameter e already uses that name.
            if (log != null) {
                log.error("", ioEx);
            }
        }
    }

    /**
     * Move Text Td
     */
    public void Td(float Tx, float Ty) {
        try {
            writer.write(stringValue(Tx));
            writer.write(' ');
            writer.write(stringValue(Ty));
            writer.write(" Td\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * Set Text Font and Size Tf
     * 
     * @param fontAlias - font resource name
     * @param size
     */
    public void Tf(COSName fontAlias, float size) {
        try {
            writer.write(String.valueOf(fontAlias));
            writer.write(' ');
            writer.write(stringValue(size));
            writer.write(" Tf\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * Text Show Tj
     */
    public void Tj(COSString text) {
        try {
            // The string is written as String.valueOf renders the COSString.
            writer.write(String.valueOf(text));
            writer.write(" Tj\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * Set Text Leading TL
     */
    public void TL(float leading) {
        try {
            writer.write(stringValue(leading));
            writer.write(" TL\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * Move to Next Line T*
     */
    public void Tstar() {
        try {
            writer.write("T*\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * Move to Next Line and Show Text '
     */
    public void Tquote(COSString text) {
        try {
            writer.write(String.valueOf(text));
            // The ' operator moves down by the current leading before it shows the text, so TL
            // should be set first or the lines will not be spaced.
            writer.write(" '\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * Bezier curve with 2 points
     */
    public void v(float x2, float y2, float x3, float y3) {
        // The first control point is taken to be the current point, so only the second control
        // point and the end point are given.
        try {
            writer.write(stringValue(x2));
            writer.write(' ');
            writer.write(stringValue(y2));
            writer.write(' ');
            writer.write(stringValue(x3));
            writer.write(' ');
            writer.write(stringValue(y3));
            writer.write(" v\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * Set Line Width w
     */
    public void w(float lineWidth) {
        try {
            writer.write(stringValue(lineWidth));
            writer.write(" w\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * Clip W
     */
    public void W() {
        try {
            writer.write("W\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * Bezier curve with 3 points (2 coincident)
     */
    public void y(float x1, float y1, float x3, float y3) {
        // The second control point is taken to be the end point, so only the first control point
        // and the end point are given.
        try {
            writer.write(stringValue(x1));
            writer.write(' ');
            writer.write(stringValue(y1));
            writer.write(' ');
            writer.write(stringValue(x3));
            writer.write(' ');
            writer.write(stringValue(y3));
            writer.write(" y\n");
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * Concatenate Matrix
     * 
     * @param a
     * @param b
     * @param c
     * @param d
     * @param e
     * @param f
     */
    public void cm(float a, float b, float c, float d, float e, float f) {
        try {
            writer.write(stringValue(a));
            writer.write(' ');
            writer.write(stringValue(b));
            writer.write(' ');
            writer.write(stringValue(c));
            writer.write(' ');
            writer.write(stringValue(d));
            writer.write(' ');
            writer.write(stringValue(e));
            writer.write(' ');
            writer.write(stringValue(f));
            writer.write(" cm\n");
        } catch (IOException ex) {
            if (log != null) {
                log.error("", ex);
            }
        }
    }

    /**
     * Draws an external image object
     * @param imageAlias XObject resource name
     */
    public void image(COSName imageAlias, float x, float y, float width, float height) {
        // The image is drawn in a unit square, so cm scales it to width by height and moves it to
        // x, y; for example, image(alias, 10, 20, 100, 50) writes q, "100 0 0 50 10 20 cm", "alias
        // Do" and Q, and q/Q keep the matrix change to this one image.
        q();
        cm(width, 0, 0, height, x, y);
        Do(imageAlias);
        Q();
    }

    /**
     * Draw a circle
     * 
     * @param x midpoint
     * @param y midpoint
     * @param radius of the circle
     */
    public void circle(float x, float y, float radius) {
        // Draws four Bezier quarter arcs from the leftmost point through the top, right and bottom
        // back to the left, with each control point offset by KAPPA times radius along the
        // tangent. The path is neither closed nor painted here, so the caller must follow it with
        // f, S or a similar operator.
        float controlOffset = KAPPA * radius;
        m(x - radius, y);
        c(x - radius, y + controlOffset, x - controlOffset, y + radius, x, y + radius);
        c(x + controlOffset, y + radius, x + radius, y + controlOffset, x + radius, y);
        c(x + radius, y - controlOffset, x + controlOffset, y - radius, x, y - radius);
        c(x - controlOffset, y - radius, x - radius, y - controlOffset, x - radius, y);
    }

    /**
     * Flushes the writer into the underlying buffer.
     */
    public void close() {
        try {
            // Only flushes. The writer and buffer are not closed, so later writes still work.
            writer.flush();
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
    }

    /**
     * Returns the everything in the underlying byte buffer. The buffer is not reset
     * 
     * @return contents of the underlying byte buffer
     */
    public byte[] getBytes() {
        try {
            // Characters may still be held in the BufferedWriter or the encoder, and without this
            // flush the most recent operators would be missing from the result.
            writer.flush();
            // toByteArray returns a copy and leaves the buffer intact, so each call returns
            // everything written since the last clear.
            return byteBuf.toByteArray();
        } catch (IOException e) {
            if (log != null) {
                log.error("", e);
            }
        }
        // Reached only when the flush fails; the error has been logged and the caller gets an
        // empty array.
        return new byte[0];
    }

    /**
     * Resets the underlying byte buffer
     */
    public void clear() {
        // Only byteBuf is emptied. Characters still pending in the writer are kept and land in the
        // buffer at the next flush.
        byteBuf.reset();
    }

    /**
     * Returns floats as Integers when there is no fractional component, its float value otherwise
     * 
     * @param f
     * @return value as string data
     */
    private String stringValue(float f) {
        // The cast truncates toward zero, so a zero difference means f is whole: 3.0f gives "3",
        // -2.0f gives "-2", and 2.5f leaves 0.5 and takes the else branch.
        int n = (int) f;
        if (((f - n) == 0)) {
            return Integer.toString(n);
        } else {
            String s = Float.toString(f);
            // Float.toString uses exponent notation for magnitudes below 0.001 or from 10 million
            // up, which content streams do not accept; for example 0.0001f gives "1.0E-4", which
            // BigDecimal rewrites as "0.00010".
            return s.indexOf('E') < 0 ? s : new BigDecimal(s).toPlainString();
        }
    }

    /**
     * Writes the background content stream
     * 
     * @param background
     * @param boundBox
     */
    public void writeBackground(COSArray background, PdfRect boundBox) {
        // A null array means there is no background, and nothing is written.
        if (background == null) {
            return;
        }

        // The array length selects the color operator: one entry sets gray with g, three set RGB
        // with rg, and the casts expect every entry to be a COSNumber.
        if (background.size() == 1) {
            COSNumber gray = (COSNumber) background.get(0);
            g(gray.floatValue());
        } else if (background.size() == 3) {
            COSNumber red = (COSNumber) background.get(0);
            COSNumber green = (COSNumber) background.get(1);
            COSNumber blue = (COSNumber) background.get(2);
            rg(red.floatValue(), green.floatValue(), blue.floatValue());
        } else {
            return; // other color spaces are not written
        }

        // Fills the whole bounding box with the color just set, using f. No q/Q surrounds this, so
        // the fill color stays in effect for whatever is written next.
        re(boundBox.getLeft(), boundBox.getBottom(), boundBox.getWidth(), boundBox.getHeight());
        f();
    }

}
