/* Stand-in for the SDK's own build of WebRTC, which is not to be had: only the members the project calls, keeping plain state. */
package org.webrtc;

public class VideoSource {
    public final VideoCapturer capturer;
    /** The output format set by adaptOutputFormat; 0 until then. */
    public int outputWidth;
    public int outputHeight;
    public int outputFps;
    public boolean disposed;

    VideoSource(VideoCapturer capturer) {
        this.capturer = capturer;
    }

    public void adaptOutputFormat(int width, int height, int fps) {
        outputWidth = width;
        outputHeight = height;
        outputFps = fps;
    }

    public void dispose() {
        disposed = true;
    }
}
