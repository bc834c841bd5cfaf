/*
 * Stand-in for the SDK's native video engine, which is not here: a Robolectric shadow of
 * NativeVideoEngine that hands each native call on to the matching RTChatVideoClient call.
 * An int result is 0 when the call was handed on, -1 when RTChatVideoClient answered false.
 */
package com.quadania.stub;

import android.hardware.Camera;
import android.view.SurfaceView;

import com.quadania.videoengine.NativeVideoEngine;
import com.quadania.videoengine.RTChatVideoClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.ContextUtils;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

@Implements(NativeVideoEngine.class)
public class ShadowNativeVideoEngine {
    /** The engine's own layout, kept as asked. */
    public int remoteVideoShowStyle;
    public String shownFirstUid;

    private static RTChatVideoClient client() {
        return RTChatVideoClient.getInstance();
    }

    private static int result(boolean ok) {
        return ok ? 0 : -1;
    }

    @Implementation
    protected SurfaceView createRenderView(int userType) {
        return new SurfaceViewRenderer(ContextUtils.getApplicationContext());
    }

    @Implementation
    protected int setWindowRenderMode(int mode, SurfaceView view) {
        client().setVideoRenderMode(RendererCommon.ScalingType.values()[mode], (SurfaceViewRenderer) view);
        return 0;
    }

    @Implementation
    protected void destroyRenderView(SurfaceView view) {
        ((SurfaceViewRenderer) view).release();
    }

    @Implementation
    protected int observerSomeOneVideo(String peerUid) {
        client().setSomeOneView(peerUid);
        return 0;
    }

    @Implementation
    protected int observerRemoteTargetVideo(String peerUid, SurfaceView view) {
        return result(client().startReceiveRemoteVideo((SurfaceViewRenderer) view, peerUid));
    }

    @Implementation
    protected int observerLocalVideoWindow(boolean mirror, SurfaceView view) {
        ((SurfaceViewRenderer) view).setMirror(mirror);
        client().enableLocalView(true, (SurfaceViewRenderer) view);
        return 0;
    }

    @Implementation
    protected int observerMovieVideoWindow(boolean mirror, SurfaceView view) {
        ((SurfaceViewRenderer) view).setMirror(mirror);
        return result(client().enableMovieVideo(true, (SurfaceViewRenderer) view));
    }

    @Implementation
    protected int stopSendVideo() {
        client().stopSendLocalVideo();
        return 0;
    }

    @Implementation
    protected int startSendVideo() {
        client().startSendLocalVideo();
        return 0;
    }

    @Implementation
    protected int switchCamera(int status) {
        client().switchCamera(status == Camera.CameraInfo.CAMERA_FACING_FRONT);
        return 0;
    }

    @Implementation
    protected int enableBeautify(boolean isEnable) {
        client().enableBeautify(isEnable);
        return 0;
    }

    @Implementation
    protected int switchRemoteVideoShowStyle(int style) {
        remoteVideoShowStyle = style;
        return 0;
    }

    @Implementation
    protected int switchUserShowPostionIndex(String nodeUid) {
        shownFirstUid = nodeUid;
        return 0;
    }
}
