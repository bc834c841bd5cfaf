/*
 * Runs one shared WebRTC video session: it builds a PeerConnectionFactory, one PeerConnection and
 * a local MediaStream, feeds that stream from a front or back camera, the screen or a movie
 * renderer, and attaches incoming remote video tracks to caller-supplied views.
 * createPeerConnectionFactory must come first, because it resets the session state and creates the
 * connection and local stream that the capture, switch and send paths dereference. Capture tasks
 * and every observer callback run on one single-thread scheduler, while the public switch and
 * enable methods work on the caller's thread, so both threads touch the same fields.
 * videoSourceType records which source currently feeds the stream and steers switchCamera and
 * startSendLocalVideo. reportError passes on only the first error after each setup, and close
 * tears the session down and reports onConnectionClosed.
 */
package com.quadania.videoengine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.ContextUtils;
import org.webrtc.EglBase;
import org.webrtc.Logging;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoMovieRenderer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class RTChatVideoClient {
    private static final String TAG = "RTChatVideoClient";
    /**
     * Created eagerly, and the constructor is private, so getInstance is the only way in and every
     * caller shares the fields below.
     */
    private static final RTChatVideoClient instance = new RTChatVideoClient();

    private PeerConnectionFactory peerConnectionFactory;
    private PeerConnection peerConnection;
    /**
     * Set true by every stopCapture path on the camera or screen capturer and cleared when a
     * camera track starts capture; the screen path never clears it. startVideoSource and
     * stopVideoSource use it as their pause toggle.
     */
    private boolean captureStopped;
    /**
     * Latched by reportError so listeners hear only the first error. It also blocks
     * switchCameraDevice, applyCaptureFormat and remote stream handling, and only
     * createPeerConnectionFactory and initPeerConnectionFactory reset it.
     */
    private boolean hasError;
    /**
     * The latest local view passed to createLocalRender, enableLocalView, onActivityResult or
     * enableMovieVideo; switchCamera reattaches it to each new camera track.
     */
    private VideoRenderer.Callbacks localRenderer;
    private VideoRenderer.Callbacks remoteRenderer;

    private boolean  initialized;
    /**
     * Width, height and fps are read from the factory during setup and used for every camera
     * start. Screen capture uses the same size but a fixed 10 fps.
     */
    private int captureWidth ;
    private int captureHeight;
    private int captureFps;
    private RTChatVideoEvents events;

    private MediaStream localStream;
    private boolean localVideoEnabled;
    private boolean remoteVideoEnabled;
    private VideoTrack remoteVideoTrack;
    private VideoTrack localVideoTrack;

    private boolean screenCaptureEnabled = false;

    /**
     * The source that currently feeds localStream. It is written by camera and screen capturer
     * creation, switchCamera and enableMovieVideo, sometimes before the matching capture work has
     * run.
     */
    private VideoSourceType videoSourceType = VideoSourceType.kVideoSourceFrontCamera;

    private VideoSource cameraVideoSource;
    private VideoSource screenVideoSource;

    private VideoTrack screenVideoTrack;

    private final PeerConnectionObserver observer = new PeerConnectionObserver();

    private VideoCapturer cameraCapturer;
    private VideoCapturer screenCapturer;
    /**
     * Created once with the singleton and never replaced, so it outlives close and serves the next
     * session too; its one thread runs queued tasks in submission order.
     */
    private final ScheduledExecutorService scheduler;

    /**
     * createPeerConnectionFactory does not reset this; only close disposes and nulls it.
     */
    private VideoMovieRenderer movieRenderer;
    /**
     * Remembered from the last camera open so switchCamera can list device names; while it is
     * still null, switching between cameras does nothing.
     */
    private CameraEnumerator cameraEnumerator;

    enum VideoSourceType{
        kVideoSourceNull,
        kVideoSourceFrontCamera,
        kVideoSourceBackCamera,
        kVideoSourceScreen,
        kVideoMediaFile
    }
    /**
     * Static, so the screen-capture grant stored by onActivityResult survives session resets.
     * Until a grant arrives the result code keeps its default 0, which is not RESULT_OK, so
     * createScreenCapturer refuses.
     */
    private static Intent mediaProjectionIntent;
    private static int mediaProjectionResultCode;

    // peerconnection n:n
    private Map<String, VideoRenderer.Callbacks> remoteRenderers;
    /**
     * Both maps are keyed by remote user id. startReceiveRemoteVideo fills the renderer map and
     * the uid form of onAddStream fills the track map. They are synchronized because caller
     * threads and the scheduler both touch them.
     */
    private Map<String, VideoTrack> remoteVideoTracks;

    /**
     * Only the scheduler is made here; createPeerConnectionFactory sets the rest of the session
     * state.
     */
    private RTChatVideoClient() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    public static RTChatVideoClient getInstance() {
        return instance;
    }

    /**
     * Resets the session fields to defaults, builds fresh synchronized remote maps, then
     * synchronously creates the factory, connection and local stream, so onInitSuccess fires
     * before this returns. movieRenderer, cameraEnumerator and the static projection grant are
     * left as they were. Calling any capture, switch or send method before this dereferences a
     * null localStream or peerConnection.
     */
    public void createPeerConnectionFactory(Context context, boolean isEnableScreenCapture,RTChatVideoEvents videoEvents, EglBase.Context egl) {
        this.events = videoEvents;
        this.screenCaptureEnabled = isEnableScreenCapture;
        peerConnectionFactory = null;
        peerConnection = null;
        captureStopped = false;
        hasError = false;

        localStream = null;
        cameraCapturer = null;
        localVideoEnabled = true;
        remoteVideoEnabled = true;
        localVideoTrack = null;
        remoteVideoTrack = null;
        cameraVideoSource = null;
        screenVideoSource = null;
        screenVideoTrack = null;
        screenCapturer = null;
        videoSourceType = VideoSourceType.kVideoSourceFrontCamera;

        initialized = false;

        remoteRenderers = Collections.synchronizedMap(new HashMap<String, VideoRenderer.Callbacks>());
        remoteVideoTracks = Collections.synchronizedMap(new HashMap<String, VideoTrack>());

        initPeerConnectionFactory(context, egl);
    }

    /**
     * Builds a capturer from the stored projection grant and starts it at 10 fps through
     * createScreenTrack, then adds its track beside any camera track; the caller removes the
     * camera track afterwards.
     */
    private void startScreenCapture() {
        screenCapturer = createScreenCapturer();
        screenVideoTrack = createScreenTrack(screenCapturer);
        localStream.addTrack(screenVideoTrack);
    }

    /**
     * Tears down the current camera capturer and track first, so repeated calls replace the track
     * instead of stacking them. If no camera opens, it returns with localVideoTrack null and an
     * error already queued.
     */
    private void startCameraCapture(boolean isFrontCamera) {
        removeCameraTrack();
        cameraCapturer = createCapturer(false,isFrontCamera);
        if (cameraCapturer == null) {
            return;
        }
        localVideoTrack = createCameraTrack(cameraCapturer);
        localStream.addTrack(localVideoTrack);
    }

    /**
     * Screen first, then camera, which leaves localStream with no video track from this class.
     */
    private void stopVideoTracks() {
        removeScreenTrack();
        removeCameraTrack();
    }

    /**
     * The capturer is stopped and disposed before its source is disposed. An interrupt while
     * stopping is rethrown unchecked and leaves the capturer and source in place.
     */
    private void stopScreenCapture(){
        if (screenCapturer != null) {
            try {
                screenCapturer.stopCapture();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            captureStopped = true;
            screenCapturer.dispose();
            screenCapturer = null;
        }
        Log.d(TAG, "Closing video source.");
        if(screenVideoSource != null){
            screenVideoSource.dispose();
            screenVideoSource = null;
        }
    }

    /**
     * Capture stops before the track leaves localStream and is disposed; localStream must exist
     * whenever a screen track does.
     */
    private void removeScreenTrack(){
        stopScreenCapture();
        if (screenVideoTrack != null) {
            localStream.removeTrack(screenVideoTrack);
            screenVideoTrack.removeRenderer();
            screenVideoTrack.dispose();
            screenVideoTrack = null;
        }
    }
    /**
     * Camera counterpart of stopScreenCapture, with the same order and the same handling of
     * interrupts.
     */
    private void stopCameraCapture(){
        if (cameraCapturer != null) {
            try {
                cameraCapturer.stopCapture();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            captureStopped = true;
            cameraCapturer.dispose();
            cameraCapturer = null;
        }
        Log.d(TAG, "Closing camera Source.");
        if(cameraVideoSource != null){
            cameraVideoSource.dispose();
            cameraVideoSource = null;
        }
    }
    /**
     * Stops capture and disposes the source before the track is detached from localStream,
     * unhooked from its renderer and disposed.
     */
    private void removeCameraTrack(){
        stopCameraCapture();
        if (localVideoTrack != null) {
            localStream.removeTrack(localVideoTrack);
            localVideoTrack.removeRenderer();
            localVideoTrack.dispose();
            localVideoTrack = null;
        }
    }
    /**
     * Handles the screen-capture permission result for request code 1001 and ignores other codes,
     * non-OK results, sessions that are already on screen capture and calls made before setup. It
     * stores the grant and the view, starts a screen track beside the camera track and tells the
     * connection to switch with false. Only then does it drop the camera track and show the screen
     * track in the local view. It runs on the caller's thread, not the scheduler.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data,VideoRenderer.Callbacks localRender) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1001:
                if (videoSourceType != VideoSourceType.kVideoSourceScreen && localStream != null){
                    mediaProjectionResultCode = resultCode;
                    mediaProjectionIntent = data;
                    localRenderer = localRender;
                    startScreenCapture();
                    // The switch happens while both tracks are still in localStream; the camera
                    // track is removed only on the next line.
                    peerConnection.switchVideoTrack(localStream,false);
                    removeCameraTrack();
                    screenVideoTrack.addRenderer(new VideoRenderer(localRenderer));
                }
                break;
            default:
                break;

        }
    }
    /**
     * Searches in two passes. The first wants the requested facing. The second takes any camera
     * that is not front-facing and tags it as back. For example, a front request on a device with
     * only a back camera finds nothing in pass one, so pass two opens the back camera and
     * videoSourceType becomes back. It returns null when neither pass yields a capturer, and it
     * always records the enumerator for switchCamera.
     */
    private VideoCapturer createCameraCapturer(boolean isFrontCamera,CameraEnumerator enumerator) {
        cameraEnumerator = enumerator;

        final String[] deviceNames = cameraEnumerator.getDeviceNames();

        Logging.d(TAG, "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if(isFrontCamera){
                if (cameraEnumerator.isFrontFacing(deviceName)) {
                    Logging.d(TAG, "Creating front facing camera capturer.");
                    VideoCapturer videoCapturer = cameraEnumerator.createCapturer(deviceName, null);
                    if (videoCapturer != null) {
                        videoSourceType = VideoSourceType.kVideoSourceFrontCamera;
                        return videoCapturer;
                    }
                }
            }else{
                if (cameraEnumerator.isBackFacing(deviceName)) {
                    Logging.d(TAG, "Creating back facing camera capturer.");
                    VideoCapturer videoCapturer = cameraEnumerator.createCapturer(deviceName, null);
                    if (videoCapturer != null) {
                        videoSourceType = VideoSourceType.kVideoSourceBackCamera;
                        return videoCapturer;
                    }
                }
            }
        }

        Logging.d(TAG, "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!cameraEnumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating other camera capturer.");
                VideoCapturer videoCapturer = cameraEnumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    videoSourceType = VideoSourceType.kVideoSourceBackCamera;
                    return videoCapturer;
                }
            }
        }

        return null;
    }
    /**
     * Refuses and reports an error unless a RESULT_OK grant was stored. The projection callback
     * reports a second error when the system stops the projection, and the latch in reportError
     * forwards only the first error.
     */
    private VideoCapturer createScreenCapturer() {
        if (mediaProjectionResultCode != Activity.RESULT_OK) {
            reportError("User didn't give permission to capture the screen.");
            return null;
        }
        videoSourceType = VideoSourceType.kVideoSourceScreen;
        return new ScreenCapturerAndroid(
                mediaProjectionIntent, new MediaProjection.Callback() {
            @Override
            public void onStop() {
                reportError("User revoked permission to capture the screen.");
            }
        });
    }


    /**
     * Within this class only startCameraCapture calls this, with isScreenCapture false, so the
     * Camera1 path is the one used. A null result queues "Failed to open camera", which reaches
     * listeners only if no earlier error was reported.
     */
    private VideoCapturer createCapturer(boolean isScreenCapture,boolean isFrontCamera) {
        VideoCapturer videoCapturer = null;
        if (isScreenCapture){
            videoCapturer = createScreenCapturer();
        }else{
            Logging.d(TAG, "Creating capturer using camera1 API.");
            videoCapturer = createCameraCapturer(isFrontCamera,new Camera1Enumerator(true));
        }
        if (videoCapturer == null) {
            reportError("Failed to open camera");
            return null;
        }

        return videoCapturer;
    }
    /**
     * Runs on the scheduler. With no capturer it opens the front camera. Otherwise it wraps the
     * existing capturer in a new source and track and restarts capture at the configured format.
     */
    private void addCameraTrack(){
        if (cameraCapturer == null) {
            startCameraCapture(true);
            return;
        }
        localStream.addTrack(createCameraTrack(cameraCapturer));
    }

    /**
     * A null renderer is logged and ignored. The track is built on the scheduler thread, starting
     * the front camera when none runs.
     */
    public void createLocalRender(VideoRenderer.Callbacks localRender) {
        if (localRender == null)
        {
            Log.e(TAG,"createLocalRender is null");
            return;
        }
        // Kept for the paths that attach the local view, such as switchCamera and
        // onActivityResult; addCameraTrack itself attaches no renderer.
        localRenderer = localRender;
        scheduler.execute(new Runnable() {
            public void run() {
                addCameraTrack();
            }
        });
    }

    /**
     * Only stores the view. The single-stream onAddStream attaches it when a remote video track
     * arrives, so it must be set before that stream comes in.
     */
    public void createRemoteRender(VideoRenderer.Callbacks remoteRender) {
        remoteRenderer = remoteRender;
    }

    /**
     * Runs the whole teardown synchronously on the caller's thread, without going through the
     * scheduler.
     */
    public void close() {
        releaseResources();
    }

    /**
     * A failed global initialisation is reported straight to events without setting hasError, and
     * setup still goes on. The same EGL context is given for both hardware-acceleration options.
     * The capture format comes from the factory and its fps also sets the encoder rate. The
     * connection is created with the shared observer, and onInitSuccess fires last.
     */
    private void initPeerConnectionFactory(Context context, EglBase.Context egl){
        hasError = false;
        if (!PeerConnectionFactory.initializeAndroidGlobals(context)) {
            events.onConnectionError("Failed to initializeAndroidGlobals");
        }

        peerConnectionFactory = new PeerConnectionFactory();
        peerConnectionFactory.setVideoHwAccelerationOptions(egl,egl);

        // Kept if a previous setup created one and close has not disposed it; otherwise a new one
        // is made.
        if(movieRenderer == null){
            movieRenderer = peerConnectionFactory.createVideoMovieRenderer();
        }

        captureWidth = peerConnectionFactory.getVideoWidth();
        captureHeight = peerConnectionFactory.getVideoHeight();
        captureFps = peerConnectionFactory.getVideoFps();

        ContextUtils.setEncoderFPS(captureFps);

        Logging.d(TAG, "Capturing format: " + captureWidth + "x" + captureHeight + "@" + captureFps);

        peerConnection = peerConnectionFactory.createPeerConnection(observer);
        localStream =peerConnectionFactory.createLocalMediaStream("ARDAMS");
        events.onInitSuccess();
    }

    /**
     * Tears down in order: remote tracks, the connection, camera capture and source, screen
     * capture and source, the movie renderer, then the factory. Only after that does it notify and
     * drop the listener, and it clears hasError nowhere.
     */
    private void releaseResources(){
        Log.d(TAG, "Closing peer connection.");
        if (peerConnection != null) {
            // Tracks are looked up through each registered renderer's uid, and both maps are
            // emptied afterwards.
            Iterator<Map.Entry<String, VideoRenderer.Callbacks>> iter = remoteRenderers.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, VideoRenderer.Callbacks> entry = iter.next();
                VideoTrack videoTrack = remoteVideoTracks.get(entry.getKey());
                if (null != videoTrack){
                    videoTrack.removeRenderer();
                    videoTrack.dispose();
                }
            }
            remoteVideoTracks.clear();
            remoteRenderers.clear();
        }

        if (peerConnection != null) {
            // The connection is disposed before any capturer stops, so it stops using local tracks
            // before their sources go away.
            peerConnection.dispose();
            peerConnection = null;
        }

        Log.d(TAG, "Stopping capture.");
        if (cameraCapturer != null) {
            try {
                cameraCapturer.stopCapture();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            captureStopped = true;
            cameraCapturer.dispose();
            cameraCapturer = null;
        }
        Log.d(TAG, "Closing video source.");
        if(cameraVideoSource != null){
            cameraVideoSource.dispose();
            cameraVideoSource = null;
        }

        if (screenCapturer != null) {
            try {
                screenCapturer.stopCapture();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            captureStopped = true;
            screenCapturer.dispose();
            screenCapturer = null;
        }
        Log.d(TAG, "Closing video source.");
        if(screenVideoSource != null){
            screenVideoSource.dispose();
            screenVideoSource = null;
        }

        if(movieRenderer != null){
            movieRenderer.dispose();
            movieRenderer = null;
        }
        localRenderer = null;
        remoteRenderer = null;

        Log.d(TAG, "Closing peer connection factory.");
        if (peerConnectionFactory != null) {
            peerConnectionFactory.dispose();
            peerConnectionFactory = null;
        }
        // Nothing in this class reads this flag; it is only reset here and in
        // createPeerConnectionFactory.
        initialized = false;

        Log.d(TAG, "Closing peer connection done.");
        if (this.events != null) {
            this.events.onConnectionClosed();
        }
        // Cleared after the callback, so the next createPeerConnectionFactory must supply a
        // listener again.
        this.events = null;
    }

    /**
     * The view is stored at once and the enabled flag is applied on the scheduler. The flag
     * affects only the single-stream remoteVideoTrack and is reapplied when that onAddStream sees
     * a new track; per-uid tracks are always enabled.
     */
    public void enableRemoteView(final boolean enable,VideoRenderer.Callbacks remoteRender){
        remoteRenderer = remoteRender;
        scheduler.execute(new Runnable() {
            public void run() {
                remoteVideoEnabled = enable;
                if (remoteVideoTrack != null) {
                    remoteVideoTrack.setEnabled(remoteVideoEnabled);
                }
            }
        });
    }

    /**
     * The stored local view must be a SurfaceViewRenderer, or the cast fails; with no view stored
     * the call does nothing.
     */
    public void enableBeautify(boolean enabled){
        if (localRenderer != null){
            ((SurfaceViewRenderer) localRenderer).enableBeautify(enabled);
        }
    }

    /**
     * Enabling always opens the front camera on the caller's thread, replacing any camera track,
     * and attaches the view only if both a track and a view exist. Disabling removes both the
     * screen and camera tracks.
     */
    public void enableLocalView(boolean enable,VideoRenderer.Callbacks localRender){
        if (enable){
            startCameraCapture(true);
            if (localVideoTrack != null && localRender != null) {
                localRenderer = localRender;
                localVideoTrack.addRenderer(new VideoRenderer(localRenderer));
            }
        }else{
            stopVideoTracks();
        }
    }

    /**
     * Passes the scaling type to the given view; a null view is ignored.
     */
    public void setVideoRenderMode(RendererCommon.ScalingType  scalingType,SurfaceViewRenderer viewRender){
        if (viewRender != null) {
            viewRender.setScalingType(scalingType);
        }
    }

    /**
     * stopVideoSource and startVideoSource pause and resume the same camera capturer, using
     * captureStopped as the toggle. The track-removal paths also set captureStopped but null the
     * capturer, so startVideoSource then does nothing. Starting a camera track clears it.
     */
    public void stopVideoSource() {
        scheduler.execute(new Runnable() {
            public void run() {
                if (cameraCapturer != null && !captureStopped) {
                    Log.d(TAG, "Stop video source.");
                    try {
                        cameraCapturer.stopCapture();
                    } catch (InterruptedException e) {
                    }
                    // Set even when stopCapture was interrupted, because that exception is
                    // swallowed above.
                    captureStopped = true;
                }
            }
        });
    }

    /**
     * Restarts at the setup format from the factory. changeCaptureFormat only adapts the source
     * output and never changes these fields.
     */
    public void startVideoSource() {
        scheduler.execute(new Runnable() {
            public void run() {
                if (cameraCapturer != null && captureStopped) {
                    Log.d(TAG, "Restart video source.");
                    cameraCapturer.startCapture(captureWidth, captureHeight, captureFps);
                    captureStopped = false;
                }
            }
        });
    }

    /**
     * Logs at once, but delivers the message on the scheduler so it is ordered after earlier
     * queued work. events must still be set when the task runs.
     */
    private void reportError(final String errorMessage) {
        Log.e(TAG, "Peerconnection error: " + errorMessage);

        scheduler.execute(new Runnable() {
            public void run() {
                if (!hasError) {
                    events.onConnectionError(errorMessage);
                    hasError = true;
                }
            }
        });
    }

    /**
     * Creates the source, starts capture at the configured format, clears the pause flag and
     * builds the track with id CTIDv0. Both cameraVideoSource and localVideoTrack are overwritten
     * here as well as by the caller.
     */
    private VideoTrack createCameraTrack(VideoCapturer capturer) {
        cameraVideoSource = peerConnectionFactory.createVideoSource(capturer);
        capturer.startCapture(captureWidth, captureHeight, captureFps);
        captureStopped = false;
        localVideoTrack = peerConnectionFactory.createVideoTrack("CTIDv0", cameraVideoSource);
        return localVideoTrack;
    }

    /**
     * Uses the configured width and height but a fixed 10 fps. It leaves captureStopped as it was,
     * since the pause toggle only ever works on the camera.
     */
    private VideoTrack createScreenTrack(VideoCapturer capturer) {
        screenVideoSource = peerConnectionFactory.createVideoSource(capturer);
        capturer.startCapture(captureWidth, captureHeight, 10);
        screenVideoTrack = peerConnectionFactory.createVideoTrack("STIDv0", screenVideoSource);
        return screenVideoTrack;
    }
    /**
     * Runs on the scheduler. It retargets the existing camera capturer to the named device without
     * making a new source or track, and does nothing after an error or when the capturer is not a
     * camera.
     */
    private void switchCameraDevice(String deviceName){
        if (cameraCapturer instanceof CameraVideoCapturer) {
            if (hasError || cameraCapturer == null) {
                Log.e(TAG, "Failed to switch camera. Video: . Error : " + hasError);
                return; // No video is sent or error happened.
            }
            Log.d(TAG, "Switch camera");
            ((CameraVideoCapturer) cameraCapturer).switchCamera(null,deviceName);
        } else {
            Log.d(TAG, "Will not switch camera, video caputurer is not a camera");
        }
    }
    /**
     * Leaving screen or movie mode opens the requested camera, switches the connection's track
     * with true, tears down the old source and attaches the stored local view. A request for the
     * facing already in use does nothing. Otherwise every device with the requested facing queues
     * a switchCameraDevice task, and videoSourceType changes at once on this thread. For example,
     * a back request while the front camera runs, with device 0 front and 1 back, queues only
     * switchCameraDevice(1) and sets the type to back.
     */
    public void switchCamera(boolean isFrontCamera) {
        if(videoSourceType == VideoSourceType.kVideoSourceScreen){
            startCameraCapture(isFrontCamera);
            peerConnection.switchVideoTrack(localStream, true);
            removeScreenTrack();
            localVideoTrack.addRenderer(new VideoRenderer(localRenderer));
            if(isFrontCamera){
                videoSourceType = VideoSourceType.kVideoSourceFrontCamera;
            }else{
                videoSourceType = VideoSourceType.kVideoSourceBackCamera;
            }
        }else if(videoSourceType == VideoSourceType.kVideoMediaFile){
            startCameraCapture(isFrontCamera);
            peerConnection.switchVideoTrack(localStream, true);
            // Detaching the movie renderer resets the type to front camera; the lines below then
            // set the facing that was asked for.
            enableMovieVideo(false,localRenderer);
            localVideoTrack.addRenderer(new VideoRenderer(localRenderer));
            if(isFrontCamera){
                videoSourceType = VideoSourceType.kVideoSourceFrontCamera;
            }else {
                videoSourceType = VideoSourceType.kVideoSourceBackCamera;
            }
        }else if ((isFrontCamera && videoSourceType == VideoSourceType.kVideoSourceFrontCamera)
                ||(!isFrontCamera && videoSourceType == VideoSourceType.kVideoSourceBackCamera)){
            return;
        }else if(cameraEnumerator != null){
            final String[] deviceNames = cameraEnumerator.getDeviceNames();
            Logging.d(TAG, "Looking for front facing cameras.");
            // The loop does not stop at the first match, so with two matching devices two switch
            // tasks are queued in device order.
            for (final  String deviceName : deviceNames) {
                if (isFrontCamera){
                    if (cameraEnumerator.isFrontFacing(deviceName)) {
                        Logging.d(TAG, "Creating front facing camera capturer.");
                        scheduler.execute(new Runnable() {
                            public void run() {
                                switchCameraDevice(deviceName);
                            }
                        });

                        videoSourceType = VideoSourceType.kVideoSourceFrontCamera;
                    }
                }else{
                    if (cameraEnumerator.isBackFacing(deviceName)) {
                        Logging.d(TAG, "Creating front facing camera capturer.");
                        scheduler.execute(new Runnable() {
                            public void run() {
                                switchCameraDevice(deviceName);
                            }
                        });

                        videoSourceType = VideoSourceType.kVideoSourceBackCamera;
                    }
                }
            }
        }
    }
    /**
     * Passes the user name to the connection; this needs a completed setup.
     */
    public void setSomeOneView(String username){
        peerConnection.setSomeOneView(username);
    }

    /**
     * Movie mode calls the overload without a stream, and every other source sends localStream.
     * Before setup or after close this does nothing.
     */
    public void startSendLocalVideo(){
        if (peerConnection != null){
            if(videoSourceType == VideoSourceType.kVideoMediaFile ){
                peerConnection.startSendLocalVideo();
            }else{
                peerConnection.startSendLocalVideo(localStream);
            }
        }
    }

    /**
     * Before setup or after close this does nothing.
     */
    public void stopSendLocalVideo(){
        if (peerConnection != null){
            peerConnection.stopSendLocalVideo();
        }
    }

    /**
     * Stores the view as the local view even when disabling, and creates the movie renderer on
     * demand, which needs the factory. Enabling attaches the view and enters media-file mode.
     * Disabling detaches the view and sets the type to front camera without starting any camera.
     * It returns the movie renderer's result, or false if there is no movie renderer.
     */
    public boolean enableMovieVideo(boolean enable,VideoRenderer.Callbacks view){
        boolean ret = false;
        localRenderer = view;
        if (movieRenderer == null){
            movieRenderer = peerConnectionFactory.createVideoMovieRenderer();
        }
        if (movieRenderer != null){
            if (enable){
                ret = movieRenderer.addRenderer(new VideoRenderer(localRenderer));
                videoSourceType = VideoSourceType.kVideoMediaFile;
            }else{
                ret = movieRenderer.removeRenderer();
                videoSourceType = VideoSourceType.kVideoSourceFrontCamera;
            }
        }
        return ret;
    }

    /**
     * The renderer is registered before the connection is asked, so a uid stream that arrives at
     * once finds its view; a refusal takes the entry out again. Before setup it returns false.
     */
    public boolean startReceiveRemoteVideo(VideoRenderer.Callbacks remoteView,String uid) {
        boolean ret = false;
        if (peerConnection != null) {
            remoteRenderers.put(uid,remoteView);
            ret = peerConnection.startReceviceRemoteVideo(uid);
            if (!ret){
                remoteRenderers.remove(uid);
            }
        }
        return  ret;
    }

    /**
     * Removes the view first, then unhooks and disposes the uid's track if one arrived. Before
     * setup this does nothing.
     */
    public void stopReceviceRemoteVideo(String uid) {
        if (peerConnection != null) {
            remoteRenderers.remove(uid);
            VideoTrack videoTrack = remoteVideoTracks.get(uid);
            if (null != videoTrack){
                videoTrack.removeRenderer();
                videoTrack.dispose();
            }
            remoteVideoTracks.remove(uid);
        }
    }

    /**
     * Queued, so the new format applies only after earlier scheduler tasks have run.
     */
    public void changeCaptureFormat(final int width, final int height, final int framerate) {
        scheduler.execute(new Runnable() {
            public void run() {
                applyCaptureFormat(width, height, framerate);
            }
        });
    }

    /**
     * Adapts the source output rather than restarting the capturer, so captureWidth and the other
     * setup values stay the same. A non-null camera capturer always has a source, because
     * createCameraTrack sets both.
     */
    private void applyCaptureFormat(int width, int height, int framerate) {
        if (!hasError && cameraCapturer != null) {
            Log.d(TAG, "changeCaptureFormat: " + width + "x" + height + "@" + framerate);
            cameraVideoSource.adaptOutputFormat(width, height, framerate);
        } else {
            Log.e(TAG, "Failed to change capture format. Video: . Error : " + hasError);
        }
    }

    /**
     * Every callback moves to the scheduler, so remote stream handling runs in order with queued
     * capture tasks; renegotiation and track-add events are ignored.
     */
    private class PeerConnectionObserver implements PeerConnection.Observer {
        @Override
        public void onAddStream(final MediaStream stream) {
            scheduler.execute(new Runnable() {
                public void run() {
                    if (peerConnection == null || hasError) {
                        return;
                    }
                    // More than one video track is reported as an error and nothing is attached,
                    // while a stream with no video track is ignored.
                    if (stream.videoTracks.size() > 1) {
                        reportError("Weird-looking stream: " + stream);
                        return;
                    }
                    if (stream.videoTracks.size() == 1) {
                        remoteVideoTrack = stream.videoTracks.get(0);
                        // Takes the enabled flag last set by enableRemoteView, which is true by
                        // default after setup.
                        remoteVideoTrack.setEnabled(remoteVideoEnabled);
                        remoteVideoTrack.addRenderer(new VideoRenderer(remoteRenderer));
                    }
                }
            });
        }

        @Override
        public void onAddStream(final MediaStream stream, final String uid) {
            scheduler.execute(new Runnable() {
                public void run() {
                    if (peerConnection == null || hasError) {
                        return;
                    }
                    if (stream.videoTracks.size() > 1) {
                        reportError("Weird-looking stream: " + stream);
                        return;
                    }
                    if (stream.videoTracks.size() == 1) {
                        VideoTrack videotrack = stream.videoTracks.get(0);
                        remoteVideoTracks.put(uid,videotrack);
                        videotrack.setEnabled(true);
                        videotrack.addRenderer(new VideoRenderer(remoteRenderers.get(uid)));
                    }
                }
            });
        }
        @Override
        public void onRemoveStream(final MediaStream stream) {
            scheduler.execute(new Runnable() {
                public void run() {
                    // Only drops the single-stream reference; the track is neither unhooked nor
                    // disposed, and per-uid tracks are untouched.
                    remoteVideoTrack = null;
                }
            });
        }
        @Override
        public void onRenegotiationNeeded() {

        }
        @Override
        public void onAddTrack(MediaStream[] mediaStreams) {

        }
    }

    /**
     * onInitSuccess and onConnectionClosed fire on the caller's thread. onConnectionError fires on
     * the scheduler through reportError, or synchronously when global initialisation fails.
     */
    public interface RTChatVideoEvents {
        void onInitSuccess();
        void onConnectionClosed();
        void onConnectionError(final String description);
    }
}
