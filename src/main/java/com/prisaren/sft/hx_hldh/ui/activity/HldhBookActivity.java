/*
 * Shows one picture book: its cover, title, age and type line, introduction, and a horizontal row
 * of recordings that play one at a time through AudioPlayerHelp.
 * HldhBookPresenterImpl.loadPageData(pageCode) fills the page. This class then asks for the growth
 * plan with the videoId the presenter handed over through setVideoId. initGrowPlanData stores the
 * plan, and showGrowPlan reveals the button that opens it. The dub button passes videoId, the
 * cover url and the book title to HldhBookDetailActivity.
 */
package com.prisaren.sft.hx_hldh.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhBookIntroBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhDetailsBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.bean.ContentsBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.sft.hx_hldh.AppConstance;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.adapter.HldhBookRecyclerAdapter;
import com.prisaren.sft.hx_hldh.bean.HldhDetailIntroBean;
import com.prisaren.sft.hx_hldh.contract.HldhBookContract;
import com.prisaren.sft.hx_hldh.presenter.HldhBookPresenterImpl;
import com.prisaren.sft.hx_hldh.util.AudioPlayerHelp;
import com.prisaren.sft.hx_hldh.util.JumpUtil;

import java.util.List;

/**
 * A picture book ("pageCode", "pageTitle"): its cover and introduction, the readings to listen to
 * (the narration and the family's published dubbings), dubbing it page by page in
 * HldhBookDetailActivity, and its growth plan ("rongyun_intnet_growplan" opens one at once).
 */
@Route(path = "/hldh/HldhBookActivity")
public class HldhBookActivity extends BaseActivity<HldhBookPresenterImpl> implements HldhBookContract.HldhBookView, View.OnClickListener {

    View mContent;
    View mError;
    View mNoData;
    ImageView ivImg;
    TextView tvName;
    TextView tvDetail;
    TextView tvIntro;
    View mDecode;
    private HldhBookRecyclerAdapter adapter;
    private AudioPlayerHelp player;
    /**
     * Comes from the intent at first and is replaced by the plan the presenter loads; the decode
     * button opens whichever was stored last.
     */
    private ContentsBean growthTeachBean;
    private String pageCode;
    private String pageTitle;
    /**
     * Set by the presenter through setVideoId; used for the growth plan request and passed on to
     * the dubbing screen.
     */
    private String videoId;
    /**
     * Cover url of the first detail item, kept for the dubbing screen.
     */
    private String imgUrl;

    @Override
    protected void layout() {
        setContentView(R.layout.hldh_activity_book);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        pageCode = getIntent().getStringExtra("pageCode");
        pageTitle = getIntent().getStringExtra("pageTitle");
        growthTeachBean = (ContentsBean) getIntent().getSerializableExtra("rongyun_intnet_growplan");
        // Runs before initView, so a plan from the intent opens at once; it needs only the plan
        // and a network connection.
        jump2KcDecode();
        initView();
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the recording and clears the selection, so nothing is marked
        // playing on return. player and adapter are created in initView, so this relies on
        // onCreate having run.
        player.stop();
        adapter.setSelected(-1);
    }

    @Override
    protected HldhBookPresenterImpl createPresenter() {
        return new HldhBookPresenterImpl();
    }

    @Override
    protected void destroy() {
        // Releases the player created in initView.
        player.destroy();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title)).setText(TextUtils.isEmpty(pageTitle) ? getString(R.string.hldh_book_title) : pageTitle);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_retry).setOnClickListener(this);
        findViewById(R.id.tv_book_dub).setOnClickListener(this);
        mContent = findViewById(R.id.ll_content);
        mError = findViewById(R.id.error);
        mError.setVisibility(View.GONE);
        mNoData = findViewById(R.id.no_data);
        mNoData.setVisibility(View.GONE);
        ivImg = findViewById(R.id.iv_detail_img);
        tvName = findViewById(R.id.tv_detail_name);
        tvDetail = findViewById(R.id.tv_detail);
        tvIntro = findViewById(R.id.tv_intro);
        mDecode = findViewById(R.id.hldh_decode);
        mDecode.setOnClickListener(this);
        player = new AudioPlayerHelp();
        // Both the end of playback and a failure clear the selected row; the playing callback
        // needs no change.
        player.initListener(new AudioPlayerHelp.AudioPlayerListener() {
            @Override
            public void playOver() {
                adapter.setSelected(-1);
            }

            @Override
            public void playing() {
            }

            @Override
            public void playFailed() {
                ToastHelp.showShort(R.string.hldh_book_record_play_error);
                adapter.setSelected(-1);
            }
        });
        RecyclerView records = findViewById(R.id.rv_book);
        adapter = new HldhBookRecyclerAdapter(this);
        adapter.setOnItemClickListener(new IOnItemClickListener<HldhBookIntroBean.HldhBookIntroRecordBean>() {
            @Override
            public void onItemClick(HldhBookIntroBean.HldhBookIntroRecordBean data, int position) {
                // A tap on the reading that plays stops it; any other reading replaces it.
                player.stop();
                // Stop always runs first, so at most one recording plays at a time.
                if (adapter.getSelected() == position) {
                    adapter.setSelected(-1);
                } else if (NetUtil.hasConnection(HldhBookActivity.this)) {
                    adapter.setSelected(position);
                    player.start(HldhBookActivity.this, data.getVideoUrl());
                } else {
                    ToastHelp.showShort(R.string.base_net_error);
                }
            }
        });
        records.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        records.setAdapter(adapter);
    }

    private void loadData() {
        if (getPresenter() != null) {
            getPresenter().loadPageData(pageCode);
        }
    }

    @Override
    public void loadPageData(List<HldhDetailsBean.HldhDetailBean> messageList, HldhDetailIntroBean detailIntroBean, List<HldhBookIntroBean.HldhBookIntroRecordBean> bookIntroRecordBeans) {
        mError.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        mContent.setVisibility(View.VISIBLE);
        // Relies on messageList having at least one item; the cover comes from the first one.
        imgUrl = messageList.get(0).getHimage();
        Glide.with(this).load(imgUrl).asBitmap().centerCrop().placeholder(R.mipmap.ic_default_image_h).error(R.mipmap.ic_default_image_h).into(ivImg);
        tvName.setText(TextUtils.isEmpty(detailIntroBean.getTitle()) ? getString(R.string.hldh_default) : detailIntroBean.getTitle());
        // Age and type as on the content detail page, for example "2-5岁 / 童话".
        StringBuilder detail = new StringBuilder(TextUtils.isEmpty(detailIntroBean.getAge()) ? "" : detailIntroBean.getAge());
        // Example: an empty age and type " 童话 绘本 " give "童话·绘本". The type is trimmed and its inner
        // spaces become middle dots; the slash is added only when an age came first.
        if (!TextUtils.isEmpty(detailIntroBean.getType())) {
            detail.append(detail.length() > 0 ? " / " : "").append(detailIntroBean.getType().trim().replace(" ", "·"));
        }
        tvDetail.setText(detail.toString());
        tvIntro.setText(detailIntroBean.getIntro());
        adapter.refresh(bookIntroRecordBeans);
        if (getPresenter() != null) {
            // Requested only after the page has loaded, with the videoId last stored by
            // setVideoId; the second argument is passed as "1".
            getPresenter().loadGrowPlanData(videoId, "1");
        }
    }

    @Override
    public void showErrorPage(boolean isNoData) {
        mContent.setVisibility(View.GONE);
        mError.setVisibility(isNoData ? View.GONE : View.VISIBLE);
        mNoData.setVisibility(isNoData ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVideoId(String content) {
        videoId = content;
    }

    @Override
    public void initGrowPlanData(ContentsBean contentsBean) {
        growthTeachBean = contentsBean;
    }

    @Override
    public void showGrowPlan() {
        mDecode.setVisibility(View.VISIBLE);
    }

    private void jump2KcDecode() {
        // Without a plan nothing happens; without a network connection only a toast appears.
        if (growthTeachBean != null) {
            if (NetUtil.hasConnection(this)) {
                JumpUtil.jump2KcDecode(this, growthTeachBean);
            } else {
                ToastHelp.showShort(R.string.base_net_error);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.tv_retry) {
            loadData();
        } else if (v.getId() == R.id.hldh_decode) {
            jump2KcDecode();
        } else if (v.getId() == R.id.tv_book_dub) {
            // Dubbing is saved per family, box and role, so it needs a family.
            if (DialogUtil.checkFamily()) {
                // The dubbing page receives videoId, the cover url, page type flag 0 and the book
                // title as currently shown.
                Intent intent = new Intent(this, HldhBookDetailActivity.class);
                intent.putExtra("videoId", videoId);
                intent.putExtra("videoImg", imgUrl);
                intent.putExtra(AppConstance.PAGE_TYPE_FLAG, 0);
                intent.putExtra("pageTitleFlag", tvName.getText().toString());
                startActivity(intent);
            } else if (DialogUtil.checkBind()) {
                DialogUtil.showNotify(this);
            } else {
                DialogUtil.showBind(this);
            }
        }
    }
}
