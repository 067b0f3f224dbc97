/*
 * Validates a pasted or loaded packet and lists the outcome in the results list. validate trims
 * the text and picks a check from its first character. A brace means JSON, read as a
 * ServiceResponse or a ServiceRequest. An angle bracket means XML: validateXml first checks that
 * it parses, then tries it as a JAXB service packet, and last reads it through PalXStreamUtil.
 * Every outcome, good or bad, comes back as one or more lines, and message reduces each exception
 * to its innermost cause.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.cp.webservice.ServiceRequest;
import com.cp.webservice.ServiceResponse;
import com.soldalix.framework.render.json.JSONUtil;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.veldalor.palbuilder.PalXStreamUtil;

import java.awt.BorderLayout;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.xml.bind.JAXBContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Checks a web-service packet: a request or response in XML (the REST services' format, or a
 * request or workflow data file saved by the web-service panes) or in JSON. The packet is pasted
 * or loaded from a file; Validate lists what is wrong with it.
 */
public class PacketValidator extends EscapeSupportDialog {

	private final JTextArea packetTextArea = new JTextArea(20, 70);
	private final JList<String> resultList = new JList<>();

	public PacketValidator() {
		super(PalbuilderModel.getInstance().getTopFrame(), "Packet Validator", true);
		JScrollPane results = new JScrollPane(resultList);
		results.setBorder(BorderFactory.createTitledBorder("Results"));
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(packetTextArea), results);
		split.setResizeWeight(0.8);
		getContentPane().add(split, BorderLayout.CENTER);
		// Validate replaces the whole result list with the lines from validate; a valid packet
		// always yields exactly one line.
		addButtonBar(button("Validate", () -> resultList.setListData(validate(packetTextArea.getText()).toArray(new String[0]))),
				button("Load...", this::load), button("Close", () -> setVisible(false)));
		pack();
	}

	private void load() {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			try {
				packetTextArea.setText(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
				packetTextArea.setCaretPosition(0);
				// Old results are cleared so they are not read as belonging to the newly loaded
				// text.
				resultList.setListData(new String[0]);
			} catch (Exception e) {
				error(e);
			}
		}
	}

	/**
	 * @return the problems found, or a single line that names the valid packet
	 */
	static List<String> validate(String text) {
		List<String> errors = new ArrayList<>();
		// Surrounding whitespace is trimmed first, so the first-character checks below see the
		// real start; text of only whitespace counts as empty.
		String packet = text.trim();
		byte[] bytes = packet.getBytes(StandardCharsets.UTF_8);
		if (packet.isEmpty()) {
			errors.add("The packet is empty");
		} else if (packet.startsWith("{")) {
			// A response always carries its success flag; a request never does.
			boolean response = packet.matches("(?s).*\"success\"\\s*:.*");
			// The match runs on the raw text, and (?s) lets it span lines; a "success" key
			// followed by a colon at any depth makes the packet be read as a response.
			try {
				if (response) {
					JSONUtil.getInstance().deserialize(bytes, ServiceResponse.class);
				} else {
					JSONUtil.getInstance().deserialize(bytes, ServiceRequest.class);
				}
				errors.add("Valid JSON service " + (response ? "response" : "request"));
			} catch (Exception e) {
				errors.add("Invalid JSON: " + message(e));
			}
		} else if (packet.startsWith("<")) {
			validateXml(bytes, errors);
		} else {
			errors.add("The packet is neither XML nor JSON");
		}
		return errors;
	}

	private static void validateXml(byte[] bytes, List<String> errors) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Errors come back as the exception below, and are not printed as well.
			builder.setErrorHandler(new DefaultHandler());
			builder.parse(new ByteArrayInputStream(bytes));
		} catch (SAXParseException e) {
			errors.add("Line " + e.getLineNumber() + ", column " + e.getColumnNumber() + ": " + e.getMessage());
			return;
		} catch (Exception e) {
			errors.add("Invalid XML: " + message(e));
			return;
		}
		String jaxbError;
		try {
			// The JAXB context knows both service classes, so the root element decides which one
			// comes back, and its simple name is reported.
			Object o = JAXBContext.newInstance(ServiceRequest.class, ServiceResponse.class).createUnmarshaller()
					.unmarshal(new ByteArrayInputStream(bytes));
			errors.add("Valid XML " + o.getClass().getSimpleName());
			return;
		} catch (Exception e) {
			jaxbError = message(e);
		}
		// The XStream reader is tried only when JAXB fails; if it fails as well, both causes are
		// listed, so two lines come back.
		try {
			Object o = PalXStreamUtil.getInstance().read(bytes);
			errors.add("Valid XML " + o.getClass().getSimpleName());
		} catch (Exception e) {
			errors.add("Not a service request or response: " + jaxbError);
			errors.add("Not a saved request or workflow data: " + message(e));
		}
	}

	/**
	 * The message of the innermost cause, which names what is wrong.
	 */
	private static String message(Throwable t) {
		// Walks to the innermost cause; an exception with no message is shown through toString,
		// which still names its class.
		while (null != t.getCause()) {
			t = t.getCause();
		}
		return null == t.getMessage() ? t.toString() : t.getMessage();
	}

	@Override
	protected void escapePressed() {
		setVisible(false);
	}
}
