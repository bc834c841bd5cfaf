/* Stand-in for the SDK's own build of WebRTC, which is not to be had: only the members the project calls, keeping plain state. */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack {
    public final String id;
    /** Null for a remote track. */
    public final VideoSource source;
    public final List<VideoRenderer> renderers = new ArrayList<>();
    public boolean enabled = true;
    public boolean disposed;

    VideoTrack(String id, VideoSource source) {
        this.id = id;
        this.source = source;
    }

    public void addRenderer(VideoRenderer renderer) {
        renderers.add(renderer);
    }

    /** Drops every renderer. */
    public void removeRenderer() {
        renderers.clear();
    }

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    public void dispose() {
        disposed = true;
    }
}
