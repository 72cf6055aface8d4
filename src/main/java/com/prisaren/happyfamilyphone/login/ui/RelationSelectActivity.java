/*
 * Lists the relation names from a string-array resource, highlights the one passed in, and on a
 * tap asks the presenter for that relation's image using the familyId and uid extras. The
 * presenter answers through setResult(iconImg, roleName), which returns both values to the caller
 * with result code 100 and closes the screen.
 */
package com.prisaren.happyfamilyphone.login.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.adapter.RelationListRecyclerAdapter;
import com.prisaren.happyfamilyphone.login.contract.RelationSelectContract;
import com.prisaren.happyfamilyphone.login.presenter.RelationSelectPresenterImpl;

import java.util.Arrays;
import java.util.List;

/**
 * 关系选择页
 */
public class RelationSelectActivity extends BaseActivity<RelationSelectPresenterImpl> implements RelationSelectContract.RelationSelectView {

    RecyclerView mRecycler;

    RelationListRecyclerAdapter mAdapter;

    /**
     * All three come from string extras; familyId and uid are only forwarded to getRoleImg().
     */
    private String relation;
    private String familyId;
    private String uid;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_relation_select);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        relation = getIntent().getStringExtra("relation");
        familyId = getIntent().getStringExtra("familyId");
        uid = getIntent().getStringExtra("uid");
        initView();
    }

    @Override
    protected void destroy() {

    }

    @Override
    protected RelationSelectPresenterImpl createPresenter() {
        return new RelationSelectPresenterImpl();
    }

    @Override
    public void setResult(String iconImg, String roleName) {
        // Overloads Activity.setResult. The name goes back under "relation" and the image under
        // "imgUrl", and the inner call is the framework's setResult(int, Intent).
        Intent data = new Intent();
        data.putExtra("relation", roleName);
        data.putExtra("imgUrl", iconImg);
        setResult(100, data);
        finish();

    }

    private void initView() {
        TextView title = findViewById(R.id.title);
        title.setText(getString(R.string.user_info_baby_relation_hint));

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back also reports result code 100, but with no data Intent, so the caller
                // receives neither extra.
                setResult(100);
                finish();
            }
        });

        mRecycler = findViewById(R.id.rv_relation_select);
        mAdapter = new RelationListRecyclerAdapter();
        mAdapter.setOnClickListener(new IOnItemClickListener<String>() {
            @Override
            public void onItemClick(String data, int position) {
                if (getPresenter() != null) {
                    // A tap does not finish the screen by itself; the screen closes when
                    // setResult() is called back with the image.
                    getPresenter().getRoleImg(familyId, data, uid);
                }
            }
        });
        mRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecycler.setAdapter(mAdapter);
        List<String> list = Arrays.asList(BaseApplication.getInstance().getResources().getStringArray(R.array.user_baby_relation));
        // Stays -1 when no relation was passed or the relation is not in the list. Otherwise it is
        // the relation's index; for example, the third name gives 2.
        int position = -1;
        if (!TextUtils.isEmpty(relation) && list.contains(relation)) {
            position = list.indexOf(relation);
        }
        mAdapter.setSelected(position);
        mAdapter.refresh(list);
    }

}
