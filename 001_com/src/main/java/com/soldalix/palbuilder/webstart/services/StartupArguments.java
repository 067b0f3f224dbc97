/*
 * Turns the program's start arguments into a launch description with one of four launch types, and
 * turns that description back into an argument list, a space-joined string or a filled-in JNLP
 * template. parse is the only place that sets launchType from input. Six arguments mean a
 * platform-style launch. Exactly one argument names a file, and only a ".palx" file supplies
 * fields. Anything else gives a standalone launch with empty fields. asArgumentList writes the
 * same six positions that parse reads, so the two must change together.
 */
package com.soldalix.palbuilder.webstart.services;

import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;
import com.soldalix.palbuilder.webstart.util.StreamReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class StartupArguments {
	
	private LaunchType launchType;
	/**
	 * Stays -1 unless setLineNumber is called, because no path in parse sets it.
	 */
	private int lineNumber = -1;
	private String environmentUrl;
	private String fileName;
	private String fileType;
	private boolean internal;
	private String palId;
	private String palUrl;
	private String profileId;
	private boolean readonly;
	private String sessionId;
	private String userId;
	private char[] userPassword;
	
	
	
	public static StartupArguments parse(String...args) {
		
		StartupArguments result = new StartupArguments();
		
		// Only exactly six arguments count as a platform launch; null, zero or any other count
		// falls to the standalone branch.
		if (null != args && args.length == 6) {
			
			//platform launch
			
			if (null != args[0] && args[0].trim().length() >= 3) {
				
				// A forked instance gets the password in its environment, a platform start in the property.
				String pass = System.getProperty("com.soldalix.palbuilder.ipcPassword", System.getenv("PALBUILDER_IPC_PASSWORD"));
				
				// getProperty falls back to the environment variable, so the system property wins
				// when both are set.
				if (null != pass) {
					result.setLaunchType(LaunchType.IPC_PAL);
					result.setUserId(args[1]);
					result.setUserPassword(pass.toCharArray());
					
					
				} else {
					result.setLaunchType(LaunchType.PLATFORM_PAL);
					result.setSessionId(args[1]);
					
				}
			} else {
				result.setLaunchType(LaunchType.PLATFORM_AUTHORIZED);
				result.setSessionId(args[1]);
			}
			
			
			result.setPalId(args[0]);
			// The third argument is an edit flag, so it is stored inverted. asArgumentList inverts
			// it again when writing.
			result.setReadonly(! Boolean.parseBoolean(args[2]));
			result.setInternal(Boolean.parseBoolean(args[3]));
			result.setEnvironmentUrl(fixEnvironmentUrl(args[4]));
			result.setProfileId(args[5]);
			
		} else {
				
			result.setLaunchType(LaunchType.STANDALONE);
			
			// Only a single argument is read as a file path. Otherwise the result keeps STANDALONE
			// with every field null.
			if (null != args && args.length == 1) {
				
				Log.error("Loading from "+args[0]);
				
				if (args[0].toLowerCase().endsWith(".palx")) {
					
					//palExp
					
					try {
						
						File file = new File(args[0]);
						
						if (file.exists()) {
						
							FileInputStream fis = new FileInputStream(file);
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							StreamReader.readStream(fis, bos);
							fis.close();
							
							
							// The file bytes become a String in the platform default charset, and
							// PalbuilderUtil.decode turns that text into the bytes that are loaded
							// as Properties.
							byte[] b = PalbuilderUtil.decode(new String(bos.toByteArray()));
							Properties properties = new Properties();
							
							properties.load(new ByteArrayInputStream(b));
							
							result.setPalId(properties.getProperty("palId"));
							result.setSessionId(properties.getProperty("sessionId"));
							// Unlike the command-line path, the file's readOnly value is stored as
							// is, not inverted.
							result.setReadonly(Boolean.parseBoolean(properties.getProperty("readOnly")));
							result.setInternal(Boolean.parseBoolean(properties.getProperty("internal")));
							result.setEnvironmentUrl(properties.getProperty("cloudUrl"));
							result.setProfileId(properties.getProperty("profileId"));
							// Replaces the STANDALONE type set above only when the file exists and
							// loads. A thrown error is logged and leaves STANDALONE, with any
							// fields set before the throw.
							result.setLaunchType(LaunchType.PLATFORM_AUTHORIZED);							
	
							boolean delete = Boolean.parseBoolean(properties.getProperty("delete"));
							// A true delete property removes the file after its values have been
							// read.
							if (delete) {
								file.delete();
							}
						}
						
					} catch (Throwable t) {
						Log.error(t);
					}
				} else if (args[0].toLowerCase().endsWith(".pal")) {
					//raw palfile
					try {
						
						Log.error("Not yet supported");
						
					} catch (Throwable t) {
						Log.error(t);
					}
				}
				
			}
			
		}
		return result;
	}



	
	private static String fixEnvironmentUrl(String url) {
		url = nvl(url, "");
		int i = url.indexOf("//");
		if (i > 0) {
			i = url.indexOf("/", i+2);
			if (i == -1) {
				i = url.length();
			}
			url = url.substring(0, i);
		}
		return url;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Joins with single spaces and no trailing space. STANDALONE yields an empty string
		// because its list is empty.
		for (Iterator<String> i = asArgumentList().iterator();i.hasNext();) {
			sb.append(i.next());
			if (i.hasNext()) {
				sb.append(" ");
			}
		}
		return sb.toString();
	}
	
	public List<String> asArgumentList(){
		List<String> list = new ArrayList<String>();
		
		// STANDALONE matches no case and returns an empty list.
		switch(launchType){
			case PLATFORM_PAL:
			case IPC_PAL:
			case PLATFORM_AUTHORIZED:
				// Writing "-1" makes the receiving parse see fewer than three characters and
				// rebuild PLATFORM_AUTHORIZED.
				if (launchType == LaunchType.PLATFORM_AUTHORIZED) {
					list.add("-1");
				} else {
					list.add(nvl(palId, "-1"));
				}
				// IPC_PAL sends the user id in the session slot and no password. The receiving
				// process reads the password from the property or environment.
				if (launchType == LaunchType.IPC_PAL) {
					list.add(nvl(userId, "-1"));
				} else {
					list.add(nvl(sessionId, "-1"));
				}
				list.add(Boolean.toString(! readonly));
				list.add(Boolean.toString(internal));
				list.add(nvl(environmentUrl, "none"));
				list.add(nvl(profileId, "-1"));
				
		}
		
		return list;
	}
	
	private static String nvl(String str, String nvl) {
		return (null == str) ? nvl : str;
	}
	
	/**
	 * Fetches the shared template from PalbuilderModel. IPC_PAL, or a null template, returns null.
	 */
	public String getJnlp() {
		String jnlp;
		
		switch(launchType){
			case PLATFORM_PAL:
			case PLATFORM_AUTHORIZED:
			case STANDALONE:
				jnlp = PalbuilderModel.getInstance().getJnlp();
				break;
			default:
				jnlp = null;
		}
		
		if (null != jnlp) {
			return applyToJnlpTemplate(jnlp);
		}
		return null;
	}
	
	private String applyToJnlpTemplate(String template) {
		switch(launchType){
			case PLATFORM_PAL:
			case PLATFORM_AUTHORIZED:
			case STANDALONE:
				// Placeholders are replaced literally, and every occurrence is replaced.
				template = template.replace("${pluginUrl}", this.environmentUrl+"/cpplugins/plugins");
				template = template.replace("${palId}", nvl(this.palId, "-1"));
				template = template.replace("${authToken}", nvl(this.sessionId, "-1"));
				template = template.replace("${edit}", Boolean.toString(! this.readonly));
				template = template.replace("${internal}", Boolean.toString(this.internal));
				template = template.replace("${builderUrl}", nvl(this.environmentUrl, "none"));
				template = template.replace("${profileId}", (null == this.profileId) ? "-1" : this.profileId);
				break;
		}
		return template;
	}
	
	
	public String getEnvironmentUrl() {
		return environmentUrl;
	}
	public void setEnvironmentUrl(String environmentUrl) {
		this.environmentUrl = environmentUrl;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public boolean isInternal() {
		return internal;
	}
	public void setInternal(boolean internal) {
		this.internal = internal;
	}
	public StartupArguments.LaunchType getLaunchType() {
		return launchType;
	}
	public void setLaunchType(StartupArguments.LaunchType launchType) {
		this.launchType = launchType;
	}
	public int getLineNumber() {
		return lineNumber;
	}
	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}
	public String getPalId() {
		return palId;
	}
	public void setPalId(String palId) {
		this.palId = palId;
	}
	public String getPalUrl() {
		return palUrl;
	}
	public void setPalUrl(String palUrl) {
		this.palUrl = palUrl;
	}
	public String getProfileId() {
		return profileId;
	}
	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}
	public boolean isReadonly() {
		return readonly;
	}
	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	/**
	 * True for both STANDALONE and PLATFORM_AUTHORIZED, so a ".palx" launch also counts as
	 * standalone.
	 */
	public boolean isStandalone() {
		return (launchType == LaunchType.STANDALONE || launchType == LaunchType.PLATFORM_AUTHORIZED);
	}



	public String getUserId() {
		return userId;
	}



	public void setUserId(String userId) {
		this.userId = userId;
	}



	public char[] getUserPassword() {
		return userPassword;
	}



	public void setUserPassword(char[] userPassword) {
		this.userPassword = userPassword;
	}

	/**
	 * PLATFORM_PAL and IPC_PAL carry a pal id. PLATFORM_AUTHORIZED carries a session without one.
	 * STANDALONE carries neither unless a ".palx" file fills the fields.
	 */
	public static enum LaunchType {
		
		PLATFORM_PAL,
		IPC_PAL,
		PLATFORM_AUTHORIZED,
		STANDALONE
		
	}



}
