// Stand-in for RongCloud CallLib RongCallSession: one call (id, peer, opaque extra text) and whether it is incoming and connected.
package io.rong.calllib;

import java.util.UUID;

public class RongCallSession {

    private final String callId = UUID.randomUUID().toString();
    private final String targetId;
    private final String extra;
    final boolean incoming;
    boolean connected;

    RongCallSession(String targetId, String extra, boolean incoming) {
        this.targetId = targetId;
        this.extra = extra;
        this.incoming = incoming;
    }

    public String getCallId() {
        return callId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getExtra() {
        return extra;
    }
}
