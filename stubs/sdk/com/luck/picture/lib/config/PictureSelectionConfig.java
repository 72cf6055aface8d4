// Stand-in for PictureSelector 2.x PictureSelectionConfig: the options of the current pick, shared with the picker.
package com.luck.picture.lib.config;

public final class PictureSelectionConfig {
    private static PictureSelectionConfig instance = new PictureSelectionConfig();
    public int mimeType = PictureMimeType.ofImage();
    public int selectionMode = PictureConfig.MULTIPLE;
    public int maxSelectNum = 9;
    public int maxVideoSelectNum = 1;
    public int minSelectNum;
    public int imageSpanCount = 4;
    public int videoSecond;
    public int aspectRatioX;
    public int aspectRatioY;
    public int overrideWidth;
    public int overrideHeight;
    public boolean enableCrop;
    public boolean isGif;

    public static PictureSelectionConfig getInstance() {
        return instance;
    }

    public static PictureSelectionConfig getCleanInstance() {
        instance = new PictureSelectionConfig();
        return instance;
    }
}
