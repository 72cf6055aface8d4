/*
 * Describes one highlighted area cut out of the guide overlay, plus an optional picture placed
 * near it. Callers fill the nested Builder with a shape type and its geometry, then call
 * builder(). For a circle, the constructor derives a bounding box from the centre and radius. For
 * the ellipse and both rectangle types, it copies the box and builds the RectF that GuideView
 * draws. The picture fields (res*) are copied for every shape type. GuideView reads them to add an
 * ImageView, in pixels, independently of the highlight geometry.
 */
package com.prisaren.happyfamilyphone.baselibrary.guide;

import android.graphics.RectF;

public class GuideLightShape {

    //圆形
    public static final int CIRCULAR = 1;
    //椭圆
    public static final int ELLIPSE = 2;
    //圆角矩形
    public static final int RECTANGULAR = 3;
    //矩形
    public static final int RECTANG = 4;

    /**
     * Expected to be one of the four constants above; any other value gets no highlight in
     * GuideView.
     */
    private int shape;
    private int left;
    private int top;
    private int width;
    private int height;
    /**
     * Left null for CIRCULAR and for unknown shape types, which draw from the centre and radius
     * instead.
     */
    private RectF rectf;
    /**
     * radiusX and radiusY are the circle's centre x and y, not two radii; drawCircle uses them as
     * the centre.
     */
    private int radiusX;
    private int radiusY;
    private int radius;
    /**
     * Corner radius for RECTANGULAR, used for both the x and y corner radius in drawRoundRect.
     */
    private int circle;

    /**
     * Drawable resource id; GuideView adds the picture only when this is greater than 0.
     */
    private int resBitmap;
    private int resWidth;
    private int resHeight;
    private int resLeft;
    private int resTop;

    public int getShape() {
        return shape;
    }

    public RectF getRectf() {
        return rectf;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getResWidth() {
        return resWidth;
    }

    public int getResHeight() {
        return resHeight;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getResLeft() {
        return resLeft;
    }

    public int getResTop() {
        return resTop;
    }

    public int getCircle() {
        return circle;
    }

    public int getRadius() {
        return radius;
    }

    public int getRadiusX() {
        return radiusX;
    }

    public int getRadiusY() {
        return radiusY;
    }

    public int getResBitmap() {
        return resBitmap;
    }

    /**
     * With a null builder every field stays 0, so the shape matches no drawing case and has no
     * picture.
     */
    private GuideLightShape(Builder builder) {
        if (builder != null) {
            this.shape = builder.shape;
            this.resBitmap = builder.resBitmap;
            this.resWidth = builder.resWidth;
            this.resHeight = builder.resHeight;
            this.resLeft = builder.resLeft;
            this.resTop = builder.resTop;

            switch (builder.shape) {
                case CIRCULAR:
                    this.shape = builder.shape;
                    this.radius = builder.radius;
                    this.radiusX = builder.radiusX;
                    this.radiusY = builder.radiusY;

                    // Example: centre (200, 300) and radius 50 give left 150, top 250, width 100
                    // and height 100.
                    this.left = builder.radiusX - this.radius;
                    this.top = builder.radiusY - this.radius;
                    this.width = builder.radius * 2;
                    this.height = builder.radius * 2;
                    break;
                case ELLIPSE:
                    this.shape = builder.shape;
                    this.left = builder.left;
                    this.top = builder.top;
                    this.width = builder.width;
                    this.height = builder.height;

                    this.rectf = new RectF();
                    // Example: left 40, top 100, width 200 and height 80 give a RectF from (40,
                    // 100) to (240, 180).
                    this.rectf.left = builder.left;
                    this.rectf.top = builder.top;
                    this.rectf.bottom = builder.top + builder.height;
                    this.rectf.right = builder.left + builder.width;
                    break;
                case RECTANGULAR:
                    this.shape = builder.shape;
                    this.circle = builder.circle;
                    this.left = builder.left;
                    this.top = builder.top;
                    this.width = builder.width;
                    this.height = builder.height;

                    this.rectf = new RectF();
                    this.rectf.left = builder.left;
                    this.rectf.top = builder.top;
                    this.rectf.bottom = builder.top + builder.height;
                    this.rectf.right = builder.left + builder.width;
                    break;

                case RECTANG:
                    this.shape = builder.shape;
                    this.left = builder.left;
                    this.top = builder.top;
                    this.width = builder.width;
                    this.height = builder.height;

                    this.rectf = new RectF();
                    this.rectf.left = builder.left;
                    this.rectf.top = builder.top;
                    this.rectf.bottom = builder.top + builder.height;
                    this.rectf.right = builder.left + builder.width;
                    break;
                // Unknown types keep only the circle fields and no RectF, so GuideView draws
                // nothing for them.
                default:
                    this.shape = builder.shape;
                    this.radius = builder.radius;
                    this.radiusX = builder.radiusX;
                    this.radiusY = builder.radiusY;
            }
        }
    }


    /**
     * Each field starts at 0; only the fields that match the chosen shape are read by the
     * constructor.
     */
    public static class Builder {
        private int shape;
        private int left;
        private int top;
        private int width;
        private int height;
        private int radiusX;
        private int radiusY;
        private int radius;
        private int circle;

        private int resBitmap;
        private int resWidth;
        private int resHeight;
        private int resLeft;
        private int resTop;

        public Builder setShape(int shape) {
            this.shape = shape;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setResWidth(int resWidth) {
            this.resWidth = resWidth;
            return this;
        }

        public Builder setResHeight(int resHeight) {
            this.resHeight = resHeight;
            return this;
        }

        public Builder setLeft(int left) {
            this.left = left;
            return this;
        }

        public Builder setTop(int top) {
            this.top = top;
            return this;
        }

        public Builder setResLeft(int resLeft) {
            this.resLeft = resLeft;
            return this;
        }

        public Builder setResTop(int resTop) {
            this.resTop = resTop;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }


        public Builder setRadiusX(int radiusX) {
            this.radiusX = radiusX;
            return this;
        }

        public Builder setRadiusY(int radiusY) {
            this.radiusY = radiusY;
            return this;
        }

        public Builder setCircle(int circle) {
            this.circle = circle;
            return this;
        }

        public Builder setResBitmap(int resBitmap) {
            this.resBitmap = resBitmap;
            return this;
        }


        /**
         * Each call makes a new shape from the current values, so one builder can produce several
         * shapes.
         */
        public GuideLightShape builder() {
            return new GuideLightShape(this);
        }
    }
}
