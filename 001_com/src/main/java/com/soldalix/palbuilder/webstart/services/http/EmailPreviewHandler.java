package com.soldalix.palbuilder.webstart.services.http;

import com.veldalor.pal.PalFile;
import com.veldalor.palbuilder.EmailEntry;
import com.soldalix.palbuilder.webstart.email.EmailStoreManager;
import com.soldalix.palbuilder.webstart.ui.email.EmailMonitorEditorPane;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;

/**
 * Preview server email file handler.
 */
public class EmailPreviewHandler extends ContextHandlerBase {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		// decode the path
		String path = URLDecoder.decode(exchange.getRequestURI().getPath(),
				"UTF-8");
		// The limit of 4 keeps later slashes in the file name: "/cpemail/42/img/a.png" splits into
		// "", "cpemail", "42" and "img/a.png".
		String[] parts = path.split("/", 4);

		// if valid path then
		if (parts.length == 4 && "cpemail".equals(parts[1])) {
			String entryId = parts[2];
			String fileName = parts[3];

			// get the selected email entry
			EmailEntry entry = EmailMonitorEditorPane.getInstance().getSelectedEmailEntry();
			// Content comes from the entry selected in the monitor pane; with none selected the
			// reply is 404.
			if (null != entry) {
			// get the email entry's content (body/attachments)
			EmailEntry content = EmailStoreManager.getInstance()
					.getEmailEntryContent(entry);

			if (null != content) {
				// if body is requested
				if ("index.html".equalsIgnoreCase(fileName)) {
					// The body is encoded as UTF-8 to match the charset serveSuccess adds to text
					// types; the body must be non-null.
					serveSuccess(
							content.getBody().getBytes(Charset.forName("UTF-8")),
							content.getContentType(), exchange);
					return;
				} else if (null != content.getAttachments()) {

					// else if a resource file is requested
					for (PalFile attach : content.getAttachments()) {
						// Attachment names match ignoring case, and the first match wins.
						if (attach.getFilename().equalsIgnoreCase(fileName)) {
							serveSuccess(attach.getContent(),
									attach.getContentType(), exchange);
							return;
						}
					}
				}
			}
			}
		}
		serveNotFound(exchange);
		return;
	}
}
