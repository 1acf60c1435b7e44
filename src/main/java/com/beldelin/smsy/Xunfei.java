/*
 * Handles one voice clip at a time, named by voice_id in the directory from setDataDir.
 * RecorderStart opens the microphone, the pcm file and, with speech on, a session; the caller
 * polls RecorderUpdate, which feeds samples to both, until it returns false or RecorderStop or
 * RecorderCancel runs. m_nPending counts sessions still awaiting a final result or error, and is
 * shared with the session callbacks under this object's lock, while m_iatResult gathers their text
 * until resetAudio. pcm2AAC and playAAC share runCodec, and a single AudioTrack is kept, so each
 * playback stops the one before.
 */
package com.beldelin.smsy;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import com.iflytek.cloud.IatSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Voice for MainActivity: records 16 kHz mono 16-bit audio to <data dir>/<voice_id>.pcm, encodes it
 * to AAC (ADTS frames in <voice_id>.aac), plays either back, and, with speech on, sends each
 * recording or pcm2Txt file to the speech service and collects its results.
 * Calls that fail (no data dir, no file, no RECORD_AUDIO permission, speech off) return -1.
 */
public class Xunfei
{
	/**
	 * Recording, speech sessions and playPCM all use this rate, and m_nMaxSamples is seconds times
	 * this value; e.g. 10 seconds gives 160000 samples.
	 */
	static final int SAMPLE_RATE = 16000;
	// ADTS sampling frequency index table
	static final int[] AAC_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

	Activity m_activity;
	String m_strDataDir = null;
	boolean m_bAllowMobileData = false;
	/**
	 * Speech switch: RecorderStart opens a session only while it is true, pcm2Txt returns -1 while
	 * it is false, and destroy clears it.
	 */
	volatile boolean m_bXunFei = false;
	boolean m_bDebugVolume = false;

	AudioRecord m_recorder = null;
	/**
	 * Holds as many samples as getMinBufferSize returned bytes, so it is twice that size in bytes;
	 * each read fills at most this many.
	 */
	short[] m_buffer;
	FileOutputStream m_pcmOut = null;
	File m_pcmFile = null;
	/**
	 * Counts samples taken since RecorderStart; RecorderUpdate stops the recording once it reaches
	 * m_nMaxSamples.
	 */
	int m_nRecorded = 0;
	int m_nMaxSamples = 0;
	/**
	 * Last volume in dB from RecorderUpdate, reset to 0 on start and on close; volatile, so a read
	 * on another thread sees the latest write.
	 */
	volatile int m_nVolume = 0;

	IatSession m_iat = null;
	/**
	 * m_nPending and m_nFailed are changed here and from the speech callbacks, always under the
	 * lock on this object.
	 */
	int m_nPending = 0;
	int m_nFailed = 0;
	/**
	 * Text from every session is appended in the order the callbacks arrive and kept across
	 * sessions until resetAudio.
	 */
	StringBuilder m_iatResult = new StringBuilder();

	AudioTrack m_player = null;

	public void init(Activity activity)
	{
		m_activity = activity;
	}

	public void setDataDir(String strDataDir, boolean bAllowMobileData)
	{
		Log.i("xfvoice", "setDataDir:" + strDataDir);
		m_strDataDir = strDataDir;
		m_bAllowMobileData = bAllowMobileData;
		// Creates the directory so that later pcm and aac FileOutputStreams can open in it; the
		// result of mkdirs is ignored.
		new File(strDataDir).mkdirs();
	}

	public void EnableXunFei(Activity activity, boolean bEnable)
	{
		m_activity = activity;
		m_bXunFei = bEnable;
	}

	public void EnableDebugVolume(boolean bDebugVolume)
	{
		m_bDebugVolume = bDebugVolume;
	}

	File voiceFile(String voice_id, String postFix)
	{
		// Paths are <data dir>/<voice_id><postFix>; e.g. "v1" and ".pcm" give v1.pcm in that
		// directory.
		return new File(m_strDataDir, voice_id + postFix);
	}

	public String getAudioPostFix()
	{
		return ".aac";
	}

	/**
	 * Starts recording for at most iSeconds; with bRecordToFile the samples go to <voice_id>.pcm.
	 * RecorderUpdate then reads them. Returns 0, or -1 without data dir, permission or microphone.
	 */
	public int RecorderStart(String voice_id, int iSeconds, boolean bRecordToFile)
	{
		Log.i("xfvoice", "RecorderStart:" + voice_id + " " + iSeconds + " " + bRecordToFile);
		if (m_strDataDir == null || m_activity.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			Log.i("xfvoice", "no data dir or no RECORD_AUDIO permission");
			return -1;
		}
		// Must run before m_pcmFile is reassigned, because RecorderCancel deletes whatever file
		// m_pcmFile names and drops the earlier session; this also leaves only one AudioRecord
		// open.
		RecorderCancel();
		int nBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// The record buffer is twice the minimum size in bytes, so more audio can wait between
		// RecorderUpdate polls.
		AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, nBufferSize * 2);
		if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
			Log.i("xfvoice", "AudioRecord init failed");
			recorder.release();
			return -1;
		}
		// Without bRecordToFile no pcm file is made, but the samples still go to a speech session
		// when speech is on.
		m_pcmFile = bRecordToFile ? voiceFile(voice_id, ".pcm") : null;
		try {
			if (m_pcmFile != null) {
				m_pcmOut = new FileOutputStream(m_pcmFile);
			}
		} catch (IOException e) {
			Log.i("xfvoice", "RecorderStart:" + e.toString());
			recorder.release();
			return -1;
		}
		recorder.startRecording();
		m_recorder = recorder;
		m_buffer = new short[nBufferSize];
		m_nRecorded = 0;
		// E.g. iSeconds 5 gives 80000 samples; zero or a negative value makes the first
		// RecorderUpdate stop the recording at once.
		m_nMaxSamples = iSeconds * SAMPLE_RATE;
		m_nVolume = 0;
		if (m_bXunFei) {
			// startIat raises m_nPending before the session exists, so isRecognizeFinished is
			// false from here until the session answers or the recording is cancelled.
			m_iat = startIat();
		}
		return 0;
	}

	/**
	 * Reads what the microphone has pending, updates the volume from it and returns whether
	 * recording goes on; at the time limit the recording is stopped as by RecorderStop.
	 */
	public boolean RecorderUpdate()
	{
		if (m_recorder == null) {
			return false;
		}
		double sum = 0;
		int nRead = 0;
		int n;
		// READ_NON_BLOCKING returns only what is already buffered, so the loop ends when the
		// microphone has nothing more or the limit is reached; each read is clamped to the samples
		// left before m_nMaxSamples.
		while (m_nRecorded < m_nMaxSamples
				&& (n = m_recorder.read(m_buffer, 0, Math.min(m_buffer.length, m_nMaxSamples - m_nRecorded), AudioRecord.READ_NON_BLOCKING)) > 0) {
			for (int i = 0; i < n; i++) {
				// Squares in double: one sample of -32768 squared is already 1073741824, so a sum
				// over many samples would overflow an int.
				sum += m_buffer[i] * (double) m_buffer[i];
			}
			try {
				if (m_pcmOut != null) {
					// Samples are stored as little-endian 16-bit values, the order in which
					// pcm2Txt decodes them.
					ByteBuffer bytes = ByteBuffer.allocate(n * 2).order(ByteOrder.LITTLE_ENDIAN);
					bytes.asShortBuffer().put(m_buffer, 0, n);
					m_pcmOut.write(bytes.array());
				}
			} catch (IOException e) {
				// A write error is only logged; the samples are still counted and still reach the
				// speech session.
				Log.i("xfvoice", "RecorderUpdate:" + e.toString());
			}
			if (m_iat != null) {
				m_iat.write(m_buffer, n);
			}
			nRead += n;
			m_nRecorded += n;
		}
		if (nRead > 0) {
			// mean power in dB over the 16-bit samples read, 0 for silence
			double mean = sum / nRead;
			// E.g. a constant sample of 32767 gives a mean square near 1073676289, and 10·log10 of
			// that is 90; a mean below 1 would give a negative log, so it reports 0.
			m_nVolume = mean < 1 ? 0 : (int) (10 * Math.log10(mean));
			if (m_bDebugVolume) {
				Log.i("xfvoice", "volume:" + m_nVolume);
			}
		}
		// At the limit this ends as RecorderStop does, keeping the file and ending the session,
		// and tells the caller that polling is over.
		if (m_nRecorded >= m_nMaxSamples) {
			RecorderStop();
			return false;
		}
		return true;
	}

	public int getRecordVolume()
	{
		return m_nVolume;
	}

	/** Ends recording and keeps the file; with speech on the audio goes to the service. */
	public void RecorderStop()
	{
		// end is sent only when a recording was actually open, so a repeated stop never ends a
		// session twice.
		if (closeRecorder() && m_iat != null) {
			m_iat.end();
		}
		// Dropping the reference does not lower m_nPending; the session's callback does that when
		// its last result or an error arrives.
		m_iat = null;
	}

	/** Ends recording, drops the file and the speech session. */
	public void RecorderCancel()
	{
		if (closeRecorder()) {
			// The file is deleted only when a recording was open; after RecorderStop, m_pcmFile
			// still names the kept file, but closeRecorder returns false, so the file survives.
			if (m_pcmFile != null) {
				m_pcmFile.delete();
			}
			if (m_iat != null) {
				synchronized (this) {
					// The session gets no end call, so its pending count is taken back here, which
					// lets isRecognizeFinished become true.
					m_nPending--;
				}
			}
		}
		m_iat = null;
	}

	boolean closeRecorder()
	{
		if (m_recorder == null) {
			return false;
		}
		// stop comes before release; nulling the recorder makes later RecorderUpdate calls return
		// false.
		m_recorder.stop();
		m_recorder.release();
		m_recorder = null;
		m_nVolume = 0;
		try {
			if (m_pcmOut != null) {
				m_pcmOut.close();
			}
		} catch (IOException e) {
			Log.i("xfvoice", "closeRecorder:" + e.toString());
		}
		m_pcmOut = null;
		return true;
	}

	IatSession startIat()
	{
		synchronized (this) {
			// Raised under the lock before the session is created, and matched by a single
			// decrement from the last result, an error or RecorderCancel.
			m_nPending++;
		}
		return new IatSession(m_activity, SAMPLE_RATE, m_bAllowMobileData, new IatSession.Listener() {
			@Override
			public void onResult(String text, boolean bLast) {
				Log.i("xfvoice", "iat result:" + text + " last:" + bLast);
				synchronized (Xunfei.this) {
					m_iatResult.append(text);
					// Only the last result ends the session's pending count; partial results only
					// add text.
					if (bLast) {
						m_nPending--;
					}
				}
			}

			@Override
			public void onError(int code) {
				Log.i("xfvoice", "iat error:" + code);
				synchronized (Xunfei.this) {
					m_nPending--;
					// An error both ends the pending count and marks the round as failed until
					// resetAudio, so isAllRecognized stays false.
					m_nFailed++;
				}
			}
		});
	}

	/** Sends <voice_id>.pcm to the speech service. Returns 0, or -1 with speech off or no file. */
	public int pcm2Txt(String voice_id)
	{
		byte[] data = readVoice(voice_id, ".pcm");
		if (!m_bXunFei || data == null) {
			Log.i("xfvoice", "pcm2Txt: speech off or no file " + voice_id);
			return -1;
		}
		// Two bytes per sample, and an odd trailing byte is dropped; e.g. 32001 bytes give 16000
		// samples.
		short[] samples = new short[data.length / 2];
		ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
		IatSession iat = startIat();
		// The whole file is sent in one write and then ended; the text arrives later through the
		// callbacks, so callers poll isRecognizeFinished.
		iat.write(samples, samples.length);
		iat.end();
		return 0;
	}

	/** True when no recording or file sent to the speech service still waits for its answer. */
	public synchronized boolean isRecognizeFinished()
	{
		return m_nPending == 0;
	}

	/** True when every piece sent since resetAudio came back with its text. */
	public synchronized boolean isAllRecognized()
	{
		return m_nPending == 0 && m_nFailed == 0;
	}

	public synchronized String getIatResultAll()
	{
		return m_iatResult.toString();
	}

	/** Starts a new round: results, failures and volume are cleared. */
	public synchronized void resetAudio()
	{
		m_iatResult.setLength(0);
		m_nFailed = 0;
		m_nVolume = 0;
	}

	byte[] readVoice(String voice_id, String postFix)
	{
		if (m_strDataDir == null) {
			return null;
		}
		File file = voiceFile(voice_id, postFix);
		// The array is sized to the file length, so a missing file gives a zero-length array, the
		// open below then throws, and null is returned.
		byte[] data = new byte[(int) file.length()];
		try {
			FileInputStream in = new FileInputStream(file);
			int pos = 0, n;
			// Loops because a single read may return fewer bytes than asked for, and stops early
			// if the stream ends first.
			while (pos < data.length && (n = in.read(data, pos, data.length - pos)) > 0) {
				pos += n;
			}
			in.close();
		} catch (IOException e) {
			Log.i("xfvoice", "readVoice:" + e.toString());
			return null;
		}
		return data;
	}

	/**
	 * Encodes <voice_id>.pcm into <voice_id> + getAudioPostFix() as AAC LC in ADTS frames at
	 * pcmRate. Returns 0, or -1 without the file or when the encoder fails.
	 */
	public int pcm2AAC(Context context, String voice_id, int pcmRate)
	{
		byte[] pcm = readVoice(voice_id, ".pcm");
		if (pcm == null) {
			return -1;
		}
		FileOutputStream out = null;
		MediaCodec codec = null;
		try {
			// pcmRate must be one of AAC_RATES so that adtsHeader finds its index; e.g. 16000 is
			// index 8.
			MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, pcmRate, 1);
			format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			format.setInteger(MediaFormat.KEY_BIT_RATE, 32000);
			codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
			codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			out = new FileOutputStream(voiceFile(voice_id, getAudioPostFix()));
			// With no track given, runCodec writes every encoded frame to out with its ADTS header
			// in front.
			runCodec(codec, pcm, false, pcmRate, out, null);
			return 0;
		} catch (Exception e) {
			Log.i("xfvoice", "pcm2AAC:" + e.toString());
			return -1;
		} finally {
			// The codec and the file are closed whether encoding succeeded or threw, so a failed
			// encode can leave a partial aac file.
			if (codec != null) {
				codec.release();
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				Log.i("xfvoice", "pcm2AAC:" + e.toString());
			}
		}
	}

	/**
	 * Feeds data through a started codec: PCM in input-buffer sized pieces, or ADTS frames one by
	 * one (bAdtsIn). Encoded output goes to aacOut as ADTS frames, decoded output to track.
	 */
	void runCodec(MediaCodec codec, byte[] data, boolean bAdtsIn, int rate, FileOutputStream aacOut, AudioTrack track) throws IOException
	{
		// Expects a configured codec that has not been started; it is started here and stopped
		// before returning, and the caller releases it.
		codec.start();
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		int pos = 0;
		boolean bInputDone = false;
		while (true) {
			// Once end of stream has been queued, no more input buffers are requested and the loop
			// only drains output.
			int in = bInputDone ? -1 : codec.dequeueInputBuffer(10000);
			if (in >= 0) {
				ByteBuffer buf = codec.getInputBuffer(in);
				// For PCM the piece is whatever fits in the input buffer or whatever data remains,
				// whichever is smaller.
				int n = Math.min(buf.remaining(), data.length - pos);
				if (bAdtsIn && data.length - pos >= 7) {
					// Reads the 13-bit ADTS frame length, which includes the header, from bytes 3
					// to 5, so each buffer holds one whole frame; e.g. bytes 0x40, 0x10, 0x1F give
					// (0<<11)|(0x10<<3)|0 = 128.
					n = ((data[pos + 3] & 3) << 11) | ((data[pos + 4] & 0xFF) << 3) | ((data[pos + 5] & 0xE0) >> 5);
				}
				// pts treats pos as a count of 2-byte samples; e.g. 32000 bytes at 16000 Hz give
				// 1000000 microseconds.
				long pts = pos / 2 * 1000000L / rate;
				// Input ends when nothing is left or when a frame length would run past the data;
				// that last buffer is queued empty with the end flag.
				if (n <= 0 || pos + n > data.length) {
					codec.queueInputBuffer(in, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					bInputDone = true;
				} else {
					buf.put(data, pos, n);
					codec.queueInputBuffer(in, 0, n, pts, 0);
					pos += n;
				}
			}
			// Output is polled on every pass, even while input is still going, so the codec's
			// buffers drain and it can keep taking input.
			int out = codec.dequeueOutputBuffer(info, 10000);
			if (out < 0) {
				// Negative values, such as try-again or a format change, carry no data, so the
				// loop simply polls again.
				continue;
			}
			ByteBuffer buf = codec.getOutputBuffer(out);
			// Codec-config output from the encoder is not written, because each ADTS header
			// already carries the profile, rate and channel setup.
			if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
				if (aacOut != null) {
					// Each AAC frame gets the 7 header bytes in front of it, and the header's
					// length field counts them.
					byte[] frame = new byte[info.size + 7];
					adtsHeader(frame, rate);
					buf.get(frame, 7, info.size);
					aacOut.write(frame);
				} else {
					// Decoded PCM is written in blocking mode, so on the player thread this loop
					// runs at playback speed.
					track.write(buf, info.size, AudioTrack.WRITE_BLOCKING);
				}
			}
			codec.releaseOutputBuffer(out, false);
			// The loop ends only when the codec passes the end flag through to its output.
			if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
				break;
			}
		}
		codec.stop();
	}

	static int rateIndex(int rate)
	{
		// Returns -1 for a rate that is not in the table; e.g. 44100 gives 4.
		for (int i = 0; i < AAC_RATES.length; i++) {
			if (AAC_RATES[i] == rate) {
				return i;
			}
		}
		return -1;
	}

	// 7-byte ADTS header: MPEG-4, no CRC, AAC LC, mono, frame length including the header
	static void adtsHeader(byte[] frame, int rate)
	{
		int len = frame.length;
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xF1;
		// Profile bits 01 mean AAC LC, and the rate index sits in bits 2 to 5; e.g. 16000 Hz,
		// index 8, gives 0x40|0x20 = 0x60.
		frame[2] = (byte) ((1 << 6) | (rateIndex(rate) << 2));
		// The top bits hold channel configuration 1 (mono), followed by the top 2 bits of the
		// 13-bit frame length.
		frame[3] = (byte) ((1 << 6) | (len >> 11));
		frame[4] = (byte) ((len & 0x7FF) >> 3);
		// The last 3 length bits, then the first 5 bits of the all-ones buffer fullness 0x7FF,
		// which byte 6 completes along with zero extra raw blocks.
		frame[5] = (byte) (((len & 7) << 5) | 0x1F);
		frame[6] = (byte) 0xFC;
	}

	/**
	 * Plays <voice_id>.pcm on a player thread. Returns the music stream's volume, so the game can
	 * tell a muted device, or -1 without the file.
	 */
	public int playPCM(String voice_id)
	{
		final byte[] pcm = readVoice(voice_id, ".pcm");
		if (pcm == null) {
			return -1;
		}
		// startPlayer stops any earlier playback first, so only the newest clip plays.
		final AudioTrack track = startPlayer(SAMPLE_RATE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The whole clip is written in blocking mode on its own thread, so this call
				// returns at once; the track stays m_player until the next startPlayer or
				// stopPlayer.
				track.write(ByteBuffer.wrap(pcm), pcm.length, AudioTrack.WRITE_BLOCKING);
			}
		}).start();
		return playVolume();
	}

	/** Decodes <voice_id> + getAudioPostFix() and plays it as playPCM does; same return values. */
	public int playAAC(String voice_id)
	{
		final byte[] aac = readVoice(voice_id, getAudioPostFix());
		if (aac == null || aac.length < 7) {
			return -1;
		}
		// The rate comes from the first frame's header, the 4-bit index in byte 2; e.g. 0x60 gives
		// index 8, which is 16000 Hz.
		final int rate = AAC_RATES[(aac[2] >> 2) & 0xF];
		final AudioTrack track = startPlayer(rate);
		new Thread(new Runnable() {
			@Override
			public void run() {
				MediaCodec codec = null;
				try {
					MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, rate, 1);
					// KEY_IS_ADTS lets the decoder take each frame with its header, which is how
					// runCodec queues them.
					format.setInteger(MediaFormat.KEY_IS_ADTS, 1);
					codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
					codec.configure(format, null, null, 0);
					runCodec(codec, aac, true, rate, null, track);
				} catch (Exception e) {
					Log.i("xfvoice", "playAAC:" + e.toString());
				} finally {
					if (codec != null) {
						codec.release();
					}
				}
			}
		}).start();
		return playVolume();
	}

	AudioTrack startPlayer(int rate)
	{
		stopPlayer();
		int nBufferSize = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// The track buffer is twice the minimum for this rate; play starts before any data
		// arrives, and in stream mode later writes play as they come.
		m_player = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, nBufferSize * 2, AudioTrack.MODE_STREAM);
		m_player.play();
		return m_player;
	}

	void stopPlayer()
	{
		if (m_player != null) {
			m_player.stop();
			m_player.release();
			m_player = null;
		}
	}

	int playVolume()
	{
		AudioManager am = (AudioManager) m_activity.getSystemService(Context.AUDIO_SERVICE);
		// Reads the music stream, the stream the player uses, so 0 means playback will be silent.
		return am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/** Stops recording and playback and puts the audio route back to normal. */
	public void ResetAudioDevice()
	{
		// Cancelling discards any recording in progress together with its file; MODE_NORMAL is set
		// even when nothing was playing.
		RecorderCancel();
		stopPlayer();
		AudioManager am = (AudioManager) m_activity.getSystemService(Context.AUDIO_SERVICE);
		am.setMode(AudioManager.MODE_NORMAL);
	}

	public void crash_test()
	{
		throw new RuntimeException("Xunfei crash_test");
	}

	public void destroy()
	{
		RecorderCancel();
		stopPlayer();
		// With this false, pcm2Txt refuses and later recordings open no session until EnableXunFei
		// turns speech on again.
		m_bXunFei = false;
	}
}
