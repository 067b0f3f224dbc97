package com.soldalix.core.pdf.util;

/**
 * A matrix representing translation, rotation, scaling and skewing.
 */
public class TransformMatrix {

	/**
	 * Values follow the PDF matrix order [a b c d e f].
	 */
	public float a;
	public float b;
	public float c;
	public float d;
	public float e;
	public float f;

	/**
	 * Constructor
	 */
	public TransformMatrix(float a, float b, float c, float d, float e, float f) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
		this.e = e;
		this.f = f;
	}

	/**
	 * Performs this transformation on a point
	 * 
	 * @param p
	 *            original point
	 * @return transformed point
	 */
	public Point transform(Point p) {
		// x' = a*x + c*y + e and y' = b*x + d*y + f.
		float tx = this.a * p.x + this.c * p.y + this.e;
		float ty = this.b * p.x + this.d * p.y + this.f;
		return new Point(tx, ty);
	}

	/**
	 * Performs this transformation on a point
	 * 
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @return transformed point
	 */
	public Point transform(float x, float y) {
		float tx = this.a * x + this.c * y + this.e;
		float ty = this.b * x + this.d * y + this.f;
		return new Point(tx, ty);
	}

	/**
	 * Creates a transformation matrix to handle a translation
	 * 
	 * @param tx
	 *            translation along the x axis
	 * @param ty
	 *            translation along the y axis
	 * @return transformation matrix
	 */
	public static TransformMatrix translate(float tx, float ty) {
		// translate(5, 3).transform(1, 1) gives (6, 4).
		return new TransformMatrix(1, 0, 0, 1, tx, ty);
	}

	/**
	 * Creates a transformation matrix to handle a scaling
	 * 
	 * @param sx
	 *            scale along the x axis
	 * @param sy
	 *            scale along the y axis
	 * @return transformation matrix
	 */
	public static TransformMatrix scale(float sx, float sy) {
		// scale(2, 3).transform(1, 1) gives (2, 3); the origin stays fixed.
		return new TransformMatrix(sx, 0, 0, sy, 0, 0);
	}
}
