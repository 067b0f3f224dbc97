package com.soldalix.palbuilder.webstart.services.http;

import com.veldalor.pal.PalFile;
import com.soldalix.core.util.UrlUtil;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.ResourceChainContentAware;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Host the webstart preview url on a local webserver.
 */
public class WebServer {

	/**
	 * Eagerly created singleton; all callers share one server and one idle timer.
	 */
	private static final WebServer instance = new WebServer();

	/**
	 * First port tried; getFreePort scans 8972 to 9071.
	 */
	private static final int PORT = 8972;

	private static final int DEFAULT_EXPIRATION = 10;

	private HttpServer server;

	private Thread runnerThread;

	/**
	 * Idle seconds since the last host() call, guarded by timerLock.
	 */
	private int time;

	private final ReentrantLock timerLock = new ReentrantLock();

	/**
	 * 0 (the field default) keeps the server running until dispose().
	 */
	private int expiration;

	/**
	 * Get the instance.
	 * 
	 * @return the singleton instance.
	 */
	public static WebServer getInstance() {
		return instance;
	}

	/**
	 * Constructor called internally.
	 */
	private WebServer() {
	}

	/**
	 * Configure the webserver
	 */
	private void createWebServer() {
		try {
			server = HttpServer.create();
			// HttpServer routes to the longest matching context prefix, so "/datasets/" and
			// "/cpemail/" take precedence over "/".
			server.createContext("/", new PreviewContextHandler());
			server.createContext("/datasets/", new DataSetContextHandler());
			server.createContext("/cpemail/", new EmailPreviewHandler());
		} catch (IOException ex) {
			Log.error(ex);
		}

	}

	/**
	 * Host the blank html page
	 * 
	 * @return the url of the blank page.
	 * @throws IOException
	 *             if the server could not start.
	 */
	public URL hostBlank() throws IOException {
		return host("webstartblank.html");
	}

	/**
	 * Host the dataset schema page
	 * 
	 * @return the url of the dataset schema page.
	 * @throws IOException
	 *             if the server could not start.
	 */
	public URL hostDatasetSchema() throws IOException {
		return host("datasets", "schema.html");
	}

	/**
	 * Host a reference to a pal file on the embedded server.
	 * 
	 * @param file
	 *            the pal file to reference.
	 * @return the url from which the pal file can be read.
	 * @throws IOException
	 *             if the server could not host the file.
	 */
	public URL hostPalFile(PalFile file) throws IOException {
		if (file.getFileContentAware() instanceof ResourceChainContentAware) {
			return host('$'
					+ ((ResourceChainContentAware) file.getFileContentAware())
							.getGuid(), FileType.getFileType(file)
					.getCategory(), file.getFilename());
		}
		return host(FileType.getFileType(file).getCategory(),
				file.getFilename());
	}

	/**
	 * Host a reference to a Pal Builder email entry's content on the embedded
	 * server.
	 * 
	 * @param itemId
	 *            the email entry's id.
	 * @return the URL that can be read.
	 * @throws IOException
	 */
	public URL hostEmailPreview(String itemId) throws IOException {
		return host("cpemail", itemId, "index.html");
	}

	/**
	 * Start (if not already running) the webserver and host the given path.
	 * 
	 * @param filenameParts
	 *            the path parts to host.
	 * @return the url on which the file's content can be accessed.
	 * @throws IOException
	 *             if the server could not start.
	 */
	private URL host(String... filenameParts) throws IOException {
		try {
			timerLock.lock();
			// Each URL handed out resets the idle count, so the server stays up while it is in
			// use.
			time = 0;
			// determine the url minus file type and filename
			StringBuilder buff = new StringBuilder("http://localhost:");
			int port;
			// if the server has not been started
			if (null == runnerThread || !runnerThread.isAlive()) {
				port = getFreePort();

				// create a thread to run the server.
				runnerThread = new Thread(
						"Internal web server executor".intern()) {
					@Override
					public void run() {
						boolean init = false;
						try {
							createWebServer();
							// Bound to loopback only; a backlog of 0 uses the system default.
							server.bind(new InetSocketAddress(InetAddress
									.getByName("localhost"), port), 0);
							server.start();
							init = true;
						} catch (Throwable ex) {
							Log.error(ex);
						}
						// Notifies even when startup failed, so host() does not wait forever.
						synchronized (WebServer.this) {
							WebServer.this.notifyAll();
						}

						if (init) {
							// count idle seconds until the expiration is reached
							do {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									return;
								}

								try {
									// host() holds timerLock while waiting for startup; the notify
									// above happens before this lock is taken, so the two cannot
									// deadlock.
									timerLock.lockInterruptibly();
									if (expiration > 0) {
										time++;
									}
									timerLock.unlock();
								} catch (InterruptedException e) {
									return;
								}
							} while (0 == expiration || time < expiration);

							// Waits up to one second for open exchanges to finish.
							server.stop(1);
							server = null;
						}
					}
				};
				// Daemon, so this thread does not keep the JVM alive.
				runnerThread.setDaemon(true);
				// Starting inside the monitor means the runner's notifyAll cannot happen before
				// this wait() has released it.
				synchronized (this) {
					runnerThread.start();
					try {
						wait();
					} catch (InterruptedException e) {
					}
				}

			} else {
				// An already-running server keeps its port, so earlier URLs stay valid.
				port = server.getAddress().getPort();
			}
			buff.append(port);
			// Each part is encoded on its own, so slashes inside a name become %2F. "my file.html"
			// becomes "my+file.html", which the handlers' URLDecoder turns back.
			for (String filename : filenameParts) {
				// add the filename to the url
				buff.append("/");

				// file names must be url utf-8 encoded
				buff.append(URLEncoder.encode(filename, "UTF-8"));
			}

			// return the file's url
			return UrlUtil.toURL(buff.toString());
		} finally {
			timerLock.unlock();
		}
	}

	/**
	 * Cancel the server thread, if it is running.
	 */
	public void dispose() {
		if (null != runnerThread && runnerThread.isAlive()) {
			runnerThread.interrupt();
			runnerThread = null;
		}

		if (null != server) {
			server.stop(1);
			server = null;
		}
	}

	/**
	 * Get a free tcp port to use for the webserver.
	 * 
	 * @return the port number or throw an illegal state exception.
	 */
	private int getFreePort() {
		for (int i = 0; i < 100; i++) {
			try {
				int freeport = (i + PORT);
				// new socket created to verify if port is free
				ServerSocket s = new ServerSocket(freeport, 0,
						InetAddress.getByName("localhost"));

				// server shut down since the objective is only to test the
				// unused port.
				s.close();
				// The probe socket is already closed, so the server can bind this port right
				// after.
				return freeport;
			} catch (IOException e) {
			}
		}
		// throw exception if no free ports available.
		throw new IllegalStateException(
				"No TCP ports available at the moment".intern());
	}

	/**
	 * Get the idle time after which the server stops.
	 * 
	 * @return the time in seconds.
	 */
	public int getExpiration() {
		return expiration;
	}

	/**
	 * Set the idle time after which the server stops.
	 * 
	 * @param expiration
	 *            the time in seconds; 0 keeps the server running.
	 */
	public void setExpiration(int expiration) {
		timerLock.lock();
		try {
			// Takes effect at the runner's next one-second tick; the idle count already accrued is
			// kept.
			this.expiration = expiration;
		} finally {
			timerLock.unlock();
		}
	}

}
