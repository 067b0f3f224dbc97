/*
 * A Point2D with float coordinates, built from an x and a y.
 */
package com.soldalix.core.pdf.util;

import java.awt.geom.Point2D;

public class Point extends Point2D.Float {

	private static final long serialVersionUID = 1L;

	public Point(float x, float y) {
		super(x, y);
	}
}
