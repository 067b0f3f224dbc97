/*
 * Holds an avatar image's bytes together with two timestamps, lastModified and lastSubmitted, that
 * are stored as given. setAvatar keeps the caller's array without copying it.
 */
package com.soldalix.palbuilder.webstart.model;

public class Avatar {
	
	// =========================================================================
	// = Fields
	// =========================================================================

	private byte[] avatar;

	private long lastModified;

	private long lastSubmitted;

	// =========================================================================
	// = Accessors
	// =========================================================================

	public byte[] getAvatar() {
		return avatar;
	}

	public void setAvatar(byte[] avatar) {
		this.avatar = avatar;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public long getLastSubmitted() {
		return lastSubmitted;
	}

	public void setLastSubmitted(long lastSubmitted) {
		this.lastSubmitted = lastSubmitted;
	}
}
