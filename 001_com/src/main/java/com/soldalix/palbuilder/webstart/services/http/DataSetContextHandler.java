package com.soldalix.palbuilder.webstart.services.http;

import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;

/**
 * Preview server dataset schema.html handler.
 */
public class DataSetContextHandler extends ContextHandlerBase {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		// decode the path
		String path = URLDecoder.decode(exchange.getRequestURI().getPath(),
				"UTF-8");

		// if valid path then
		if (path.equalsIgnoreCase("/datasets/schema.html")) {
			// get the data sets info
			PalbuilderModel model = PalbuilderModel.getInstance();

			// Only this exact path is served, compared ignoring case. Any other path under
			// /datasets/, a missing file or null content gets a 404.
			PalFile dataSetsSchemaFile = model.getDataSetsInfo();

			// if file has content
			if (null != dataSetsSchemaFile
					&& null != dataSetsSchemaFile.getContent()) {
				serveSuccess(dataSetsSchemaFile.getContent(), "text/html",
						exchange);
				return;
			}
		}
		serveNotFound(exchange);
		return;
	}
}
