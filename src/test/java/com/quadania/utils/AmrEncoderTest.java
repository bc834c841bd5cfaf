/*
 * Encodes one 20 ms frame of a 440 Hz tone (160 samples at 8000 Hz) in two AMR modes and checks
 * each frame's byte count and first byte.
 */
package com.quadania.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmrEncoderTest {
    @Test
    public void encodesToneIntoAmrFrames() {
        short[] tone = new short[160];
        for (int i = 0; i < tone.length; i++) {
            tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000));
        }
        byte[] out = new byte[64];

        AmrEncoder.init(0);
        assertEquals(32, AmrEncoder.encode(AmrEncoder.AmrMode.MR122.ordinal(), tone, out));
        // The first byte is expected to be the mode ordinal shifted left three, ORed with 0x04.
        assertEquals((AmrEncoder.AmrMode.MR122.ordinal() << 3) | 0x04, out[0]);
        assertEquals(13, AmrEncoder.encode(AmrEncoder.AmrMode.MR475.ordinal(), tone, out));
        assertEquals(0x04, out[0]);
        AmrEncoder.exit();
    }
}
