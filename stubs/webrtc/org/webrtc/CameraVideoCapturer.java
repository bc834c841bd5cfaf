/* Stand-in for the SDK's own build of WebRTC, which is not to be had: only the members the project calls, keeping plain state. */
package org.webrtc;

public class CameraVideoCapturer extends VideoCapturer {
    public String deviceName;

    public CameraVideoCapturer(String deviceName) {
        this.deviceName = deviceName;
    }

    public void switchCamera(Object switchEventsHandler, String deviceName) {
        this.deviceName = deviceName;
    }
}
