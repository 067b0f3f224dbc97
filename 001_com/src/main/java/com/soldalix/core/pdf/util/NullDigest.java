/*
 * Digest that ignores all input and always returns the fixed bytes given to the constructor, so
 * its size is that array's length.
 */
package com.soldalix.core.pdf.util;

import org.bouncycastle.crypto.Digest;

public class NullDigest implements Digest {

	private byte[] digest;

	public NullDigest(byte[] digest) {
		this.digest = digest;
	}

	public String getAlgorithmName() {
		return "Null";
	}

	public int getDigestSize() {
		return this.digest.length;
	}

	public void update(byte in) { /* Do Nothing */
	}

	public void update(byte[] in, int inOff, int len) { /* Do Nothing */
	}

	/**
	 * The target array needs at least digest.length bytes free from outOff, or arraycopy throws.
	 */
	public int doFinal(byte[] out, int outOff) {
		System.arraycopy(this.digest, 0, out, outOff, this.digest.length);
		return this.digest.length;
	}

	public void reset() { /* Do Nothing */
	}
}
