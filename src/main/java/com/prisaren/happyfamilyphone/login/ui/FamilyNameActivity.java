/*
 * Edits a family's name. The family id and current name come from the launching intent, the input
 * is pre-filled with the keyboard shown, and the typed text goes to the presenter on save. When
 * the presenter calls updateFinish, it posts a "familyNameRefresh" event carrying the saved name
 * and closes the page.
 */
package com.prisaren.happyfamilyphone.login.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.contract.FamilyNameContract;
import com.prisaren.happyfamilyphone.login.presenter.FamilyNamePresentImpl;

import org.greenrobot.eventbus.EventBus;

public class FamilyNameActivity extends BaseActivity<FamilyNamePresentImpl> implements FamilyNameContract.FamilyNameView {

    private TextView preservationBtn;
    private EditText familyNameEt;

    private int familyId;
    /**
     * Holds the incoming name at first, then the text last submitted, so updateFinish posts what
     * was actually saved.
     */
    private String familyName;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_family_name);
        StatusBarUtil.setFitSystemStatusBar(this);
        // familyId is -1 and familyName may be null when the extras are absent.
        familyId = getIntent().getIntExtra("familyIdFlag", -1);
        familyName = getIntent().getStringExtra("familyNameFlag");
    }

    @Override
    protected void onCreate() {
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.family_name_set));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        preservationBtn = findViewById(R.id.preservation);
        familyNameEt = findViewById(R.id.family_name);
        preservationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only null is checked, so an empty field is still sent to the presenter.
                if (getPresenter() != null && familyNameEt != null && familyNameEt.getText() != null) {
                    // Stored before the request so that the later updateFinish callback can read
                    // it.
                    familyName = familyNameEt.getText().toString();
                    getPresenter().updateFamilyName(familyId, familyNameEt.getText().toString());
                }
            }
        });
        familyNameEt.setFocusable(true);
        familyNameEt.setFocusableInTouchMode(true);
        familyNameEt.requestFocus();
        // Show the keyboard right away for the name input
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Pre-fills only a non-empty name. The selection then puts the cursor at the end; for a
        // four-character name it lands at index 4.
        if (!TextUtils.isEmpty(familyName)) {
            familyNameEt.setText(familyName);
            familyNameEt.setSelection(familyNameEt.getText().length());
        }
    }

    @Override
    protected void destroy() {
    }

    @Override
    protected FamilyNamePresentImpl createPresenter() {
        return new FamilyNamePresentImpl();
    }

    /**
     * The new name rides in the event payload through setT, so listeners need not ask for it
     * again.
     */
    @Override
    public void updateFinish() {
        BaseEvent baseEvent = new BaseEvent();
        baseEvent.setFlag("familyNameRefresh");
        baseEvent.setT(familyName);
        EventBus.getDefault().post(baseEvent);
        finish();
    }
}
