/*
 * Lets the user pick a baby's hobbies from a three-column grid and save them for a family.
 * onCreate builds the views, then asks the presenter to load hobbies for familyId, and the
 * presenter answers through loadBabyHobby or showErrorPage. Taps toggle the checked flag on items
 * in the shared data list. The save button joins the checked ids with commas and passes them with
 * familyId to saveBabyHobby. The content area stays hidden until a list arrives, and the error and
 * no-data pages both retry the load.
 */
package com.prisaren.happyfamilyphone.login.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BabyHobbyListBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.adapter.BabyHobbyAdapter;
import com.prisaren.happyfamilyphone.login.contract.BabyHobbyContract;
import com.prisaren.happyfamilyphone.login.presenter.BabyHobbyPresenterImpl;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/login/BabyHobbyActivity")
public class BabyHobbyActivity extends BaseActivity<BabyHobbyPresenterImpl> implements BabyHobbyContract.BabyHobbyView {
    /**
     * The click and save handlers read and change this list by position, so its order must match
     * the order the adapter shows.
     */
    private List<BabyHobbyListBean.BabyHobbyBean> data = new ArrayList<>();
    TextView mSave;
    LinearLayout mContent;
    RecyclerView mRecycler;
    private BabyHobbyAdapter mAdapter;
    ImageView mIcon;
    /**
     * Filled from intent extras by the ARouter injector; familyId selects which family's hobbies
     * are loaded and saved, and babySex picks the placeholder icon.
     */
    String babyIcon;
    int familyId;
    int babySex;
    View mNoData;
    View mError;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_baby_hobby);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        initView();
        // initView runs first, so the adapter and the pages exist before any presenter result
        // arrives.
        if (getPresenter() != null) {
            getPresenter().loadBabyHobby(familyId);
        }
    }

    @Override
    protected void destroy() {

    }

    @Override
    protected BabyHobbyPresenterImpl createPresenter() {
        return new BabyHobbyPresenterImpl();
    }

    @Override
    public void showErrorPage(boolean isNoData) {
        // isNoData true shows the empty page and false shows the network-error page; the content
        // is hidden either way.
        if (mError != null) {
            mError.setVisibility(isNoData ? View.GONE : View.VISIBLE);
        }
        if (mNoData != null) {
            mNoData.setVisibility(isNoData ? View.VISIBLE : View.GONE);
        }
        if (mContent != null) {
            mContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadBabyHobby(List<BabyHobbyListBean.BabyHobbyBean> data) {
        // The field list is refilled in place so the handlers keep reading the same object; the
        // adapter is refreshed with the argument list.
        if (this.data != null) {
            this.data.clear();
            this.data.addAll(data);
        } else {
            this.data = new ArrayList<>();
        }
        if (mError != null) {
            mError.setVisibility(View.GONE);
        }
        if (mNoData != null) {
            mNoData.setVisibility(View.GONE);
        }
        if (mContent != null) {
            mContent.setVisibility(View.VISIBLE);
        }
        if (mAdapter != null) {
            mAdapter.refresh(data);
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.baby_hobby_title));
        // The retry button, the error page and the no-data page all reload the same familyId.
        mError = findViewById(R.id.no_network);
        findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getPresenter() != null) {
                    getPresenter().loadBabyHobby(familyId);
                }
            }
        });
        mNoData = findViewById(R.id.no_data);
        mError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getPresenter() != null) {
                    getPresenter().loadBabyHobby(familyId);
                }
            }
        });
        mNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getPresenter() != null) {
                    getPresenter().loadBabyHobby(familyId);
                }
            }
        });
        mError.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        //宝宝图标
        mIcon = findViewById(R.id.riv_baby_icon);
        if (TextUtils.isEmpty(babyIcon)) {
            babyIcon = "";
        }
        // Used as both the placeholder and the error image: babySex 2 selects the girl icon, and
        // any other value, including an unset 0, keeps the boy icon.
        int babyIconHolder = R.mipmap.ic_boy_baby_default_icon;
        if (babySex == 2) {
            babyIconHolder = R.mipmap.ic_girl_baby_default_icon;
        }
        Glide.with(this)
                .load(babyIcon)
                .asBitmap()
                .centerCrop()
                .placeholder(babyIconHolder)
                .error(babyIconHolder)
                .into(mIcon);
        //兴趣爱好列表
        mRecycler = findViewById(R.id.rv_baby_hobby);
        mAdapter = new BabyHobbyAdapter(this);
        mAdapter.setOnClickListener(new IOnItemClickListener<BabyHobbyListBean.BabyHobbyBean>() {
            @Override
            public void onItemClick(BabyHobbyListBean.BabyHobbyBean item, int position) {
                // The bounds check guards against a position past the current list. The toggle is
                // applied to the list item at that position, not to the item argument, and flips
                // checked 0 to 1 or 1 to 0 before redrawing.
                if (item != null && data != null && position < data.size()) {
                    data.get(position).setChecked(item.getChecked() == 1 ? 0 : 1);
                    mAdapter.refresh(data);
                }
            }
        });
        mRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        mRecycler.setAdapter(mAdapter);
        mSave = findViewById(R.id.tv_baby_hobby);
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, with ids 3, 7 and 9 where 3 and 9 are checked, the result is "3,9":
                // a comma is added only before the second and later ids.
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < data.size(); i ++) {
                    if (data.get(i).getChecked() == 1) {
                        if (builder.length() > 0) {
                            builder.append(",");
                        }
                        builder.append(data.get(i).getId());
                    }
                }
                String ids = builder.toString();
                // When nothing is checked, the user sees a hint toast and no save request is sent.
                if (TextUtils.isEmpty(ids)) {
                    ToastHelp.showShort(R.string.baby_hobby_hint);
                    return;
                }
                if (getPresenter() != null) {
                    getPresenter().saveBabyHobby(ids, familyId);
                }
            }
        });
        // Hidden until loadBabyHobby makes it visible with the loaded list.
        mContent = findViewById(R.id.ll_baby_hobby_content);
        mContent.setVisibility(View.GONE);

    }
}
