/*
 * Drives AudioRecordUtil's listening thread against Robolectric's ShadowAudioRecord. Its read
 * source is swapped for one that logs each recorder and the thread reading it, can hold reads of
 * the first recorder on a latch, and fills the buffer with a constant. These fields are written on
 * the listening thread and read on the test thread, so they are concurrent collections, atomics or
 * volatile. Each test starts listening, waits with within() for a state to show, then checks that
 * stopping releases the recorder and ends listening.
 */
package com.pd.petdiary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import com.pd.petdiary.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The chat's microphone listener: its thread, its recorder and its end. */
public class AudioRecordUtilTest extends AppTest {
    /** The recorders in the order they were first read, and the threads that read each. */
    private final CopyOnWriteArrayList<AudioRecord> records = new CopyOnWriteArrayList<>();
    private final Map<AudioRecord, Set<Thread>> readers = new ConcurrentHashMap<>();
    /** While holdFirstRecord, reads of the first recorder wait for firstRecordReads. */
    private final CountDownLatch firstRecordReads = new CountDownLatch(1);
    private volatile boolean holdFirstRecord;
    /**
     * Counts reads over all recorders; only the first read overall can take firstReadSize.
     */
    private final AtomicInteger reads = new AtomicInteger();
    /** What the first read returns, or -1 for a full buffer. */
    private volatile int firstReadSize = -1;
    private AudioRecordUtil util;

    @Before
    public void microphone() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                records.addIfAbsent(record);
                readers.computeIfAbsent(record, r -> ConcurrentHashMap.newKeySet()).add(Thread.currentThread());
                // like a device's read, not cut short by an interrupt
                while (holdFirstRecord && record == records.get(0)) {
                    try {
                        firstRecordReads.await();
                        break;
                    } catch (InterruptedException ignored) {
                    }
                }
                try {
                    // Paces reads to about one per 5 ms so the polls in within() see progress; an
                    // interrupt only cuts this pause short.
                    Thread.sleep(5);
                } catch (InterruptedException ignored) {
                }
                Arrays.fill(data, offset, offset + size, (short) 1000);
                // With firstReadSize 0, the first call returns 0 samples and every later call
                // returns size.
                return reads.incrementAndGet() == 1 && firstReadSize >= 0 ? firstReadSize : size;
            }
        });
        util = new AudioRecordUtil(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls done every 5 ms and fails with "timed out" once 3000 ms pass without it holding.
     */
    private static void within(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 3000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean released(AudioRecord record) {
        return record.getState() == AudioRecord.STATE_UNINITIALIZED;
    }

    @Test
    public void aStartRightAfterAStopLeavesTheOldThreadToEndOnItsOwnRecorder() throws Exception {
        holdFirstRecord = true;
        util.startDbListen();
        within(() -> records.size() == 1);
        util.stopDbListen();
        util.startDbListen(); // while the old thread is still in its read
        within(() -> records.size() == 2);
        AudioRecord old = records.get(0), current = records.get(1);
        firstRecordReads.countDown();

        within(() -> released(old));
        Thread.sleep(100);
        assertFalse(released(current));
        // A single reader shows the old thread did not go on to read the new recorder.
        assertEquals(1, readers.get(current).size());
        assertTrue(util.isDBListening());
        util.stopDbListen();
        within(() -> released(current) && !util.isDBListening());
    }

    @Test
    public void aReadOfNothingIsPassedOver() {
        firstReadSize = 0;
        util.startDbListen();
        within(() -> reads.get() >= 3);
        util.stopDbListen();
        within(() -> released(records.get(0)) && !util.isDBListening());
    }
}
