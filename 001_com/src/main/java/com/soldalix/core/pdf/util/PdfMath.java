/*
 * Rounds to a number of decimal places by scaling by 10^precision, rounding, then scaling back.
 * For example, round(2.346, 2) gives 2.35.
 */
package com.soldalix.core.pdf.util;

public class PdfMath {

	public static float round(float a, int precision) {
		float factor = (float) Math.pow(10, precision);
		a *= factor;
		a = Math.round(a);
		return a / factor;
	}

	public static double round(double a, int precision) {
		double factor = Math.pow(10, precision);
		a *= factor;
		a = Math.round(a);
		return a / factor;
	}

}
