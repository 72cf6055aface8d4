/*
 * Shows the help text and one switch button whose label and selected state mirror isOpen. onCreate
 * first draws the switch as on, then asks the presenter for the real state, which comes back
 * through refreshBtnState. A tap passes the current isOpen to the presenter's controlGameState.
 * The button changes only when the presenter calls refreshBtnState again.
 */
package com.prisaren.happyfamilyphone.main.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.contract.GameHelpContract;
import com.prisaren.happyfamilyphone.main.presenter.GameHelpPresenterImpl;

/**
 * Game help: how games work for the child, and the parents' switch that turns games on or off.
 */
public class GameHelpActivity extends BaseActivity<GameHelpPresenterImpl> implements GameHelpContract.GameHelpView {

    private TextView mSwitch;
    /**
     * Starts true to match the first refreshBtnState(true); afterwards it holds the last state
     * passed to refreshBtnState.
     */
    private boolean isOpen = true;

    @Override
    protected void layout() {
        setContentView(R.layout.main_activity_game_help);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        ((TextView) findViewById(R.id.title)).setText(R.string.main_game_help_title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSwitch = findViewById(R.id.tv_switch);
        mSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPresenter() != null) {
                    getPresenter().controlGameState(isOpen);
                }
            }
        });
        refreshBtnState(true);
        getPresenter().getGameState();
    }

    @Override
    public void refreshBtnState(boolean isOpen) {
        this.isOpen = isOpen;
        // While games are on, the button offers to close them, and while they are off it offers to
        // open them.
        mSwitch.setText(isOpen ? R.string.main_game_close : R.string.main_game_open);
        mSwitch.setSelected(isOpen);
    }

    @Override
    protected GameHelpPresenterImpl createPresenter() {
        return new GameHelpPresenterImpl();
    }

    @Override
    protected void destroy() {
    }
}
