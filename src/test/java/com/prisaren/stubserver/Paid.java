package com.prisaren.stubserver;

/** Test help: a family that paid, as the order service would record it (the billing stand-in itself sells nothing). */
public final class Paid {
    private Paid() {
    }

    /** The family holds the rights to these content ids. */
    public static void give(int familyId, String... contentIds) {
        synchronized (StubServer.state()) {
            for (String id : contentIds) StubServer.state().rights.add(familyId + ":" + id);
        }
    }
}
