/* Stand-in for the SDK's own build of WebRTC, which is not to be had: only the members the project calls, keeping plain state. */
package org.webrtc;

/** Plays a media file into at most one renderer. */
public class VideoMovieRenderer {
    public VideoRenderer renderer;
    public boolean disposed;

    /** False when the same view is already shown. */
    public boolean addRenderer(VideoRenderer renderer) {
        if (this.renderer != null && this.renderer.callbacks == renderer.callbacks) {
            return false;
        }
        this.renderer = renderer;
        return true;
    }

    /** False when no renderer was shown. */
    public boolean removeRenderer() {
        boolean changed = renderer != null;
        renderer = null;
        return changed;
    }

    public void dispose() {
        disposed = true;
    }
}
