package com.soldalix.core.pdf;

/**
 * Defaults are the Standard filter, version 2, revision 2, a 40-bit key and empty passwords.
 */
public class PdfStandardEncryptionSpec {
	
	/**
	 * Starting mask that setPermissions and clearPermissions modify.
	 */
	private static final int DEFAULT_PERMISSIONS = (int) 0xFFFFF0C0L;
	
	public static final int FLAG_PRINT_DOCUMENT = 0x04;
	public static final int FLAG_MODIFY_DOCUMENT = 0x08;
	public static final int FLAG_COPY_CONTENT = 0x10;
	public static final int FLAG_MODIFY_ANNOTATIONS = 0x20;
	public static final int FLAG_MODIFY_FORM_FIELDS = 0x100;
	public static final int FLAG_EXTRACT_FOR_ACCESSIBILITY = 0x200;
	public static final int FLAG_ASSEMBLE_DOCUMENT = 0x400;
	public static final int FLAG_HIGH_QUALITY_PRINT = 0x800;

	protected String filter = "Standard";
	protected int version = 2;
	protected int revision = 2;
	protected int keyLength = 40;
	protected int permissions = DEFAULT_PERMISSIONS;
	protected String ownerPassword = "";
	protected String userPassword = "";
	
	public PdfStandardEncryptionSpec() {
		super();
	}

	public String getFilter() {
		return this.filter;
	}

	public int getVersion() {
		return this.version;
	}
	
	public int getRevision() {
		return this.revision;
	}

	public int getKeyLength() {
		return this.keyLength;
	}

	public int getPermissions() {
		return this.permissions;
	}
	
	public String getOwnerPassword() {
		return this.ownerPassword;
	}

	public String getUserPassword() {
		return this.userPassword;
	}
	
	/**
	 * Sets the key <code>length</code> in bits.
	 * 
	 * @param keyLength the key length
	 */
	public void setKeyLength(int keyLength) {
		// The value is stored without any range check.
		this.keyLength = keyLength;
	}
	
	/**
	 * Sets specific permissions using the flags property.
	 * They can be combined together.
	 * 
	 * @param flag the permission flag
	 */
	public void setPermissions(int flag) {
		// Bits are ORed into the current mask, never replacing it; e.g.
		// setPermissions(FLAG_PRINT_DOCUMENT | FLAG_COPY_CONTENT) sets 0x14.
		this.permissions |= flag;
	}
	
	/**
	 * Clears specific permissions using the flags property.
	 * They can be combined together.
	 * 
	 * @param flag the permission flag
	 */
	public void clearPermissions(int flag) {
		// Only the given bits are cleared; e.g. clearPermissions(FLAG_MODIFY_DOCUMENT) drops 0x08
		// and keeps every other bit.
		this.permissions &= ~flag;
	}
	
	/**
	 * A null user password becomes empty, and a null owner password copies the user one; e.g.
	 * ("a", null) gives "a" for both.
	 */
	public void setPasswords(String userPassword, String ownerPassword) {
		this.userPassword = userPassword != null ? userPassword : "";
		this.ownerPassword = ownerPassword != null ? ownerPassword : this.userPassword;
	}
	
	public void setVersion(int version) {
		this.version = version;
	}
	
	public void setRevision(int revision) {
		this.revision = revision;
	}
	
}
