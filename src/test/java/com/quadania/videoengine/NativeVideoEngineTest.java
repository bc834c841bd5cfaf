/*
 * Drives a video session through NativeVideoEngine's calls, then checks by reflection on the
 * shared RTChatVideoClient that the calls reached it. The local and remote views must get their
 * tracks, and the local stream must be sent. It reuses RTChatVideoClientTest's singleton client,
 * event recorder and helpers, so it shares that client's state.
 */
package com.quadania.videoengine;

import static com.quadania.videoengine.RTChatVideoClientTest.client;
import static com.quadania.videoengine.RTChatVideoClientTest.drain;
import static com.quadania.videoengine.RTChatVideoClientTest.field;
import static com.quadania.videoengine.RTChatVideoClientTest.recorder;
import static com.quadania.videoengine.RTChatVideoClientTest.renderedTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.view.SurfaceView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

@RunWith(RobolectricTestRunner.class)
public class NativeVideoEngineTest {
    @Test
    public void drivesSessionThroughNativeCalls() throws Exception {
        // A default CameraInfo keeps facing 0, which is CAMERA_FACING_BACK.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // This class has no @Before, so the test starts the session itself.
        client.createPeerConnectionFactory(RuntimeEnvironment.getApplication(), true, recorder, null);
        NativeVideoEngine engine = NativeVideoEngine.getInstance();

        SurfaceView local = engine.createRenderView(0);
        SurfaceView remote = engine.createRenderView(1);
        assertEquals(0, engine.observerLocalVideoWindow(true, local));
        assertEquals(0, engine.observerRemoteTargetVideo("bob", remote));
        // An empty uid is refused, and the refusal comes back as -1.
        assertEquals(-1, engine.observerRemoteTargetVideo("", remote));
        assertEquals(0, engine.startSendVideo());
        // Waits for work the calls posted to the client's scheduler before any field is read.
        drain();

        // observerLocalVideoWindow(true, ...) set the mirror flag on the view.
        assertTrue(((SurfaceViewRenderer) local).mirror);
        MediaStream stream = field("localStream");
        renderedTo(stream.videoTracks.get(0), (SurfaceViewRenderer) local);
        Map<String, VideoTrack> tracks = field("remoteVideoTracks");
        renderedTo(tracks.get("bob"), (SurfaceViewRenderer) remote);
        PeerConnection connection = field("peerConnection");
        assertTrue(connection.sending);
        assertSame(stream, connection.sentStream);
    }
}
