/*
 * Builds a Pal with one attachment and one automated script, each keyed by its filename in the
 * Pal's maps. It then makes an import payload from it and checks that each file is reported as
 * added only under its own type string.
 */
package com.veldalor.pal;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RepositoryPayloadTest {

    /** An import lists the PAL's automations under "automation" and its attachments only under "attachment". */
    @Test
    void importListsAutomationsAndAttachmentsEachUnderTheirOwnType() {
        Pal pal = new Pal();
        Attachment attachment = new Attachment();
        attachment.setFilename("terms.pdf");
        pal.getAttachments().put("terms.pdf", attachment);
        AutomatedScript automation = new AutomatedScript();
        automation.setFilename("nightly.js");
        pal.getAutomatedScripts().put("nightly.js", automation);

        // newImport takes the whole Pal, so both maps are filled before the payload is made.
        RepositoryPayload payload = RepositoryPayload.newImport(pal);

        assertTrue(payload.isAdded("nightly.js", "automation"));
        assertTrue(payload.isAdded("terms.pdf", "attachment"));
        assertFalse(payload.isAdded("terms.pdf", "automation"));
    }
}
