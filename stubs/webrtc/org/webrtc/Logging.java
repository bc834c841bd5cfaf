/* Stand-in for the SDK's own build of WebRTC, which is not to be had: only the members the project calls, keeping plain state. */
package org.webrtc;

import android.util.Log;

public class Logging {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
