/*
 * Tests the ANESounds extension through AirHost. Each test starts from a context that was
 * initialized with 4 and has an empty click.wav file. Loading a sound should queue one LOAD event
 * that carries its id. The play functions go to ANESoundsContext.soundPool, whose Robolectric
 * shadow records every playback by path. Fast play runs on a SoundThread held by the context, so
 * playbacks are counted only after that thread is released and joined. Dispose is expected to end
 * the thread and drop the pool.
 */
package com.velvaren.nativeExtensions.anesounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import example.AirHost;
import java.io.File;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class ANESoundsTest {
    /**
     * Gives each test its own folder of files, which is removed afterwards.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private AirHost host;
    private ANESoundsContext context;
    private String path;

    @Before
    public void initialize() throws Exception {
        host = new AirHost(ANESounds.class.getName());
        context = (ANESoundsContext) host.context;
        path = folder.newFile("click.wav").getPath();
        // Initialize is called before any sound function, with 4 as its only argument.
        host.call("Initialize", 4);
    }

    @Test
    public void loadsAndPlaysASound() throws Exception {
        int soundId = host.call("LoadSound", path).getAsInt();
        List<String[]> events = host.newEvents();
        assertEquals(1, events.size());
        assertEquals(SoundEvent.LOAD, events.get(0)[0]);
        assertEquals(String.valueOf(soundId), events.get(0)[1]);

        ShadowSoundPool pool = shadowOf(context.soundPool);
        int streamId = host.call("PlaySound", soundId).getAsInt();
        // Looping the same sound returns the same stream id as the plain play.
        assertEquals(streamId, host.call("PlaySoundLoop", soundId).getAsInt());
        // Fast play and the volume change return nothing to the host.
        assertNull(host.call("PlaySoundFast", soundId));
        assertNull(host.call("SetVolume", streamId, 0.5, 0.25));
        // The fast play runs on the sound thread: let it play what it was given, then end.
        SoundThread thread = context.getSoundThread();
        thread.release();
        thread.join(5000);
        List<ShadowSoundPool.Playback> playbacks = pool.getPathPlaybacks(path);
        // There are three playbacks of the path: the plain play with loop 0, the looped play with
        // loop -1, and the fast play queued on the thread.
        assertEquals(3, playbacks.size());
        assertEquals(0, playbacks.get(0).loop);
        assertEquals(-1, playbacks.get(1).loop);
        assertFalse(host.call("UnloadSound", soundId).getAsBool());
    }

    @Test
    public void wrongArgumentsAreCaughtByEachFunction() throws Exception {
        // Each function gets an argument of the wrong type and returns nothing instead of throwing
        // to the host.
        assertNull(host.call("PlaySound", "one"));
        assertNull(host.call("PlaySoundLoop", "one"));
        assertNull(host.call("UnloadSound", "one"));
        assertNull(host.call("LoadSound", 5));
        // A path to a file that does not exist queues no load event.
        host.call("LoadSound", new File(folder.getRoot(), "missing.wav").getPath());
        assertTrue(host.newEvents().isEmpty());
    }

    @Test
    public void disposeEndsTheSoundThread() throws Exception {
        SoundThread thread = context.getSoundThread();
        // The context returns the same thread on every call, so this is the thread that dispose
        // has to stop.
        assertTrue(thread == context.getSoundThread());
        context.dispose();
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertNull(context.soundPool);
    }
}
