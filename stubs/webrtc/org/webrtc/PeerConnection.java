/* Stand-in for the SDK's own build of WebRTC, which is not to be had: only the members the project calls, keeping plain state. */
package org.webrtc;

/**
 * Keeps what is sent. The remote side (the server and the other users) is stood in for by
 * handing a new stream with one track for the asked user to the observer at once.
 */
public class PeerConnection {
    public interface Observer {
        void onAddStream(MediaStream stream);

        void onAddStream(MediaStream stream, String uid);

        void onRemoveStream(MediaStream stream);

        void onRenegotiationNeeded();

        void onAddTrack(MediaStream[] mediaStreams);
    }

    private final Observer observer;
    private MediaStream shownStream;
    /** Null while sending a media file. */
    public MediaStream sentStream;
    public VideoTrack sentTrack;
    public boolean sending;
    public boolean disposed;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    /** Sends the stream's camera track, or else its screen track. */
    public void switchVideoTrack(MediaStream stream, boolean camera) {
        for (VideoTrack track : stream.videoTracks) {
            if (track.source.capturer instanceof CameraVideoCapturer == camera) {
                sentTrack = track;
            }
        }
    }

    public void startSendLocalVideo(MediaStream stream) {
        sentStream = stream;
        sending = true;
    }

    public void startSendLocalVideo() {
        sentStream = null;
        sending = true;
    }

    public void stopSendLocalVideo() {
        sending = false;
    }

    public void setSomeOneView(String uid) {
        if (shownStream != null) {
            observer.onRemoveStream(shownStream);
        }
        shownStream = remoteStream(uid);
        observer.onAddStream(shownStream);
    }

    /** False for an empty uid. */
    public boolean startReceviceRemoteVideo(String uid) {
        if (uid == null || uid.isEmpty()) {
            return false;
        }
        observer.onAddStream(remoteStream(uid), uid);
        return true;
    }

    private static MediaStream remoteStream(String uid) {
        MediaStream stream = new MediaStream(uid);
        stream.addTrack(new VideoTrack(uid, null));
        return stream;
    }

    public void dispose() {
        disposed = true;
    }
}
