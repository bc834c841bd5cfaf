/*
 * Checks that every level is logged under the tag RTChatSDK, with the caller's tag as a "[tag]\t"
 * prefix, and that debug lines appear only while debug logging is enabled.
 */
package com.quadania.utils;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @Test
    public void logsUnderSdkTagAndDebugOnlyWhenEnabled() {
        Logger.setDebugEnabled(false);
        Logger.warn("Net", "slow");
        // An empty tag drops the prefix, so the message is logged bare.
        Logger.error("", "down");
        Logger.debug("Net", "hidden");
        Logger.setDebugEnabled(true);
        Logger.debug("Net", "shown");

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RTChatSDK")) {
            logged.add(item.type + " " + item.msg);
        }
        assertEquals(List.of(Log.WARN + " [Net]\tslow", Log.ERROR + " down", Log.DEBUG + " [Net]\tshown"), logged);
    }
}
