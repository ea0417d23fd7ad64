package com.evrovan.speech.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CacheQueueTest {

    /** Drains threshold-sized chunks in order, the rest when below; a packet that does not fit is dropped whole. */
    @Test
    public void drainsInThresholdChunksAndDropsOverflow() {
        CacheQueue queue = new CacheQueue(6, 4);
        queue.append(new short[]{1, 2, 3});
        assertFalse(queue.isFull());
        queue.append(new short[]{4, 5});
        assertTrue(queue.isFull());
        queue.append(new short[]{6, 7});
        assertArrayEquals(new short[]{1, 2, 3, 4}, queue.drain());
        assertArrayEquals(new short[]{5}, queue.drain());
        assertArrayEquals(new short[0], queue.drain());
    }
}
