package com.prisaren.stubserver;

import java.util.Map;

/** Test help: time passes for the box stand-in, so what it played so far lies further back (tests cannot wait days). */
public final class Earlier {
    private Earlier() {
    }

    /** Every state record of the box so far (its start, and its end once it ended) moves ms back. */
    public static void box(int boxNum, long ms) {
        synchronized (StubServer.state()) {
            for (Map<String, Object> r : StubServer.state().boxes.get(boxNum).device.records) {
                r.put("createTime", (long) r.get("createTime") - ms);
                if (r.containsKey("endTime")) r.put("endTime", (long) r.get("endTime") - ms);
            }
        }
    }
}
