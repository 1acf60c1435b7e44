// Stands in for the cloud speech-to-text service that com.beldelin.smsy.Xunfei sends voice to.
// One session takes 16-bit mono samples, and at end() answers on the main looper: one result per
// voiced stretch of the audio (found by the energy of 20 ms frames), written as its pitch (from
// zero crossings) and its length, the last one flagged; audio without a voiced stretch gets
// ERROR_NO_SPEECH.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class IatSession {

	public interface Listener {
		void onResult(String text, boolean bLast);

		void onError(int code);
	}

	public static final int ERROR_NO_SPEECH = 1;

	public final int sampleRate;
	public final boolean allowMobileData;
	public short[] samples = new short[0];
	public int count;

	private final Handler handler;
	private final Listener listener;

	public IatSession(Context context, int sampleRate, boolean allowMobileData, Listener listener) {
		this.sampleRate = sampleRate;
		this.allowMobileData = allowMobileData;
		this.listener = listener;
		handler = new Handler(context.getMainLooper());
	}

	public void write(short[] data, int n) {
		if (count + n > samples.length) {
			samples = Arrays.copyOf(samples, Math.max(count + n, samples.length * 2));
		}
		System.arraycopy(data, 0, samples, count, n);
		count += n;
	}

	public void end() {
		final List<String> words = recognize();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (words.isEmpty()) {
					listener.onError(ERROR_NO_SPEECH);
				}
				for (int i = 0; i < words.size(); i++) {
					listener.onResult(words.get(i), i == words.size() - 1);
				}
			}
		});
	}

	private List<String> recognize() {
		int frame = sampleRate / 50;
		int frames = count / frame;
		double[] rms = new double[frames];
		double loudest = 0;
		for (int f = 0; f < frames; f++) {
			double sum = 0;
			for (int i = f * frame; i < (f + 1) * frame; i++) {
				sum += samples[i] * (double) samples[i];
			}
			rms[f] = Math.sqrt(sum / frame);
			loudest = Math.max(loudest, rms[f]);
		}
		double threshold = Math.max(loudest / 8, 500);
		List<String> words = new ArrayList<String>();
		int f = 0;
		while (f < frames) {
			if (rms[f] < threshold) {
				f++;
				continue;
			}
			// a stretch ends after 5 quiet frames (100 ms)
			int start = f, last = f;
			while (f < frames && f - last < 5) {
				if (rms[f] >= threshold) {
					last = f;
				}
				f++;
			}
			int from = start * frame, to = (last + 1) * frame, crossings = 0;
			for (int i = from + 1; i < to; i++) {
				if ((samples[i - 1] < 0) != (samples[i] < 0)) {
					crossings++;
				}
			}
			double seconds = (to - from) / (double) sampleRate;
			long hz = Math.round(crossings / (2 * seconds) / 10) * 10;
			// Each result is a pitch and length label, not the transcribed words a real speech
			// service answers.
			words.add(String.format(Locale.US, "[%dHz %dms]", hz, Math.round(seconds * 1000)));
		}
		return words;
	}
}
