package com.prisaren.happyfamilyphone.main.ui.dialog;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseHintDialog;
import com.prisaren.happyfamilyphone.main.R;

/**
 * Help for the eye-care distance screen: one text explaining the feature and one button to close.
 */
public class EyeCareDistanceDialog extends BaseHintDialog {

    public EyeCareDistanceDialog init() {
        init(BaseApplication.getInstance().getString(R.string.main_eye_distance_help), "",
                BaseApplication.getInstance().getString(R.string.main_know));
        return this;
    }

    @Override
    public EyeCareDistanceDialog setTouchCancelable(boolean cancelable) {
        super.setTouchCancelable(cancelable);
        return this;
    }
}
