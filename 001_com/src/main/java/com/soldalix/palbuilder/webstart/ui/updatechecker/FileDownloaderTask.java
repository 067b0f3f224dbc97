/*
 * Runs an HTTP download on a SwingWorker thread. doInBackground streams the response body to a
 * file and updates progress as bytes arrive. done then notifies the dialog on the event thread.
 */
package com.soldalix.palbuilder.webstart.ui.updatechecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.SwingWorker;

/**
 * Downloads the installer named by a URL into a folder in the background, reporting the
 * "progress" property (0-100) to its listeners and telling the update dialog when it is done.
 * The file is named after the last part of the URL's path.
 */
public class FileDownloaderTask extends SwingWorker<File, Void> {

	private static final int BUFFER_SIZE = 4096;

	private final PalBuilderUpdateDialog dialog;
	private final String fileUrl;
	private final String saveDir;
	private File savedFile;

	public FileDownloaderTask(PalBuilderUpdateDialog dialog, String fileUrl, String saveDir) {
		this.dialog = dialog;
		this.fileUrl = fileUrl;
		this.saveDir = saveDir;
	}

	@Override
	protected File doInBackground() throws Exception {
		URL url = new URL(fileUrl);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		try {
			// A non-200 response fails the task before any file is created.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("Download failed: HTTP " + con.getResponseCode());
			}
			String path = url.getPath();
			// Takes the text after the last slash, so /files/setup.exe gives setup.exe inside
			// saveDir.
			File file = new File(saveDir, path.substring(path.lastIndexOf('/') + 1));
			long length = con.getContentLengthLong();
			long read = 0;
			setProgress(0);
			try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[BUFFER_SIZE];
				int n;
				while (!isCancelled() && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					read += n;
					// Progress is reported only when the server sent a length: 4096 of 8192 bytes
					// gives 50, and min caps it at 100 if more bytes arrive than announced.
					if (length > 0) {
						setProgress((int) Math.min(100, read * 100 / length));
					}
				}
			}
			// A cancel during the loop deletes the partial file and leaves savedFile null.
			if (isCancelled()) {
				file.delete();
				return null;
			}
			setProgress(100);
			savedFile = file;
			return file;
		} finally {
			// Runs on success, failure and cancel alike.
			con.disconnect();
		}
	}

	/**
	 * Called on the event thread when the download ends (not after a cancel), and by the dialog
	 * when a cancel came too late to stop it.
	 */
	@Override
	public void done() {
		if (!isCancelled()) {
			dialog.done();
		}
	}

	/**
	 * @return the downloaded file, or null while it is not complete
	 */
	public File getSavedFile() {
		return savedFile;
	}
}
