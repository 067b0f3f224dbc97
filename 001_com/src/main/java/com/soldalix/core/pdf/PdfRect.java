/*
 * PdfRect holds a rectangle as four float edges (left, bottom, right, top). It can be built from
 * ints, from floats, or from a four-number COSArray, and is written back as a COSArray in that
 * same order. Derived rectangles from getBoundBox, getInsetRect and scaleRect are new instances,
 * while fixPrecision changes this rectangle's edges in place.
 */
package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.util.PdfMath;
import com.soldalix.core.pdf.util.Point;
import com.soldalix.core.pdf.util.TransformMatrix;

public class PdfRect {
	// distances from the origin
	protected float left;
	protected float bottom;
	protected float right;
	protected float top;

	public PdfRect(int llx, int lly, int urx, int ury) {
		this.left = llx;
		this.bottom = lly;
		this.right = urx;
		this.top = ury;
	}

	public PdfRect(float llx, float lly, float urx, float ury) {
		this.left = llx;
		this.bottom = lly;
		this.right = urx;
		this.top = ury;
	}

	public PdfRect(COSArray array) {
		// Any size other than four is rejected before reading, and each entry is cast to
		// COSNumber, so a non-numeric entry fails with a ClassCastException.
		if (array.size() != 4) {
			throw new IllegalArgumentException("array size MUST be 4");
		}
		this.left = ((COSNumber) array.get(0)).floatValue();
		this.bottom = ((COSNumber) array.get(1)).floatValue();
		this.right = ((COSNumber) array.get(2)).floatValue();
		this.top = ((COSNumber) array.get(3)).floatValue();
	}

	public PdfRect cloneRect() {
		return new PdfRect(left, bottom, right, top);
	}
	
	public COSArray getPdfObject() {
		COSArray array = new COSArray();
		array.add(new COSNumber(left));
		array.add(new COSNumber(bottom));
		array.add(new COSNumber(right));
		array.add(new COSNumber(top));
		return array;
	}

	public PdfRect getBoundBox() {
		// Keeps the size but moves the corner to the origin; for example, [10 20 110 70] gives [0
		// 0 100 50].
		return new PdfRect(0, 0, (right - left), (top - bottom));
	}

	public PdfRect getInsetRect(float inset) {
		PdfRect r = cloneRect();
		r.left += inset; // bottom-left corner
		r.bottom += inset; // bottom-left corner
		r.right -= inset; // top-right corner
		r.top -= inset; // top-right corner
		return r;
	}

	public float getLeft() { return left; }
	public float getBottom() { return bottom; }
	public float getRight() { return right; }
	public float getTop() { return top; }

	public float getWidth() { return right - left; }
	public float getHeight() { return top - bottom; }
	
	public Point centerRect(float width, float height) {
		// The offsets are relative to the lower-left corner; for example, a width of 100 and a box
		// width of 60 give tx = 20.
		float tx = (getWidth() - width) / 2f;
		float ty = (getHeight() - height) / 2f;
		return new Point(tx, ty);
	}
	
	public PdfRect scaleRect(float percent) {
		float sx = percent;
		float sy = percent;
		final TransformMatrix s = TransformMatrix.scale(sx, sy);
		// The same factor goes to both axes; centerRect plus the left/bottom shift keeps the
		// scaled box centered on this rectangle.
		Point ur = s.transform(getWidth(), getHeight());
		Point c = centerRect(ur.x, ur.y);
		final TransformMatrix t = TransformMatrix.translate(c.x + left, c.y + bottom);
		Point ll = t.transform(0f, 0f);
		ur = t.transform(ur);
		return new PdfRect(ll.x, ll.y, ur.x, ur.y);
	}

	@Override
	public String toString() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append('[');
		sbuf.append(left);
		sbuf.append(' ');
		sbuf.append(bottom);
		sbuf.append(' ');
		sbuf.append(right);
		sbuf.append(' ');
		sbuf.append(top);
		sbuf.append(']');
		
		return sbuf.toString();
	}
	
	/**
	 * Rounds each edge in place, so every earlier holder of this instance sees the change.
	 */
	public void fixPrecision(int precision) {
		left = PdfMath.round(left, precision);
		bottom = PdfMath.round(bottom, precision);
		right = PdfMath.round(right, precision);
		top = PdfMath.round(top, precision);
	}
}
