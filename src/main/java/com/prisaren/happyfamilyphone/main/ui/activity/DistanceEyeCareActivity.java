/*
 * Screen for the distance eye-care setting: the user picks one of five distances and switches the
 * feature on or off. The presenter's loadDistance result arrives in loadPage, which reveals the
 * toggle button, stores the on/off state and checks the radio button for the reported distance.
 * The chosen distance is kept as a string from "1.5" to "3.5" in distance, and the on/off state in
 * isOpen. distance2Id and id2Distance convert between those strings and the radio button ids.
 * Changes go out through setDistance(old, new, flag).
 */
package com.prisaren.happyfamilyphone.main.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.contract.DistanceEyeCareContract;
import com.prisaren.happyfamilyphone.main.presenter.DistanceEyeCarePresenterImpl;
import com.prisaren.happyfamilyphone.main.ui.dialog.EyeCareDistanceDialog;

/**
 * @describe 距离护眼
 */
public class DistanceEyeCareActivity extends BaseActivity<DistanceEyeCarePresenterImpl> implements DistanceEyeCareContract.DistanceEyeCareView {

    private TextView mDistance;
    /**
     * Current distance string. It starts empty, so the first non-empty value from loadPage checks
     * a button.
     */
    private String distance = "";
    /**
     * Last on/off state reported by loadPage. It decides what the toggle button sends and whether
     * radio taps are sent at once.
     */
    private boolean isOpen = false;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_distance_eye_care);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {

        initView();

        loadData();
    }


    @Override
    protected DistanceEyeCarePresenterImpl createPresenter() {
        return new DistanceEyeCarePresenterImpl();
    }

    @Override
    public void loadPage(String distance, boolean isOpen) {
        mDistance.setVisibility(View.VISIBLE);
        this.isOpen = isOpen;
        if (isOpen) {
            mDistance.setBackgroundResource(R.mipmap.eye_care_distance_btn_bg);
            mDistance.setText(getString(R.string.distance_eye_care_close));
        } else {
            mDistance.setBackgroundResource(R.mipmap.eye_care_distance_btn_close_bg);
            mDistance.setText(getString(R.string.distance_eye_care_open));
        }
        // The radio button is re-checked only when the reported distance differs from the stored
        // one; for example, a reply of "2.0" after "2.5" checks the second button.
        if (!this.distance.equals(distance)) {
            this.distance = distance;
            ((RadioButton) findViewById(distance2Id(distance))).setChecked(true);
        }

    }

    private void initView() {

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.iv_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses a help dialog already shown under the "help" tag before showing a new
                // one, so at most one is open.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("help");
                if (fragment instanceof EyeCareDistanceDialog) {
                    ((EyeCareDistanceDialog) fragment).dismiss();
                }
                EyeCareDistanceDialog eyeCareDialog = new EyeCareDistanceDialog();
                eyeCareDialog.init().setTouchCancelable(true).show(getSupportFragmentManager(), "help");
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the feature is on, choosing a different distance sends the old value, the
                // new value and flag -1 at once. While it is off, the choice is only stored and
                // goes out with the next toggle.
                if (isOpen && !id2Distance(v.getId()).equals(distance)) {
                    if (getPresenter() != null)
                        getPresenter().setDistance(distance, id2Distance(v.getId()), -1);
                }
                // Stored after the request, so the call above still receives the previous value.
                distance = id2Distance(v.getId());
            }
        };

        findViewById(R.id.rb_distance1).setOnClickListener(listener);
        findViewById(R.id.rb_distance2).setOnClickListener(listener);
        findViewById(R.id.rb_distance3).setOnClickListener(listener);
        findViewById(R.id.rb_distance4).setOnClickListener(listener);
        findViewById(R.id.rb_distance5).setOnClickListener(listener);

        mDistance = (TextView) findViewById(R.id.tv_distance);
        // Hidden until loadPage reports the current state.
        mDistance.setVisibility(View.GONE);
        mDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle sends the current distance as both the old and new value, with flag 0
                // to turn the feature off when it is on and 1 to turn it on when it is off.
                if (getPresenter() != null)
                    getPresenter().setDistance(distance, distance, isOpen ? 0 : 1);
            }
        });

    }

    private void loadData() {
        if (getPresenter() != null)
            getPresenter().loadDistance();
    }

    /**
     * Matches by substring and falls back to the third button for an empty or unrecognised value;
     * for example, "3.0" selects rb_distance4 and "4.0" selects rb_distance3.
     */
    private int distance2Id(String distance) {
        int id = R.id.rb_distance3;
        if (!TextUtils.isEmpty(distance)) {
            if (distance.contains("1.5")) {
                id = R.id.rb_distance1;
            } else if (distance.contains("2.0")) {
                id = R.id.rb_distance2;
            } else if (distance.contains("2.5")) {
                id = R.id.rb_distance3;
            } else if (distance.contains("3.0")) {
                id = R.id.rb_distance4;
            } else if (distance.contains("3.5")) {
                id = R.id.rb_distance5;
            }
        }
        return id;
    }

    /**
     * Inverse of distance2Id for the five buttons; any other id gives an empty string.
     */
    private String id2Distance(int id) {
        return id == R.id.rb_distance1 ? "1.5" :
                id == R.id.rb_distance2 ? "2.0" :
                        id == R.id.rb_distance3 ? "2.5" :
                                id == R.id.rb_distance4 ? "3.0" :
                                        id == R.id.rb_distance5 ? "3.5" : "";
    }

    @Override
    protected void destroy() {

    }

}
