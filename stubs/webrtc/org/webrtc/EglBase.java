/* Stand-in for the SDK's own build of WebRTC, which is not to be had: only the members the project calls, keeping plain state. */
package org.webrtc;

public class EglBase {
    public interface Context {
    }
}
