/*
 * Exposes a native video engine through one shared instance, with calls to create and destroy
 * render views, show local, remote or movie video in them, start and stop sending, switch camera
 * and toggle beautification. A native library providing these methods must be loaded before any is
 * called, or the call throws UnsatisfiedLinkError.
 */
package com.quadania.videoengine;

import android.view.SurfaceView;

public class NativeVideoEngine {

    //#region singleton
    private static final NativeVideoEngine INSTANCE = new NativeVideoEngine();
    /**
     * Returns the same instance each time; it is built when the class initializes.
     */
    public static NativeVideoEngine getInstance(){
        return INSTANCE;
    }
    //#endregion

    public native SurfaceView createRenderView(int userType);
    public native int setWindowRenderMode(int mode, SurfaceView view);
    public native void destroyRenderView(SurfaceView view);
    public native int observerSomeOneVideo(String peerUid);
    public native int observerRemoteTargetVideo(String peerUid, SurfaceView view);
    public native int observerLocalVideoWindow(boolean mirror,SurfaceView view);
    public native int observerMovieVideoWindow(boolean mirror,SurfaceView view);
    public native int stopSendVideo();
    public native int startSendVideo();
    public native int switchCamera(int status);
    public native int enableBeautify(boolean isEnable);
    public native int switchRemoteVideoShowStyle(int style);
    public native int switchUserShowPostionIndex(String nodeUid);
}
