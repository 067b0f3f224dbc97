/*
 * Checks that building a RepositoryContentAware over a backing path that cannot be written throws
 * IllegalStateException from the constructor, and that the page then still holds the bytes it was
 * given.
 */
package com.soldalix.palbuilder.webstart.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.veldalor.pal.Page;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * A repository file's content moved to its backing file on disk.
 */
class RepositoryContentAwareTest {

	@Test
	void contentThatCannotBeWrittenToDiskStaysWithTheFile() throws Exception {
		Page page = new Page();
		page.setFilename("order.html");
		byte[] content = "<p>order</p>".getBytes(StandardCharsets.UTF_8);
		page.setContent(content);
		// a directory where the backing file should be, so writing it fails
		File backend = Files.createTempDirectory("backend").toFile();

		// The constructor itself throws; no later call is needed to see the failure.
		assertThrows(IllegalStateException.class, () -> new RepositoryContentAware<Page>(page, backend));
		// The page's content is unchanged after the failed move.
		assertArrayEquals(content, page.getContent());
	}
}
