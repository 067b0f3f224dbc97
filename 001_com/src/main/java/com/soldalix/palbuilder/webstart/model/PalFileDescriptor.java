/*
 * Serializable bundle of the settings that describe one pal file: its name, description, target
 * folder and extension, an optional source file on disk, and flags and values that apply to
 * particular kinds such as workflows, pages, emails, fonts and PDFs. Every field is a String, a
 * boolean or a java.io.File, so the whole object serializes. getContent reads the referenced file
 * fully into memory when it is called.
 */
package com.soldalix.palbuilder.webstart.model;

import com.soldalix.palbuilder.webstart.util.StreamReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;

public class PalFileDescriptor implements Serializable {

	private String name;
	private String description;
	/**
	 * Optional file on disk whose bytes getContent returns.
	 */
	private File file;
	private boolean defaultWorkflow;
	private String workflowType;
	private String workflowContext;
	private String controllerVariable;
	private boolean defaultErrorPage;
	private String subject;
	private String extension;
	private String palType;
	/**
	 * Folder kept as a plain string, not as a Folder object.
	 */
	private String folder;
	private String templateText;
	private String firstDialogName;
	private boolean plainTextEmail;
	private boolean hideConsoleMenu;
	private boolean defaultLoginPage;
	private boolean defaultMobileLoginPage;
	private boolean defaultRobotsPage;
	private String font;
	private boolean pdf;


	/**
	 * Leaves every field null or false; callers fill it through the setters.
	 */
	public PalFileDescriptor() {
	}

	/**
	 * Name stays null, so toString returns null until setName is called.
	 */
	public PalFileDescriptor(String extension, String folder) {
		this.extension = extension;
		this.folder = folder;
	}

	public PalFileDescriptor(String name, String extension, String folder) {
		this.name = name;
		this.extension = extension;
		this.folder = folder;
	}

	/**
	 * Reads the file set with setFile; returns null when none is set or reading fails.
	 */
	public byte[] getContent() {
		return getContent(file);
	}

	/**
	 * Copies the whole file into a byte array through StreamReader and then closes both streams.
	 * Any exception is printed to standard output and turned into a null return, so callers get
	 * the same null for a missing argument as for an unreadable file.
	 */
	public static byte[] getContent(File file) {
		if (null == file) {
			return null;
		}
		try {
			FileInputStream is = new FileInputStream(file);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			StreamReader.readStream(is, os);
			StreamReader.closeQuietly(is);
			StreamReader.closeQuietly(os);
			return os.toByteArray();
		} catch (Exception ex) {
			System.out.println("Error reading file: " + ex.getMessage());
		}
		return null;
	}

	@Override
	public String toString() {
		return name;
	}

	public boolean isDefaultErrorPage() {
		return defaultErrorPage;
	}

	public void setDefaultErrorPage(boolean defaultErrorPage) {
		this.defaultErrorPage = defaultErrorPage;
	}

	public boolean isDefaultWorkflow() {
		return defaultWorkflow;
	}

	public void setDefaultWorkflow(boolean defaultWorkflow) {
		this.defaultWorkflow = defaultWorkflow;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getWorkflowType() {
		return workflowType;
	}

	public void setWorkflowType(String workflowType) {
		this.workflowType = workflowType;
	}

	public String getWorkflowContext() {
		return workflowContext;
	}

	public void setWorkflowContext(String workflowContext) {
		this.workflowContext = workflowContext;
	}

	public String getControllerVariable() {
		return controllerVariable;
	}

	public void setControllerVariable(String controllerVariable) {
		this.controllerVariable = controllerVariable;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getPalType() {
		return palType;
	}

	public void setPalType(String palType) {
		this.palType = palType;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public String getTemplateText() {
		return templateText;
	}

	public void setTemplateText(String templateText) {
		this.templateText = templateText;
	}

	public String getFirstDialogName() {
		return firstDialogName;
	}

	public void setFirstDialogName(String firstDialogName) {
		this.firstDialogName = firstDialogName;
	}

	public boolean isPlainTextEmail() {
		return plainTextEmail;
	}

	public void setPlainTextEmail(boolean plainTextEmail) {
		this.plainTextEmail = plainTextEmail;
	}

	public boolean isHideConsoleMenu() {
		return hideConsoleMenu;
	}

	public void setHideConsoleMenu(boolean hideConsoleMenu) {
		this.hideConsoleMenu = hideConsoleMenu;
	}

	public boolean isDefaultLoginPage() {
		return defaultLoginPage;
	}

	public void setDefaultLoginPage(boolean defaultLoginPage) {
		this.defaultLoginPage = defaultLoginPage;
	}

	public boolean isDefaultMobileLoginPage() {
		return defaultMobileLoginPage;
	}

	public void setDefaultMobileLoginPage(boolean defaultMobileLoginPage) {
		this.defaultMobileLoginPage = defaultMobileLoginPage;
	}

	public boolean isDefaultRobotsPage() {
		return defaultRobotsPage;
	}

	public void setDefaultRobotsPage(boolean defaultRobotsPage) {
		this.defaultRobotsPage = defaultRobotsPage;
	}

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public boolean isPdf() {
		return pdf;
	}

	public void setPdf(boolean pdf) {
		this.pdf = pdf;
	}

}
