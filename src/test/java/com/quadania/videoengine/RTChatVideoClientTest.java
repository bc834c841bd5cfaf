/*
 * Exercises the RTChatVideoClient singleton through its public methods. Each test then reads the
 * client's private fields by reflection and checks the capturers, tracks, streams, views and peer
 * connection it left, along with the events it reported to a recorder. Where an effect comes from
 * work posted to the client's scheduler, the test calls drain before checking. The client,
 * recorder and helpers are static and shared with NativeVideoEngineTest, so the singleton's state
 * carries over between tests, and startSession starts a session before each one.
 */
package com.quadania.videoengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.ContextUtils;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoMovieRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

@RunWith(RobolectricTestRunner.class)
public class RTChatVideoClientTest {
    /**
     * One client serves every test here and in NativeVideoEngineTest; nothing here resets it
     * between tests beyond what startSession does.
     */
    static final RTChatVideoClient client = RTChatVideoClient.getInstance();
    /**
     * Cleared in startSession before the session starts, so most tests expect "init" as the first
     * entry.
     */
    static final List<String> events = new ArrayList<>();
    static final RTChatVideoClient.RTChatVideoEvents recorder = new RTChatVideoClient.RTChatVideoEvents() {
        public void onInitSuccess() {
            events.add("init");
        }

        public void onConnectionClosed() {
            events.add("closed");
        }

        public void onConnectionError(String description) {
            events.add("error: " + description);
        }
    };
    final SurfaceViewRenderer view = new SurfaceViewRenderer(RuntimeEnvironment.getApplication());
    final SurfaceViewRenderer otherView = new SurfaceViewRenderer(RuntimeEnvironment.getApplication());

    /** A device with a front camera (0) and a back camera (1), and a started session. */
    @Before
    public void startSession() {
        // Ids and facings decide the device names: "Camera 0" is front and "Camera 1" is back,
        // which the camera tests check by name.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_BACK);
        // Clearing before the factory call leaves only this session's "init" in the list, since
        // that event is recorded without waiting on the scheduler.
        events.clear();
        client.createPeerConnectionFactory(RuntimeEnvironment.getApplication(), true, recorder, null);
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(String name) throws Exception {
        Field field = RTChatVideoClient.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(client);
    }

    /** Waits for the work posted to the client's scheduler, and for what that work posts in turn. */
    static void drain() throws Exception {
        ScheduledExecutorService scheduler = field("scheduler");
        // There are two rounds: the first no-op waits out work already queued, and the second
        // waits out work that work queued in turn, given tasks run in submit order.
        for (int i = 0; i < 2; i++) {
            // A round that does not finish within 5 seconds throws TimeoutException and fails the
            // test.
            scheduler.submit(() -> { }).get(5, TimeUnit.SECONDS);
        }
    }

    static VideoTrack renderedTo(VideoTrack track, SurfaceViewRenderer expected) {
        // Exactly one renderer must be attached and its callbacks must be the expected view; the
        // track is returned so callers can check it further.
        assertEquals(1, track.renderers.size());
        assertSame(expected, track.renderers.get(0).callbacks);
        return track;
    }

    @Test
    public void startReportsInitSuccessAtTheFactoryFormat() {
        assertEquals(List.of("init"), events);
        // The encoder rate is expected to match the factory's frame rate, 15.
        assertEquals(15, ContextUtils.encoderFps);
        assertSame(RuntimeEnvironment.getApplication(), ContextUtils.getApplicationContext());
    }

    @Test
    public void nullContextReportsFailedInitialization() {
        events.clear();
        // A null context makes Android initialisation fail; the error is reported first, and
        // "init" still follows.
        client.createPeerConnectionFactory(null, false, recorder, null);
        assertEquals(List.of("error: Failed to initializeAndroidGlobals", "init"), events);
    }

    @Test
    public void localViewCapturesFrontCameraUntilDisabled() throws Exception {
        client.enableLocalView(true, view);
        CameraVideoCapturer capturer = field("cameraCapturer");
        MediaStream stream = field("localStream");
        // "Camera 0" is the front camera added in startSession, captured at 640x480 and 15 fps.
        assertEquals("Camera 0", capturer.deviceName);
        assertTrue(capturer.capturing);
        assertEquals(List.of(640, 480, 15), List.of(capturer.width, capturer.height, capturer.framerate));
        VideoTrack track = renderedTo(stream.videoTracks.get(0), view);
        assertSame(capturer, track.source.capturer);

        // Disabling stops and disposes the capturer, removes the track from the local stream,
        // detaches its renderer and disposes the track.
        client.enableLocalView(false, null);
        assertFalse(capturer.capturing);
        assertTrue(capturer.disposed);
        assertTrue(stream.videoTracks.isEmpty());
        assertTrue(track.renderers.isEmpty());
        assertTrue(track.disposed);
    }

    @Test
    public void enablingLocalViewAgainReleasesRunningCamera() throws Exception {
        client.enableLocalView(true, otherView);
        CameraVideoCapturer first = field("cameraCapturer");
        VideoSource firstSource = field("cameraVideoSource");
        // A second enable must stop and dispose the first capturer and its source, leaving a
        // single track that renders to the new view.
        client.enableLocalView(true, view);
        assertFalse(first.capturing);
        assertTrue(first.disposed && firstSource.disposed);
        MediaStream stream = field("localStream");
        assertEquals(1, stream.videoTracks.size());
        renderedTo(stream.videoTracks.get(0), view);
    }

    @Test
    public void noCameraReportsFailedToOpenCamera() throws Exception {
        // With every camera info removed, no device can be opened, and the failure is reported as
        // an error event.
        ShadowCamera.clearCameraInfo();
        client.enableLocalView(true, view);
        drain();
        assertEquals(List.of("init", "error: Failed to open camera"), events);
    }

    @Test
    public void createLocalRenderIgnoresNullAndAddsCameraTrack() throws Exception {
        // Starts the camera without a view, so the later createLocalRender call supplies the
        // renderer.
        client.enableLocalView(true, null);
        client.createLocalRender(view);
        // A null view is ignored rather than replacing the one just set.
        client.createLocalRender(null);
        drain();
        MediaStream stream = field("localStream");
        assertSame(field("localVideoTrack"), stream.videoTracks.get(stream.videoTracks.size() - 1));
        // Beautify reaches the view given to createLocalRender, which shows the null call did not
        // replace it.
        client.enableBeautify(true);
        assertTrue(view.beautify);
    }

    @Test
    public void createLocalRenderStartsFrontCameraWhenNoneRuns() throws Exception {
        // With no camera running, createLocalRender opens the front one itself, and the stream
        // holds only its track.
        client.createLocalRender(view);
        drain();
        CameraVideoCapturer capturer = field("cameraCapturer");
        assertEquals("Camera 0", capturer.deviceName);
        MediaStream stream = field("localStream");
        assertEquals(List.of((VideoTrack) field("localVideoTrack")), stream.videoTracks);
    }

    @Test
    public void someOneViewRendersThatUsersStream() throws Exception {
        client.createRemoteRender(view);
        // The track shown for the chosen user carries that user's uid as its id.
        client.setSomeOneView("bob");
        drain();
        VideoTrack bob = renderedTo(field("remoteVideoTrack"), view);
        assertEquals("bob", bob.id);
        assertTrue(bob.enabled);

        // enableRemoteView(false, otherView) swaps the remote view, so the next user's track is
        // attached to it but left disabled.
        client.enableRemoteView(false, otherView);
        client.setSomeOneView("carol");
        drain();
        VideoTrack carol = renderedTo(field("remoteVideoTrack"), otherView);
        assertEquals("carol", carol.id);
        assertFalse(carol.enabled);
    }

    @Test
    public void remoteVideoPerUserStartsAndStops() throws Exception {
        assertTrue(client.startReceiveRemoteVideo(view, "bob"));
        drain();
        Map<String, VideoTrack> tracks = field("remoteVideoTracks");
        VideoTrack bob = renderedTo(tracks.get("bob"), view);

        // Stopping detaches the view, disposes the track and drops the uid from the map.
        client.stopReceviceRemoteVideo("bob");
        assertTrue(bob.renderers.isEmpty());
        assertTrue(bob.disposed);
        assertFalse(tracks.containsKey("bob"));
    }

    @Test
    public void refusedUidDropsItsView() throws Exception {
        // An empty uid is refused, and the view registered for it must not stay in
        // remoteRenderers.
        assertFalse(client.startReceiveRemoteVideo(view, ""));
        Map<String, ?> renderers = field("remoteRenderers");
        assertTrue(renderers.isEmpty());
    }

    @Test
    public void sendsLocalStreamOrMediaFile() throws Exception {
        PeerConnection connection = field("peerConnection");
        client.enableLocalView(true, view);
        client.startSendLocalVideo();
        assertTrue(connection.sending);
        assertSame(field("localStream"), connection.sentStream);
        client.stopSendLocalVideo();
        assertFalse(connection.sending);

        // After switching to a media file, sending carries no stream, so sentStream stays null.
        client.enableMovieVideo(true, view);
        client.startSendLocalVideo();
        assertTrue(connection.sending);
        assertNull(connection.sentStream);
    }

    @Test
    public void switchCameraMovesRunningCapturerToOtherDevice() throws Exception {
        client.enableLocalView(true, view);
        CameraVideoCapturer capturer = field("cameraCapturer");
        // false asks for the back camera; the running capturer is switched in place, so the same
        // object now names "Camera 1".
        client.switchCamera(false);
        drain();
        assertSame(capturer, field("cameraCapturer"));
        assertEquals("Camera 1", capturer.deviceName);
    }

    @Test
    public void switchCameraFromScreenSendsCameraTrack() throws Exception {
        // Request code 1001 with RESULT_OK starts screen capture.
        client.onActivityResult(1001, Activity.RESULT_OK, new Intent(), view);
        ScreenCapturerAndroid screen = field("screenCapturer");
        VideoTrack screenTrack = field("screenVideoTrack");
        // Switching away from the screen stops screen capture and disposes its track. The back
        // camera's track becomes the one sent, rendered to the same view.
        client.switchCamera(false);
        CameraVideoCapturer camera = field("cameraCapturer");
        assertEquals("Camera 1", camera.deviceName);
        assertFalse(screen.capturing);
        assertTrue(screenTrack.disposed);
        PeerConnection connection = field("peerConnection");
        assertSame(renderedTo(field("localVideoTrack"), view), connection.sentTrack);
    }

    @Test
    public void switchCameraFromMediaFileKeepsLocalView() throws Exception {
        // Switching from a media file detaches the movie renderer and moves the view to the camera
        // track; sending again then carries the local stream.
        client.enableMovieVideo(true, view);
        client.switchCamera(true);
        renderedTo(field("localVideoTrack"), view);
        VideoMovieRenderer movie = field("movieRenderer");
        assertNull(movie.renderer);
        client.startSendLocalVideo();
        PeerConnection connection = field("peerConnection");
        assertSame(field("localStream"), connection.sentStream);
    }

    @Test
    public void screenShareReplacesCamera() throws Exception {
        Intent grant = new Intent();
        client.enableLocalView(true, otherView);
        CameraVideoCapturer camera = field("cameraCapturer");
        VideoTrack cameraTrack = field("localVideoTrack");
        // The grant intent is handed to the screen capturer unchanged, and capture runs at 640x480
        // and 10 fps.
        client.onActivityResult(1001, Activity.RESULT_OK, grant, view);
        ScreenCapturerAndroid screen = field("screenCapturer");
        assertSame(grant, screen.mediaProjectionPermissionResultData);
        assertEquals(List.of(640, 480, 10), List.of(screen.width, screen.height, screen.framerate));
        // The camera is stopped and its track disposed, so the stream's only video track is the
        // screen track, which is both sent and rendered to the new view.
        assertFalse(camera.capturing);
        assertTrue(cameraTrack.disposed);
        MediaStream stream = field("localStream");
        PeerConnection connection = field("peerConnection");
        assertEquals(List.of(connection.sentTrack), stream.videoTracks);
        renderedTo(connection.sentTrack, view);

        // When the projection stops, an error event is reported once the posted work has run.
        screen.mediaProjectionCallback.onStop();
        drain();
        assertEquals(List.of("init", "error: User revoked permission to capture the screen."), events);
    }

    @Test
    public void otherActivityResultsAreIgnored() throws Exception {
        // A cancelled result and any other request code both leave screen capture unstarted.
        client.onActivityResult(1001, Activity.RESULT_CANCELED, new Intent(), view);
        client.onActivityResult(1002, Activity.RESULT_OK, new Intent(), view);
        assertNull(field("screenCapturer"));
    }

    @Test
    public void movieVideoShowsAndHidesView() throws Exception {
        VideoMovieRenderer movie = field("movieRenderer");
        // Enabling returns true and attaches the view, enabling again returns false, and disabling
        // returns true and clears the renderer.
        assertTrue(client.enableMovieVideo(true, view));
        assertSame(view, movie.renderer.callbacks);
        assertFalse(client.enableMovieVideo(true, view));
        assertTrue(client.enableMovieVideo(false, view));
        assertNull(movie.renderer);
    }

    @Test
    public void beautifyGoesToLocalView() {
        client.enableLocalView(true, view);
        client.enableBeautify(true);
        assertTrue(view.beautify);
    }

    @Test
    public void renderModeSetsScaling() {
        client.setVideoRenderMode(RendererCommon.ScalingType.SCALE_ASPECT_FILL, view);
        assertEquals(RendererCommon.ScalingType.SCALE_ASPECT_FILL, view.scalingType);
    }

    @Test
    public void videoSourcePausesAndResumes() throws Exception {
        client.enableLocalView(true, view);
        CameraVideoCapturer capturer = field("cameraCapturer");
        client.stopVideoSource();
        drain();
        assertFalse(capturer.capturing);
        client.startVideoSource();
        drain();
        assertTrue(capturer.capturing);

        // After re-enabling, pausing must act on the new capturer, not the one from before.
        client.enableLocalView(false, null);
        client.enableLocalView(true, view);
        capturer = field("cameraCapturer");
        client.stopVideoSource();
        drain();
        assertFalse(capturer.capturing);
    }

    @Test
    public void captureFormatAdaptsCameraSource() throws Exception {
        client.enableLocalView(true, view);
        // After posted work runs, the camera source's output is 320x240 at 10 fps.
        client.changeCaptureFormat(320, 240, 10);
        drain();
        VideoSource source = field("cameraVideoSource");
        assertEquals(List.of(320, 240, 10), List.of(source.outputWidth, source.outputHeight, source.outputFps));
    }

    @Test
    public void closeReleasesEverything() throws Exception {
        client.enableLocalView(true, view);
        client.startReceiveRemoteVideo(otherView, "bob");
        drain();
        PeerConnectionFactory factory = field("peerConnectionFactory");
        PeerConnection connection = field("peerConnection");
        CameraVideoCapturer capturer = field("cameraCapturer");
        Map<String, VideoTrack> tracks = field("remoteVideoTracks");
        VideoTrack bob = tracks.get("bob");

        // close disposes the factory, peer connection, capturer and remote tracks, stops capture,
        // and reports "closed" without waiting on the scheduler.
        client.close();
        assertTrue(factory.disposed && connection.disposed && capturer.disposed && bob.disposed);
        assertFalse(capturer.capturing);
        assertEquals(List.of("init", "closed"), events);
    }

    @Test
    public void streamWithTwoVideoTracksIsAnError() throws Exception {
        PeerConnectionFactory factory = field("peerConnectionFactory");
        // Builds a stream with two video tracks and hands it straight to the client's observer.
        MediaStream stream = factory.createLocalMediaStream("weird");
        stream.addTrack(factory.createVideoTrack("a", null));
        stream.addTrack(factory.createVideoTrack("b", null));
        PeerConnection.Observer observer = field("observer");
        observer.onAddStream(stream);
        drain();
        // The message embeds the stream's text form: its label and its video track count.
        assertEquals(List.of("init", "error: Weird-looking stream: [weird:V=2]"), events);
    }
}
