/*
 * Tests the Xunfei class's recording, PCM-to-AAC conversion, playback and recognition calls under
 * Robolectric with a synthetic microphone. setUp grants RECORD_AUDIO, installs an AudioRecord
 * source that fills reads from a 440 Hz sine at 16000 samples per second, and points the instance
 * at a voice folder under the app's files dir. Tests release samples by raising avail before each
 * RecorderUpdate, so the audio available per update is fixed by the test, while t keeps the sine's
 * phase across reads. The remaining tests check that missing files, a missing data dir, denied
 * permission or disabled speech give -1.
 */
package com.beldelin.smsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaFormat;

import com.beldelin.test.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;

/** Xunfei under Robolectric: the microphone gives a 440 Hz tone the test makes. */
@RunWith(RobolectricTestRunner.class)
public class XunfeiTest {
    Activity activity;
    Xunfei xunfei = new Xunfei();
    /**
     * Folder holding each id's .pcm and .aac files.
     */
    File dir;
    /** Samples the microphone has ready; each read takes what it can. */
    int avail;
    /**
     * Samples produced so far, so successive reads continue one wave.
     */
    int t;
    /**
     * Bytes written to any AudioTrack, summed by the listener in playsPcmAndAac.
     */
    int played;

    @Before
    public void setUp() {
        activity = Host.activity();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // A read returns at most avail samples and uses them up, so with avail 0 it
                // returns 0.
                int n = Math.min(size, avail);
                for (int i = 0; i < n; i++, t++) {
                    // Amplitude 8000 at 440 Hz and 16000 samples per second, the rate record()
                    // assumes with seconds * 16000.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 16000));
                }
                avail -= n;
                return n;
            }
        });
        xunfei.init(activity);
        dir = new File(activity.getFilesDir(), "voice");
        xunfei.setDataDir(dir.getPath(), false);
    }

    /**
     * Releases exactly the requested length at once, so one update reads it all and false means
     * the recording finished.
     */
    void record(String id, int seconds) {
        assertEquals(0, xunfei.RecorderStart(id, seconds, true));
        avail = seconds * 16000;
        assertFalse(xunfei.RecorderUpdate());
    }

    @Test
    public void recordsTwoSecondsToFileWithVolume() {
        // Two seconds are 32000 samples: 8000 per update gives three updates still recording and a
        // fourth that reaches 32000 and ends.
        assertEquals(0, xunfei.RecorderStart("v1", 2, true));
        for (int i = 0; i < 3; i++) {
            avail += 8000;
            assertTrue(xunfei.RecorderUpdate());
            assertTrue(xunfei.getRecordVolume() > 70);
        }
        avail += 8000;
        assertFalse(xunfei.RecorderUpdate());
        // 16-bit samples: 2 s * 16000 * 2 bytes = 64000.
        assertEquals(2 * 16000 * 2, new File(dir, "v1.pcm").length());
    }

    @Test
    public void cancelLeavesNoFile() {
        // Five seconds requested but only 8000 samples released, so recording is still running
        // when cancelled; cancel must delete the file and reset volume to 0.
        assertEquals(0, xunfei.RecorderStart("v2", 5, true));
        avail = 8000;
        assertTrue(xunfei.RecorderUpdate());
        assertTrue(new File(dir, "v2.pcm").exists());
        xunfei.RecorderCancel();
        assertFalse(new File(dir, "v2.pcm").exists());
        assertEquals(0, xunfei.getRecordVolume());
    }

    /** Robolectric has no AAC encoder: this one keeps one byte of every eight. */
    void addEncoder() {
        // The transform copies byte 1 of each 8-byte group, so 32000 input bytes give 4000; a tail
        // under 8 bytes is dropped.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(2048, 256, (in, out) -> {
            for (; in.remaining() >= 8; in.position(in.position() + 8)) {
                out.put(in.get(in.position() + 1));
            }
        }));
    }

    @Test
    public void pcm2AacMakesSmallerAdtsFile() throws Exception {
        record("v3", 1);
        addEncoder();
        assertEquals(".aac", xunfei.getAudioPostFix());
        // One second of PCM is 32000 bytes, so the encoded file must be smaller, and its first two
        // bytes must be 0xFF 0xF1, the start of an ADTS header.
        assertEquals(0, xunfei.pcm2AAC(activity, "v3", 16000));
        byte[] aac = Files.readAllBytes(new File(dir, "v3.aac").toPath());
        assertTrue(aac.length > 0 && aac.length < 32000);
        assertEquals((byte) 0xFF, aac[0]);
        assertEquals((byte) 0xF1, aac[1]);
    }

    @Test
    public void playsPcmAndAac() {
        record("v4", 1);
        addEncoder();
        xunfei.pcm2AAC(activity, "v4", 16000);
        // The listener sums bytes written to any track, so the PCM play must reach 32000 and the
        // AAC play add exactly the AAC file's length.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played += data.length);
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The asserted return of 5 from playPCM and playAAC matches this stream volume.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertEquals(5, xunfei.playPCM("v4"));
        Host.await(() -> played == 32000);
        // Robolectric's decoder passes the ADTS frames through to the track
        long aac = new File(dir, "v4.aac").length();
        assertEquals(5, xunfei.playAAC("v4"));
        Host.await(() -> played == 32000 + aac);
    }

    @Test
    public void recordingWithSpeechOnIsRecognized() {
        // With speech enabled the recording feeds recognition, which is not finished right after
        // the last update; Host.await idles the looper until it is.
        xunfei.EnableXunFei(activity, true);
        record("v5", 1);
        assertFalse(xunfei.isRecognizeFinished());
        Host.await(xunfei::isRecognizeFinished);
        assertTrue(xunfei.isAllRecognized());
        assertEquals("[440Hz 1000ms]", xunfei.getIatResultAll());
    }

    /** silence 0.5 s, 880 Hz 0.5 s, silence 0.3 s, 440 Hz 0.5 s */
    void writeTwoTones(String id) throws Exception {
        // 28800 samples at 16 kHz are 1.8 s; boundaries at 8000, 16000 and 20800 samples fall at
        // 0.5, 1.0 and 1.3 s, and hz 0 gives sin(0), so silence is all zeros.
        ByteBuffer b = ByteBuffer.allocate(28800 * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 28800; i++) {
            int hz = i < 8000 ? 0 : i < 16000 ? 880 : i < 20800 ? 0 : 440;
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / 16000)));
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, id + ".pcm"))) {
            out.write(b.array());
        }
    }

    @Test
    public void pcm2TxtSendsFileToSpeechService() throws Exception {
        writeTwoTones("v6");
        xunfei.EnableXunFei(activity, true);
        // Both tones come back in order with their 500 ms lengths, the silences not.
        assertEquals(0, xunfei.pcm2Txt("v6"));
        Host.await(xunfei::isRecognizeFinished);
        assertTrue(xunfei.isAllRecognized());
        assertEquals("[880Hz 500ms][440Hz 500ms]", xunfei.getIatResultAll());
    }

    @Test
    public void silenceIsFinishedButNotRecognized() throws Exception {
        // 32000 zero bytes are one second of silence: recognition finishes with no text and
        // isAllRecognized false until resetAudio.
        Files.write(new File(dir, "v7.pcm").toPath(), new byte[32000]);
        xunfei.EnableXunFei(activity, true);
        assertEquals(0, xunfei.pcm2Txt("v7"));
        Host.await(xunfei::isRecognizeFinished);
        assertFalse(xunfei.isAllRecognized());
        assertEquals("", xunfei.getIatResultAll());
        xunfei.resetAudio();
        assertTrue(xunfei.isAllRecognized());
    }

    @Test
    public void missingFileOrSpeechOffGivesMinusOne() throws Exception {
        // A missing id gives -1, and so does an existing file while speech is still disabled.
        assertEquals(-1, xunfei.pcm2AAC(activity, "none", 16000));
        assertEquals(-1, xunfei.playPCM("none"));
        assertEquals(-1, xunfei.playAAC("none"));
        writeTwoTones("v8");
        assertEquals(-1, xunfei.pcm2Txt("v8"));
        xunfei.EnableXunFei(activity, true);
        assertEquals(-1, xunfei.pcm2Txt("none"));
    }

    @Test
    public void beforeSetDataDirGivesMinusOne() {
        // Without setDataDir every file call gives -1, even with speech enabled.
        Xunfei fresh = new Xunfei();
        fresh.init(activity);
        fresh.EnableXunFei(activity, true);
        assertEquals(-1, fresh.RecorderStart("v9", 1, true));
        assertEquals(-1, fresh.pcm2AAC(activity, "v9", 16000));
        assertEquals(-1, fresh.playPCM("v9"));
        assertEquals(-1, fresh.pcm2Txt("v9"));
    }

    @Test
    public void recordingWithoutPermissionGivesMinusOne() {
        // After the denial, start fails, the next update reports no recording, and no file is
        // created.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(-1, xunfei.RecorderStart("v10", 1, true));
        assertFalse(xunfei.RecorderUpdate());
        assertFalse(new File(dir, "v10.pcm").exists());
    }

    @Test
    public void crashTestThrows() {
        // Passes for a RuntimeException or any subclass.
        assertThrows(RuntimeException.class, xunfei::crash_test);
    }
}
