/*
 * Gathers named int constants that callers compare response status codes against: SUCCESS is zero,
 * NO_ACTION is positive, and the remaining codes are negative.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response;

public class ResponseCode {
    /**
     * 0 请求成功
     */
    public static final int SUCCESS = 0;
    public static final int NO_ACTION = 100;
    public static final int NO_COURSE = -202;
    public static final int NO_COURSE_TIP = -201;

    public static final int VIDEO_LIMITED = -103;
}
