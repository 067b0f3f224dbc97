/*
 * Writes one error through Log, reads the log back as UTF-8 text and checks that every log file
 * lies in Log's directory. It then purges and expects a count message, no files left and a null
 * read.
 */
package com.soldalix.palbuilder.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class LogTest {

    @Test
    void loggedErrorsAreReadBackListedAndPurged() {
        Log.error(new IllegalStateException("broken pal"));
        String log = new String(Log.read(), StandardCharsets.UTF_8);
        assertTrue(log.contains("ERROR java.lang.IllegalStateException: broken pal"), log);
        assertTrue(Log.getLogs().stream().allMatch(file -> file.getParent().equals(Log.getFileDir())));

        int logs = Log.getLogs().size();
        assertEquals(logs + " of " + logs + " log(s) deleted.", Log.purgeLogs());
        assertEquals(0, Log.getLogs().size());
        assertNull(Log.read());
    }
}
