/*
 * Describes a browser by its display name and a command location that may contain a ${URL}
 * placeholder. launch opens a URL with it. On macOS it writes a small "open -a" shell script and
 * runs it; elsewhere it starts the browser process directly. The static factories build default
 * configurations for browsers found at fixed install paths.
 */
package com.soldalix.palbuilder.webstart.model;

import com.soldalix.palbuilder.webstart.util.OSDetector;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;

public class BrowserConfiguration implements Serializable {

    private File file;
    
    private String text;
    
    private Thread thread;
    
    private String location;

    private String description;
    
    private boolean current;

    private static final String IE_PATH = "C:/Program Files/Internet Explorer/IEXPLORE.EXE";
    /**
     * Returns null when IE_PATH doesn't exist. The stored location appends the ${URL} placeholder.
     */
    public static BrowserConfiguration getIEDefaultConfiguration() {

        BrowserConfiguration config = null;
        File check = new File(IE_PATH);
        if (check.exists()) {
            config = new BrowserConfiguration();
            config.setLocation("C:/Program Files/Internet Explorer/IEXPLORE.EXE ${URL}");
            config.setDescription("Internet Explorer");
        }
        return config;
    }

    public static BrowserConfiguration getFirefoxDefaultConfiguration() {
        BrowserConfiguration config = null;
        String[] paths = {
                "C:/Program Files/Mozilla Firefox/firefox.exe",
                "/usr/bin/firefox",
                "/usr/local/bin/firefox",
                "/Applications/Firefox.app",
                System.getProperty("user.home") + "/Local Settings/Program Files/Mozilla Firefox/firefox.exe",
        };
        String path = null;
        // The first existing path in array order wins; if none exists, null is returned.
        for (String file : paths) {
            File check = new File(file);
            if (check.exists()) {
                path = file;
                break;
            }
        }
        if (null != path) {
            config = new BrowserConfiguration();
            config.setLocation(path + " ${URL}");
            config.setDescription("Mozilla Firefox");
        }
        return config;
    }

    public static BrowserConfiguration getSafariDefaultConfiguration() {
        BrowserConfiguration config = null;
        String[] paths = {
            "/Applications/Safari.app",
        };
        String path = null;
        for (String file : paths) {
            File check = new File(file);
            if (check.exists()) {
                path = file;
                break;
            }
        }
        if (null != path) {
            config = new BrowserConfiguration();
            config.setLocation(path + " ${URL}");
            config.setDescription("Safari");
        }
        return config;
    }
    
	public void launch(String url) throws IOException, InterruptedException {
		
		// A missing location or URL makes launch do nothing.
		if (location == null || null == url) {
			return;
		}
		if (OSDetector.getOSType() == OSDetector.OS.MAC_OS) {
			// Make sure the location has a place holder for the url
			String path = location;
			// Without a placeholder, the URL is appended right after the location with no space.
			if (!location.contains("${URL}")) {
				path += "${URL}";
			}
		     
			// Now deal with browser specific bug fixes
			String xpath = ".app";
			// For Chrome, the executable inside the bundle is used unless the location already
			// points into the MacOS folder.
			if (path.contains("Google Chrome") && !path.contains("MacOS")) {
			    xpath = ".app/Contents/MacOS/Google Chrome";
			}
            // This closes the quoted app path and opens a new quoted argument.
            // "/Applications/Safari.app ${URL}" becomes /Applications/Safari.app" "${URL}.
            path = path.replaceFirst(".app", xpath + "\" \"");
			
            // Finally patch the place holder for the url and any lurking spaces
            path = path.replaceAll("\\$\\{URL\\}", Matcher.quoteReplacement(escapeForDoubleQuotes(url)));			            
			path = path.replace(" htt", "htt");

			String userHome = System.getProperty("user.home");
			file = new File(userHome + "/PBScript");
			// The script's second line runs killall Terminal after the open command.
			text = "open -a \"" + path + "\"\n" + "killall Terminal\n";

			if (file.exists()) {
			    file.delete();
			}
			file.createNewFile();

			file.setExecutable(true);
			Writer output = null;

			output = new BufferedWriter(new FileWriter(file));
			output.write(text);
			output.close();

			// execute script
			Runtime.getRuntime().exec(new String[] { file.getPath(), "&" });
			file.deleteOnExit();
        } else {
            String path = location;
            // Off macOS the placeholder is stripped, and the URL is always passed as a separate
            // last argument.
            path = path.replaceAll("\\$\\{URL\\}", "").trim();

            ProcessBuilder builder;
            // Command line strip
            if (path.contains(" -") || path.contains(" --")) {

                // Options are split on " --" if present, otherwise on " -". "/usr/bin/firefox
                // --new-window" gives the arguments /usr/bin/firefox, --new-window, then the URL.
                // When both styles appear, single-dash options stay joined to the piece before
                // them.
                String delim = path.contains(" --") ? "--" : "-";
                String[] pieces = path.split(" " + delim);

                builder = new ProcessBuilder();
                ArrayList<String> commands = new ArrayList<String>(pieces.length + 1);

                for (int i = 0; i < pieces.length; i ++) {
                    if (i > 0) {
                        commands.add(delim + pieces[i]);
                    } else {
                        commands.add(pieces[i]);
                    }
                }
                commands.add(url);
                builder.command(commands);
            } else {
                if (path.toLowerCase().startsWith("microsoft-edge")) {
                    // A location starting with microsoft-edge, in any case, is opened through
                    // cmd.exe start with a microsoft-edge: URL.
                    builder = new ProcessBuilder("cmd.exe", "/c", "start", "microsoft-edge:" + url);
                    
                } else {
                    // Without options the whole location is treated as the executable path, so it
                    // may contain spaces.
                    builder = new ProcessBuilder(path, url);
                }
            }
            builder.start();
        }
	}

	public void launch(URL url) throws IOException, InterruptedException {
	    launch(url.toString());
	}

	private static String escapeForDoubleQuotes(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			// Backslash, double quote, dollar and backtick are prefixed with a backslash so the
			// URL stays literal inside the script's double-quoted argument; a quote in the URL
			// becomes \".
			if (c == '\\' || c == '"' || c == '$' || c == '`') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

    @Override
    public String toString() {
        return description;
    }

    // =========================================================================
    // = Accessors
    // =========================================================================
    
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

	public boolean isCurrent() {
		return current;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}
	
	public boolean isDefaultIE() {
	    // The check is a case-insensitive prefix match against IE_PATH, so a location that adds
	    // arguments after the path still counts.
	    return (null == this.location) ? 
	            false:
	    	    this.location.toLowerCase().startsWith(IE_PATH.toLowerCase());
	}
    
}
