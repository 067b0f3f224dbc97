/*
 * A single instance, created eagerly, gathers three counters and the active feature. Every method
 * locks the instance, so counts added on other threads are neither lost nor split between two
 * reports.
 */
package com.soldalix.palbuilder.editor;

/**
 * Counts how the program is used between two requests to the server, and holds the feature the
 * user works on. The counts are sent with each request and start again from zero.
 */
public class EventTracker {

	private static final EventTracker instance = new EventTracker();

	private int mouseClicks;
	private int openedEditors;
	private int assists;
	private String activeFeatureId = "";
	private String activeFeatureLabel = "";

	private EventTracker() {
	}

	public static EventTracker getInstance() {
		return instance;
	}

	public synchronized void mouseClick() {
		mouseClicks++;
	}

	public synchronized void openEditor() {
		openedEditors++;
	}

	public synchronized void assist() {
		assists++;
	}

	/**
	 * @return the counts since the last call, as the value of the User-Stats request header
	 */
	public synchronized String reset() {
		// The feature id is sent but the label is not; for example, with no feature set the result
		// is "clicks=3;editors=1;assists=0;feature=". Only the counters go back to zero, and the
		// feature stays as it is.
		String stats = "clicks=" + mouseClicks + ";editors=" + openedEditors + ";assists=" + assists
				+ ";feature=" + activeFeatureId;
		mouseClicks = 0;
		openedEditors = 0;
		assists = 0;
		return stats;
	}

	public synchronized String getActiveFeatureLabel() {
		return activeFeatureLabel;
	}

	public synchronized void setActiveFeatureLabel(String activeFeatureLabel) {
		// Null is stored as "", so getActiveFeatureLabel never returns null. setActiveFeatureId
		// does the same, so reset never writes "feature=null".
		this.activeFeatureLabel = activeFeatureLabel == null ? "" : activeFeatureLabel;
	}

	public synchronized void setActiveFeatureId(String activeFeatureId) {
		this.activeFeatureId = activeFeatureId == null ? "" : activeFeatureId;
	}
}
