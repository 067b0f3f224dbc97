/*
 * Swaps a fresh session into the model singleton's private session field by reflection, clears the
 * team, sets a one-lock team list and checks getTeamInfo returns that list; the previous session
 * is put back in finally.
 */
package com.soldalix.palbuilder.webstart.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.veldalor.pal.TeamInfo;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The model's team of an open pal. The session is set on the model directly, since opening a pal
 * builds the main window, which the explorer test opens its own pal with.
 */
class PalbuilderModelTest {

	@Test
	void teamRefreshTakesThePingAnswerAfterClearTeam() throws Exception {
		PalbuilderModel model = PalbuilderModel.getInstance();
		Field session = PalbuilderModel.class.getDeclaredField("session");
		session.setAccessible(true);
		Object open = session.get(model);
		// An empty session keeps this test apart from any pal open in the shared singleton.
		session.set(model, new ClientSession());
		try {
			// as the team lock pane's Refresh: the team is cleared, then PingTeam answers a lock
			TeamInfo lock = new TeamInfo();
			lock.setProfileId("2");
			lock.setObjectType("Pages");
			lock.setObjectName("a.html");
			model.clearTeam();
			model.setTeamInfo(List.of(lock));
			assertEquals(List.of(lock), model.getTeamInfo());
		} finally {
			// Restored even when the assertion fails, since other tests use the same model.
			session.set(model, open);
		}
	}
}
