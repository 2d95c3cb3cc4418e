/*
 * Robolectric tests of PcmPlayer fed from in-memory PcmBuffer data. The first test plays a
 * generated tone and runs the main looper until completion is heard. It then checks the order and
 * arithmetic of the progress reports and the final STOPED state. The second test holds the
 * player's worker inside rewind with two latches, so stop() comes before any playback.
 */
package com.iflytek.a;

import android.app.Application;

import com.iflytek.speech.SpeechError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The example: half a second of a 440 Hz tone played through the player, which reports on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PcmPlayerTest {

    @Test
    public void playsAPcmBufferReportingProgressThenCompletion() throws Exception {
        int rate = 16000;
        // Each 16-bit sample takes two bytes, so rate bytes hold rate / 2 samples.
        byte[] pcm = new byte[rate];
        for (int i = 0; i < pcm.length / 2; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate));
            // The samples are little-endian, low byte first. For i = 1, s = (short) (8000 *
            // sin(2π·440/16000)) = 1375 = 5 * 256 + 95, which is stored as 95 and then 5.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        final List<String> heard = new ArrayList<String>();
        PcmPlayer.PlayListener listener = new PcmPlayer.PlayListener() {
            public void onProgress(int percent, int played, int total) {
                heard.add(percent + "% " + played + "/" + total);
            }

            public void onComplete() {
                heard.add("complete");
            }

            public void onBuffering() {
                heard.add("buffering");
            }

            public void onResume() {
                heard.add("resumed");
            }

            public void onError(SpeechError error) {
                heard.add("error " + error.getMessage());
            }
        };
        PcmPlayer player = new PcmPlayer(RuntimeEnvironment.getApplication());
        assertTrue(player.play(new PcmBuffer(rate, pcm), listener));
        // A second play while the first is under way is refused.
        assertFalse(player.play(new PcmBuffer(rate, pcm), listener));

        long end = System.currentTimeMillis() + 10000;
        while (!heard.contains("complete") && System.currentTimeMillis() < end) {
            // The main looper runs only when this thread idles it; the sleep leaves the worker
            // time to play, and the ten-second deadline ends the wait if completion never comes.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("0% 0/16000", heard.get(0));
        assertEquals("complete", heard.get(heard.size() - 1));
        assertTrue(heard.size() > 2);
        int played = -1;
        for (String h : heard.subList(0, heard.size() - 1)) {
            // This takes the played count between the space and the slash: "25% 4000/16000" gives
            // 4000. Any entry other than a progress report, such as "buffering", makes substring
            // throw and fails the test.
            int now = Integer.parseInt(h.substring(h.indexOf(' ') + 1, h.indexOf('/')));
            // Counts must rise strictly and stay below 16000, and the percent is the integer
            // share: 4000 * 100 / 16000 = 25.
            assertTrue(h, now > played && now < 16000 && h.equals(now * 100 / 16000 + "% " + now + "/16000"));
            played = now;
        }
        while (player.getState() != PcmPlayer.PlayState.STOPED && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(PcmPlayer.PlayState.STOPED, player.getState());
    }

    /** A stop made while the worker is still making its track holds: the worker then plays nothing. */
    @Test
    public void aStopRightAfterTheStartPlaysNothing() throws Exception {
        // rewinding tells the test the worker has entered rewind; stopped holds the worker there
        // until stop() has run.
        final CountDownLatch rewinding = new CountDownLatch(1);
        final CountDownLatch stopped = new CountDownLatch(1);
        final Thread[] worker = new Thread[1];
        PcmBuffer source = new PcmBuffer(16000, new byte[16000]) {
            @Override
            public void rewind() {
                // This is set before the countDown, so the test can read it after await and join
                // the worker.
                worker[0] = Thread.currentThread();
                rewinding.countDown();
                try {
                    stopped.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                super.rewind();
            }
        };
        PcmPlayer player = new PcmPlayer(RuntimeEnvironment.getApplication());
        assertTrue(player.play(source, null));
        rewinding.await();
        player.stop();
        stopped.countDown();
        worker[0].join();
        assertEquals(0, source.getPercent());
        assertEquals(PcmPlayer.PlayState.STOPED, player.getState());
    }
}
