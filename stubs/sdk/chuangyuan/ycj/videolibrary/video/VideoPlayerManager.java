// Stand-in for the chuangyuan video library's VideoPlayerManager: builds the ExoUserPlayer bound to a VideoPlayerView.
package chuangyuan.ycj.videolibrary.video;

import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

public class VideoPlayerManager {
    public static class Builder {
        private final VideoPlayerView view;

        /** type selects the player kind; this stand-in has one plain kind. */
        public Builder(int type, VideoPlayerView view) {
            this.view = view;
        }

        public ExoUserPlayer create() {
            return new ExoUserPlayer(view);
        }
    }
}
