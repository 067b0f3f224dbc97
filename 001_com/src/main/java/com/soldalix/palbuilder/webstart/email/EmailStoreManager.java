/*
 * Keeps each email entry as an XML file named after its id in an "email" folder under the local
 * config directory. The single eager instance creates that folder when it is constructed. Entries
 * are written and read with PalXStreamUtil.
 */
package com.soldalix.palbuilder.webstart.email;

import com.veldalor.palbuilder.EmailEntry;
import com.veldalor.palbuilder.PalXStreamUtil;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.LocalConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class EmailStoreManager {
	private static final EmailStoreManager instance = new EmailStoreManager();
	private final File baseDir;

	private EmailStoreManager() {
		// mkdirs failure isn't checked here, so a missing folder shows up later as a failed write.
		this.baseDir = new File(LocalConfiguration.getConfigDir() + "/email");
		if (!baseDir.exists()) baseDir.mkdirs();
	}

	public static EmailStoreManager getInstance() {
		return instance;
	}

	/**
	 * Returns a new entry read from the file for the given entry's id, or null when no such file
	 * exists.
	 */
	public EmailEntry getEmailEntryContent(EmailEntry emailEntry) {
		File file = new File(baseDir, emailEntry.getId() + ".xml");
		if (file.exists()) {
			FileInputStream is = null;
			try {
				is = new FileInputStream(file);
				return (EmailEntry) PalXStreamUtil.getInstance().read(is);
			} catch (FileNotFoundException ex) {
				// Only FileNotFoundException is caught and logged, in which case null is returned.
				Log.error(ex);
			} finally {
				try {
					if (is != null) is.close();
				} catch (IOException ex) {
					Log.error(ex);
				}
			}
		}
		return null;
	}

	public void saveEmailEntryContent(EmailEntry emailEntry) {

		FileOutputStream os = null;
		try {
			File file = new File(baseDir, emailEntry.getId() + ".xml");
			// An existing file for the same id is overwritten. Any failure is only logged, and the
			// caller gets no status back.
			os = new FileOutputStream(file);
			os.write(PalXStreamUtil.getInstance().toByteArray(emailEntry));
			os.flush();
		} catch (Exception ex) {
			Log.error(ex);
		} finally {
			try {
				if (os != null) os.close();
			} catch (IOException ex) {
				Log.error(ex);
			}
		}
	}
}
