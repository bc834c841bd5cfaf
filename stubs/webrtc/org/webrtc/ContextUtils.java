/* Stand-in for the SDK's own build of WebRTC, which is not to be had: only the members the project calls, keeping plain state. */
package org.webrtc;

import android.content.Context;

public class ContextUtils {
    static Context applicationContext;
    public static int encoderFps;

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setEncoderFPS(int fps) {
        encoderFps = fps;
    }
}
