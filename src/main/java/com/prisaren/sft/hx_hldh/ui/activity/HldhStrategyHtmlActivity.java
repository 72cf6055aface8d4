/*
 * Loads one article and renders its HTML in a WebView. onCreate reads "pageCode" and "title" and
 * decides once whether the page came from a push. The private loadData then asks the presenter for
 * either the push content or the article by that code. The presenter answers through the public
 * loadData with the article, or through showErrorPage, and retry repeats the same request.
 */
package com.prisaren.sft.hx_hldh.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhStrategyArticleBean;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.contract.HldhStrategyHtmlContract;
import com.prisaren.sft.hx_hldh.presenter.HldhStrategyHtmlPresenterImpl;

/**
 * An article page ("pageCode", "title"): a strategy or picture-text (TW) article by its id, or the
 * content of a push ("intent_type" "rongyun_push", push 10009), shown as HTML.
 */
@Route(path = "/hldh/HldhStrategyHtmlActivity")
public class HldhStrategyHtmlActivity extends BaseActivity<HldhStrategyHtmlPresenterImpl> implements HldhStrategyHtmlContract.HldhStrategyHtmlView {

    WebView webView;
    View mError;
    private String pageCode;
    /**
     * isPush is fixed in onCreate and picks the presenter call for the first load and for every
     * retry.
     */
    private boolean isPush;

    @Override
    protected void layout() {
        setContentView(R.layout.hldh_activity_strategy_html);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        pageCode = getIntent().getStringExtra("pageCode");
        // Calling equals on the literal gives false when "intent_type" is missing, so such an
        // intent takes the article path.
        isPush = "rongyun_push".equals(getIntent().getStringExtra("intent_type"));
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.title)).setText(TextUtils.isEmpty(title) ? getString(R.string.hldh_title) : title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.wv_article);
        mError = findViewById(R.id.error);
        mError.setVisibility(View.GONE);
        findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        loadData();
    }

    /**
     * The no-argument loadData starts a request, and the overload that takes an article receives
     * its result.
     */
    private void loadData() {
        if (isPush) {
            getPresenter().loadPushData(pageCode);
        } else {
            getPresenter().loadData(pageCode);
        }
    }

    @Override
    protected HldhStrategyHtmlPresenterImpl createPresenter() {
        return new HldhStrategyHtmlPresenterImpl();
    }

    @Override
    protected void destroy() {
        // The WebView is destroyed with the screen and must not be used after this.
        webView.destroy();
    }

    @Override
    public void loadData(HldhStrategyArticleBean article) {
        mError.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        // With a null base URL, relative links in the content resolve against no site. The content
        // is read as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, article.getContent(), "text/html", "utf-8", null);
    }

    @Override
    public void showErrorPage() {
        // On failure the WebView is hidden, and the error view with retry takes its place.
        webView.setVisibility(View.GONE);
        mError.setVisibility(View.VISIBLE);
    }
}
