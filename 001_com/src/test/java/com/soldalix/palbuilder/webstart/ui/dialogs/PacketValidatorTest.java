/*
 * Feeds PacketValidator.validate text and checks the list of messages it returns: malformed XML
 * gives its position, an exported service request and JSON requests and responses are named, and
 * other text is refused.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cp.webservice.ServiceRequest;
import com.soldalix.palbuilder.webstart.ui.webservices.ServiceRequestExport;
import com.veldalor.palbuilder.PalXStreamUtil;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class PacketValidatorTest {

	@Test
	void malformedXmlIsReportedWithItsPosition() {
		List<String> result = PacketValidator.validate("<serviceRequest>\n  <page>2</pag>\n</serviceRequest>");
		assertEquals(1, result.size());
		assertTrue(result.get(0).startsWith("Line 2, column"), result.get(0));
	}

	@Test
	void requestSavedByTheUserServicesPaneIsRecognised() {
		ServiceRequestExport export = new ServiceRequestExport();
		export.setWorkflow("main");
		export.setRequest(new ServiceRequest());
		// The XML is written by the same XStream utility, so it has the exported request's form.
		String xml = new String(PalXStreamUtil.getInstance().toByteArray(export), StandardCharsets.UTF_8);
		assertEquals(List.of("Valid XML ServiceRequestExport"), PacketValidator.validate(xml));
	}

	@Test
	void jsonRequestAndResponseAreRecognised() {
		assertEquals(List.of("Valid JSON service request"), PacketValidator.validate("{\"page\": 2, \"paging\": true}"));
		// A leading space still counts as JSON; this object with success and errorMessage is named
		// a response, not a request.
		assertEquals(List.of("Valid JSON service response"), PacketValidator.validate(" {\"success\": false, \"errorMessage\": \"x\"}"));
		// Truncated JSON gives a message beginning "Invalid JSON: ".
		assertTrue(PacketValidator.validate("{\"page\": 2,").get(0).startsWith("Invalid JSON: "));
	}

	@Test
	void textThatIsNeitherXmlNorJsonIsRefused() {
		// Plain key=value text is neither form and gets one refusal message.
		assertEquals(List.of("The packet is neither XML nor JSON"), PacketValidator.validate("page=2"));
	}
}
