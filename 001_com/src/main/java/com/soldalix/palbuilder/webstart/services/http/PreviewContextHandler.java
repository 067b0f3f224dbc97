package com.soldalix.palbuilder.webstart.services.http;

import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.palbuilder.PalInfoEx;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Preview server pal file handler.
 */
public class PreviewContextHandler extends ContextHandlerBase {

	/**
	 * map of common web file types
	 */
	public static final Map<String, String> MIME_TYPES = new HashMap<String, String>();

	static {
		// Keys are lowercase and include the dot, matching what getExtension returns.
		String prefix = "image/";
		MIME_TYPES.put(".gif", prefix + "gif");
		MIME_TYPES.put(".jpg", prefix + "jpeg");
		MIME_TYPES.put(".jpeg", prefix + "jpeg");
		MIME_TYPES.put(".png", prefix + "png");
		MIME_TYPES.put(".svg", prefix + "svg+xml");
		prefix = "text/";
		MIME_TYPES.put(".html", prefix + "html");
		MIME_TYPES.put(".htm", prefix + "html");
		MIME_TYPES.put(".xml", prefix + "html");
		MIME_TYPES.put(".xhtml", prefix + "html");
		MIME_TYPES.put(".xhtm", prefix + "html");
		MIME_TYPES.put(".txt", prefix + "plain");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		// decode the path
		String path = URLDecoder.decode(exchange.getRequestURI().getPath(),
				"UTF-8");

		// if a blank html requested
		if ("/webstartblank.html".equals(path)) {
			// Empty placeholder page, answered before any pal lookup.
			serveSuccess(new byte[0], "text/plain", exchange);
			return;
		}

		// resource chain prefix: /$<guid>/
		String chainGuid = null;
		// "/$abc/page/x.html" gives chainGuid "abc" and path "/page/x.html"; the +2 skips the
		// "/$".
		if (path.startsWith("/$")) {
			chainGuid = path.substring(2, path.indexOf('/', 2));
			path = path.substring(chainGuid.length() + 2);
		}

		// strip nx-ref/
		int refIndex = path.toLowerCase().lastIndexOf("nx-ref/");
		if (refIndex != -1) {
			// Only the text after the last "nx-ref/" (7 characters) is kept:
			// "/page/nx-ref/image/a.png" becomes "image/a.png".
			path = path.substring(refIndex + 7);
		}

		// idx is the slash ending the category. A category and a non-empty file name are both
		// required, otherwise 404.
		int idx = path.indexOf("/", 1);
		if (idx != -1 && idx + 1 != path.length()) {
			// get the pal
			PalbuilderModel model = PalbuilderModel.getInstance();
			Pal pal = null;
			if (chainGuid != null) {
				// A chain guid selects an imported dependency's pal; an unknown guid leaves pal
				// null, which gives a 404.
				for (PalInfoEx info : model.getSession().getDependencies()) {
					if (chainGuid.equals(info.getGuid())) {
						pal = info.getImportPal();
						break;
					}
				}
			} else {
				pal = model.getPal();
			}
			if (null != pal) {
				// get the type
				String fileTypeStr = path.substring(0, idx).replaceAll("/", "")
						.toLowerCase();

				// The file name keeps any later slashes; the category had its slashes removed, so
				// "/image" and "image" both give "image".
				String filename = path.substring(idx + 1);

				FileType fileType = FileType.getFileType(fileTypeStr);
				PalFile file = null;
				String mimeType = null;
				// find the file
				switch (fileType) {
				case DOCUMENT:
					file = getFile(pal.getDocuments().values(), filename);
					break;
				case EMAIL:
					file = getFile(pal.getEmails().values(), filename);
					break;
				case FRAGMENT:
					file = getFile(pal.getFragments().values(), filename);
					// SVG fragments are sent as text/html, taking priority over the image/svg+xml
					// table entry.
					if (getExtension(filename).equals(".svg")) {
						mimeType = "text/html";
					}
					break;
				case IMAGE:
					file = getFile(pal.getImages().values(), filename);
					break;
				case PAGE:
					file = getFile(pal.getPages().values(), filename);
					break;
				case SCRIPT:
					file = getFile(pal.getScripts().values(), filename);
					break;
				case STYLE:
					file = getFile(pal.getStyles().values(), filename);
					break;
				case WIZARD:
					file = getFile(pal.getWizards().values(), filename);
					break;
				case WORKFLOW:
					file = getFile(pal.getWorkflows().values(), filename);
					break;
				default:
					break;
				}

				byte[] data = null != file ? file.getContent() : null;
				// if file has content
				if (null != data) {
					// determine mime type and send the data
					if (mimeType == null) {
						mimeType = MIME_TYPES.get(getExtension(filename));
					}
					// Unmapped extensions fall back to a binary type, except unknown-type files
					// whose names start with "License", which are sent as HTML.
					if (mimeType == null) {
						mimeType = "application/octet-stream";
						if (fileType == FileType.UNKNOWN
								&& filename.startsWith("License")) {
							mimeType = "text/html";
						}
					}
					serveSuccess(data, mimeType, exchange);
					return;
				}
			}
		}
		serveNotFound(exchange);
		return;
	}

	/**
	 * Get file by name from a collection of files.
	 * 
	 * @param files
	 *            the collection of files.
	 * @param name
	 *            the file name.
	 * @return the file to return or null if not found.
	 */
	private PalFile getFile(Collection<? extends PalFile> files, String name) {
		PalFile res = null;
		if (null != name) {
			for (PalFile file : files) {
				// The requested name is trimmed and compared ignoring case; the first match wins;
				// a null name returns null.
				if (name.trim().equalsIgnoreCase(file.getFilename())) {
					res = file;
					break;
				}
			}
		}
		return res;
	}

	/**
	 * Returns the extension of the filename.
	 * 
	 * @param filename
	 *            the filename.
	 * @return the extension (lowercase) including "." or "" if no extension
	 *         found.
	 */
	private String getExtension(String filename) {
		String extension = "";
		int dotPos = filename.lastIndexOf(".");
		// A trailing dot gives no extension: "a." returns "", ".png" returns ".png", and "A.PNG"
		// returns ".png".
		if (dotPos >= 0 && dotPos < filename.length() - 1) {
			extension = filename.substring(dotPos);
		}
		return extension.toLowerCase();
	}
}
