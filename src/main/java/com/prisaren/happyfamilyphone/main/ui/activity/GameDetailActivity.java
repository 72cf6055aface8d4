/*
 * Reads the game from the intent in onCreate and fills the views; if the extra is missing, the
 * activity finishes before any view is filled. The start button only asks the presenter to check
 * the game switch. The presenter's answer arrives in actionGameState, which picks the next screen.
 * The game field is set once in onCreate and read again in actionGameState.
 */
package com.prisaren.happyfamilyphone.main.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GameListBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.contract.GameDetailContract;
import com.prisaren.happyfamilyphone.main.presenter.GameDetailPresenterImpl;

/**
 * One game (extra gameDataFlag, a GameListBean.GameBean): picture, name, age and description.
 * "Start" first asks whether games are switched on; if so the game's scheme is opened, else its
 * web page; if not, the user is offered the game switch screen.
 */
public class GameDetailActivity extends BaseActivity<GameDetailPresenterImpl> implements GameDetailContract.GameDetailView {

    /**
     * Set from the intent extra. actionGameState uses it without a null check because onCreate has
     * already finished the activity when it was null.
     */
    private GameListBean.GameBean game;

    @Override
    protected void layout() {
        setContentView(R.layout.main_activity_game_detail);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        game = (GameListBean.GameBean) getIntent().getSerializableExtra("gameDataFlag");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With no extra there is nothing to show, so the screen closes, and the return skips the
        // view filling that follows.
        if (game == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.title)).setText(game.getName());
        ((TextView) findViewById(R.id.tv_game_title)).setText(game.getName());
        ((TextView) findViewById(R.id.tv_intro)).setText(game.getDescribe());
        // The same default image stands in while the picture loads and if loading fails.
        Glide.with(this).load(game.getPhoneImg()).placeholder(R.mipmap.ic_default_image_h)
                .error(R.mipmap.ic_default_image_h).into((ImageView) findViewById(R.id.iv_img));
        // The age icon has no placeholder, so the view keeps its layout image until the load
        // completes.
        Glide.with(this).load(game.getAgeIcon()).into((ImageView) findViewById(R.id.iv_label));
        findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPresenter() != null) {
                    getPresenter().checkGameState();
                }
            }
        });
    }

    @Override
    public void actionGameState(boolean isOpen) {
        if (!isOpen) {
            // The dialog cannot be dismissed by touching outside it. Only its right button has a
            // listener; it opens GameHelpActivity, where games can be switched on, and the left
            // button is given null.
            new BaseDialog().init(getString(R.string.main_game_closed_hint)).setTouchCancelable(false)
                    .setListener(null, new BaseDialog.DialogRightBtnListener() {
                        @Override
                        public void onRightClick() {
                            startActivity(new Intent(GameDetailActivity.this, GameHelpActivity.class));
                        }
                    }).show(getSupportFragmentManager(), "gameClosed");
            return;
        }
        // Attempts run in order: the scheme URI first, then the web page, then a toast. An empty
        // scheme skips straight to the URL check.
        if (!TextUtils.isEmpty(game.getGameScheme())) {
            try {
                // The return skips the web fallback once an app accepts the scheme.
                // ActivityNotFoundException means no installed app handles it, and execution
                // continues to the URL check.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(game.getGameScheme())));
                return;
            } catch (ActivityNotFoundException ignored) {
                // not installed: fall back to the web page
            }
        }
        if (!TextUtils.isEmpty(game.getUrl())) {
            // The web page opens through ARouter, with the game's name as the page title.
            ARouter.getInstance().build("/base/BaseWebViewActivity")
                    .withString("url", game.getUrl()).withString("title", game.getName()).navigation();
        } else {
            ToastHelp.showShort(R.string.game_detail_open_fail);
        }
    }

    @Override
    protected GameDetailPresenterImpl createPresenter() {
        return new GameDetailPresenterImpl();
    }

    @Override
    protected void destroy() {
    }
}
