// Stand-in for RongCloud RTCLib RongRTCAVInputStream: a remote user's audio or video stream and the view it is shown on.
package cn.rongcloud.rtc.stream.remote;

import cn.rongcloud.rtc.engine.view.RongRTCVideoView;
import cn.rongcloud.rtc.stream.MediaType;

public class RongRTCAVInputStream {

    private final MediaType mediaType;
    private RongRTCVideoView videoView;

    public RongRTCAVInputStream(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setRongRTCVideoView(RongRTCVideoView videoView) {
        this.videoView = videoView;
    }

    public RongRTCVideoView getRongRTCVideoView() {
        return videoView;
    }
}
