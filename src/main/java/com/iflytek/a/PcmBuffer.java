package com.iflytek.a;

import android.media.AudioTrack;

/**
 * The PCM source that PcmPlayer reads: 16-bit mono samples at a given rate, played from the start.
 * Each write is preceded by a progress chunk: the percent played so far (begin), then the bytes
 * played and the total bytes.
 */
public class PcmBuffer {

	/** progress chunk: bytes played and total bytes */
	public static class Progress {
		public int played;
		public int total;
	}

	private final int rate;
	private final byte[] pcm;
	private int pos = 0;

	public PcmBuffer(int sampleRate, byte[] data) {
		this.rate = sampleRate;
		this.pcm = data;
	}

	/** sample rate */
	public int getSampleRate() {
		return rate;
	}

	/** rewinds to the start of the data */
	public void rewind() {
		pos = 0;
	}

	/** percent played so far */
	public int getPercent() {
		return pcm.length == 0 ? 100 : (int) (pos * 100L / pcm.length);
	}

	public Progress getProgress() {
		Progress chunk = new Progress();
		chunk.played = pos;
		chunk.total = pcm.length;
		return chunk;
	}

	/** all data played */
	public boolean isFinished() {
		return pos >= pcm.length;
	}

	/** data left to play */
	public boolean hasData() {
		return pos < pcm.length;
	}

	/** writes up to size bytes to the track */
	public void write(AudioTrack track, int size) {
		int n = Math.min(size, pcm.length - pos);
		track.write(pcm, pos, n);
		pos += n;
	}
}
