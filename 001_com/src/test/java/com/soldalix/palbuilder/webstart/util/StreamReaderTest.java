/*
 * Zips 2,400 bytes of repeated text, cuts the result to half its length, and expects unzip to
 * throw a RuntimeException rather than return partial data.
 */
package com.soldalix.palbuilder.webstart.util;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class StreamReaderTest {

    @Test
    void gzipDataCutShortFailsToUnzipInsteadOfGivingPartOfIt() {
        byte[] zipped = StreamReader.zip("order lines ".repeat(200).getBytes(StandardCharsets.UTF_8));

        assertThrows(RuntimeException.class, () -> StreamReader.unzip(Arrays.copyOf(zipped, zipped.length / 2)));
    }
}
