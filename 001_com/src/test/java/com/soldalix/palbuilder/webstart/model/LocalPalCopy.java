/*
 * Wraps a pal in a new client session under the given GUID, encodes the session with the default
 * plain content handler and writes the bytes into sessionDir, where a connector set to open
 * offline under that GUID can load it.
 */
package com.soldalix.palbuilder.webstart.model;

import com.soldalix.palbuilder.webstart.services.ContentHandlerFactory;
import com.veldalor.pal.Pal;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Test helper: writes a pal as the local copy that the program keeps of an open pal (the session
 * meta file), so that an offline open reads it back.
 */
public final class LocalPalCopy {

	/**
	 * Only the static write is used, so no instances are made.
	 */
	private LocalPalCopy() {
	}

	public static void write(Pal pal, String guid, Path sessionDir) throws IOException {
		ClientSession session = new ClientSession();
		session.setLocalGUID(guid);
		session.setPal(pal);
		// The file is named by the GUID plus ".meta"; Files.write with no options creates it or
		// truncates an existing one.
		Files.write(sessionDir.resolve(guid + ".meta"), ContentHandlerFactory.getInstance().getDefaultPlainHandler().encode(session));
	}
}
