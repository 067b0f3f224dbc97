/*
 * Holds the email entries of one pal on one environment. The store is identified by a key that is
 * derived from the environment URL and the pal guid, so the same pal on different environments
 * gets separate stores.
 */
package com.soldalix.palbuilder.webstart.email;

import com.veldalor.palbuilder.EmailEntry;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.Environment;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class PalEmailStore implements Serializable {

	// =========================================================================
	// = Fields
	// =========================================================================

	private final String key;

	private final String environment;

	private final String palGuid;

	private String palName;

	private String lastId;

	private final List<EmailEntry> entries = new ArrayList<>();

	// =========================================================================
	// = Constructor
	// =========================================================================

	public PalEmailStore(String palGuid, Environment env) {
		this.palGuid = palGuid;
		this.environment = env.getUrl();
		// The key depends on both values. The same guid on two environment URLs yields two
		// different keys.
		this.key = genId(palGuid, env);
	}

	// =========================================================================
	// = Accessors
	// =========================================================================

	private static String genId(String palGuid, Environment env) {
		try {
			// SHA-1 is computed over the UTF-8 bytes of the environment URL, then "/", then the
			// UTF-8 bytes of the guid. The digest is encoded with PalbuilderUtil.encodeBase16.
			MessageDigest dig = MessageDigest.getInstance("SHA1");
			dig.update(env.getUrl().getBytes(Charset.forName("UTF-8")));
			dig.update("/".getBytes());
			dig.update(palGuid.getBytes(Charset.forName("UTF-8")));
			return PalbuilderUtil.encodeBase16(dig.digest());
		} catch (NoSuchAlgorithmException ex) {
			Log.error(ex);
			// When SHA-1 is unavailable the key is null; the error is only logged.
			return null;
		}
	}

	public String getLastId() {
		return lastId;
	}

	public void setLastId(String lastId) {
		this.lastId = lastId;
	}

	public String getPalGuid() {
		return palGuid;
	}

	public String getPalName() {
		return palName;
	}

	public void setPalName(String palName) {
		this.palName = palName;
	}

	public List<EmailEntry> getEntries() {
		// Returns the live list, so callers add and remove entries directly on the store.
		return entries;
	}

	public String getKey() {
		return key;
	}

	public String getEnvironment() {
		return environment;
	}

	public EmailEntry getEntry(String id) {
		for (EmailEntry e : this.entries) {
			// id must not be null. If several entries share an id, the first in list order is
			// returned.
			if (id.equals(e.getId())) {
				return e;
			}
		}
		return null;
	}
}
