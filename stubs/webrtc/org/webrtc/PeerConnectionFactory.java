/* Stand-in for the SDK's own build of WebRTC, which is not to be had: only the members the project calls, keeping plain state. */
package org.webrtc;

import android.content.Context;

public class PeerConnectionFactory {
    public boolean disposed;

    /** False for a null context; else keeps its application context in ContextUtils. */
    public static boolean initializeAndroidGlobals(Context context) {
        if (context == null) {
            return false;
        }
        ContextUtils.applicationContext = context.getApplicationContext();
        return true;
    }

    public void setVideoHwAccelerationOptions(EglBase.Context localEglContext, EglBase.Context remoteEglContext) {
    }

    /** The default capture format: 640x480 at 15 fps. */
    public int getVideoWidth() {
        return 640;
    }

    public int getVideoHeight() {
        return 480;
    }

    public int getVideoFps() {
        return 15;
    }

    public PeerConnection createPeerConnection(PeerConnection.Observer observer) {
        return new PeerConnection(observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public VideoSource createVideoSource(VideoCapturer capturer) {
        return new VideoSource(capturer);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id, source);
    }

    public VideoMovieRenderer createVideoMovieRenderer() {
        return new VideoMovieRenderer();
    }

    public void dispose() {
        disposed = true;
    }
}
