/*
 * Plays short two-tone beeps built in memory from sine waves as 8 kHz, 8-bit signed mono PCM.
 * enter and exit call the same play method through one shared instance, with the two tones in
 * opposite order. play is synchronized, so beeps from several threads play one after another
 * instead of overlapping.
 */
package com.soldalix.palbuilder.webstart.util.sound;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * Short synthesized tones that tell when a team member joins (rising) or leaves (falling) the
 * open Pal. Without an audio device nothing is played.
 */
public class BeepSound {

	private static final float SAMPLE_RATE = 8000f;
	private static final BeepSound INSTANCE = new BeepSound();

	public static BeepSound getInstance() {
		return INSTANCE;
	}

	public void enter() {
		play(660, 880);
	}

	public void exit() {
		play(880, 660);
	}

	/**
	 * Plays two tones of 120 ms one after the other, and returns when they have been played.
	 */
	private synchronized void play(int firstHz, int secondHz) {
		// 0.12 s at 8000 samples per second gives 960 samples per tone, 1920 in all.
		int half = (int) (SAMPLE_RATE * 0.12);
		byte[] samples = new byte[2 * half];
		for (int i = 0; i < samples.length; i++) {
			int hz = i < half ? firstHz : secondHz;
			// One byte holds one sample; the phase runs on across the switch at sample 960, and
			// the amplitude 80 stays within the byte range -128 to 127.
			samples[i] = (byte) (Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE) * 80);
		}
		AudioFormat format = new AudioFormat(SAMPLE_RATE, 8, 1, true, false);
		try (SourceDataLine line = AudioSystem.getSourceDataLine(format)) {
			line.open(format);
			line.start();
			line.write(samples, 0, samples.length);
			// drain blocks until every sample has been played, so the line is not closed in the
			// middle of a tone.
			line.drain();
		} catch (Exception e) {
			// No audio device: the beep is only a hint, so it is dropped.
		}
	}
}
