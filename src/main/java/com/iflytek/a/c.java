package com.iflytek.a;

import android.media.AudioTrack;

/**
 * The PCM source the player (a) reads: 16-bit mono samples at a given rate, played from the start.
 * Each write is preceded by a progress chunk: the percent played so far (begin), then the bytes
 * played (c) and the total bytes (d).
 */
public class c {

	/** progress chunk: bytes played and total bytes */
	public static class a {
		public int c;
		public int d;
	}

	private final int rate;
	private final byte[] pcm;
	private int pos = 0;

	public c(int sampleRate, byte[] data) {
		this.rate = sampleRate;
		this.pcm = data;
	}

	/** sample rate */
	public int a() {
		return rate;
	}

	/** rewinds to the start of the data */
	public void b() {
		pos = 0;
	}

	/** percent played so far */
	public int c() {
		return pcm.length == 0 ? 100 : (int) (pos * 100L / pcm.length);
	}

	public a d() {
		a chunk = new a();
		chunk.c = pos;
		chunk.d = pcm.length;
		return chunk;
	}

	/** all data played */
	public boolean e() {
		return pos >= pcm.length;
	}

	/** data left to play */
	public boolean f() {
		return pos < pcm.length;
	}

	/** writes up to size bytes to the track */
	public void a(AudioTrack track, int size) {
		int n = Math.min(size, pcm.length - pos);
		track.write(pcm, pos, n);
		pos += n;
	}
}
