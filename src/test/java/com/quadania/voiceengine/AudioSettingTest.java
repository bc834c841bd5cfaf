/*
 * Checks that toString prints all seven constructor values in order, with a null modelType shown
 * as 'null' in quotes.
 */
package com.quadania.voiceengine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AudioSettingTest {
    @Test
    public void toStringListsEveryField() {
        assertEquals("AudioSetting{code=1, modelType='null', modelTypeLength=2, audioType=3, streamType=4, micType=5, useBuildInAec=true}",
                new AudioSetting(1, null, 2, 3, 4, 5, true).toString());
    }
}
