/*
 * Shows the child albums of one AI smart album in a three-column grid and opens a child album's
 * detail screen when it is tapped. The album arrives as a serialized `AISmartAlbumBean` under the
 * intent extra "familyAlbumFolder". Its name becomes the title, with a fixed fallback when the
 * bean or its name is missing. The screen registers on EventBus in `initView` and unregisters in
 * `destroy`. While registered, a "familyAiSmartAlbumLengthRefresh" event rewrites the count of the
 * last tapped item. The back button posts "familyAiSmartAlbumRefresh" before closing.
 */
package com.prisaren.happyfamilyphone.main.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.AISmartAlbumBean;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.widget.transformation.ResourcesCompat;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.adapter.familyablum.AISmartDetailsAdapter;
import com.prisaren.happyfamilyphone.main.contract.AISmartDetailsContract;
import com.prisaren.happyfamilyphone.main.presenter.AISmartDetailsPresenterImpl;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AISmartDetailsActivity extends BaseActivity<AISmartDetailsPresenterImpl> implements  AISmartDetailsContract.AISmartDetailsView {

    private String title;
    private RecyclerView mRecyclerView;
    private AISmartDetailsAdapter adapter;
    private AISmartAlbumBean bean;
    /**
     * Index of the child item tapped last, starting at 0; `onMessageEvent` uses it to choose which
     * item's count to change.
     */
    private int curPosition;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_aismart_details);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        initIntentData();//接收上个页面携带过来的参数
        initView();//初始化组建
    }

    /**
     * 初始化上个页面携带过来的参数
     */
    private void initIntentData(){
        if (getIntent() != null){
            // When the extra is absent, `bean` stays null, the fallback title is used and the grid
            // stays empty.
            bean = (AISmartAlbumBean) getIntent().getSerializableExtra("familyAlbumFolder");
        }
        if (bean != null && !TextUtils.isEmpty(bean.getName())) {
            title = bean.getName();
        }else{
            title ="家庭相册";
        }
    }

    @Override
    protected AISmartDetailsPresenterImpl createPresenter() {
        // No presenter is built, so this screen's data comes only from the intent.
        return null;
    }

    @Override
    protected void destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化界面组件
     */
    private void initView() {
        // The check keeps a second `register` call from happening for the same subscriber.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        TextView titleView = findViewById(R.id.title);
        titleView.setText(title);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseEvent event = new BaseEvent();
                // The event is posted before `finish`, so subscribers to this flag receive it
                // while this screen is still closing.
                event.setFlag("familyAiSmartAlbumRefresh");
                EventBus.getDefault().post(event);
                finish();
            }
        });
        mRecyclerView = findViewById(R.id.rv_family_album);
        adapter = new AISmartDetailsAdapter(this);
        GridLayoutManager manager = new GridLayoutManager(this,3);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Three dp on each side gives six dp between neighbouring columns, matching the
                // six dp below every cell.
                outRect.left = ResourcesCompat.with(AISmartDetailsActivity.this).dip(3.0F);
                outRect.right = ResourcesCompat.with(AISmartDetailsActivity.this).dip(3.0F);
                outRect.bottom =  ResourcesCompat.with(AISmartDetailsActivity.this).dip(6.0F);
            }
        });
        if (bean != null) {
            adapter.refreshData(bean.getChildList());
        }
        adapter.setOnClickListener(new IOnItemClickListener<AISmartAlbumBean.ChildListBean>() {
            @Override
            public void onItemClick(AISmartAlbumBean.ChildListBean bean, int position) {
                curPosition = position;
                // Items with an empty sole do nothing here, but `curPosition` has already moved to
                // them.
                if (!TextUtils.isEmpty(bean.getSole())){
                    Intent intent = new Intent(AISmartDetailsActivity.this,AlbumFolderDetailsActivity.class);
                    intent.putExtra("familyAlbumChildSole",bean.getSole());
                    intent.putExtra("familyAlbumSourceType",bean.getCode());
                    intent.putExtra("familyAlbumChildName",bean.getName());
                    intent.putExtra("familyAlbumIntentType",2);
                    startActivity(intent);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if("familyAiSmartAlbumLengthRefresh".equals(event.getFlag())) {
            List<AISmartAlbumBean.ChildListBean>  list = bean.getChildList();
            // The event value is turned into text, e.g. a value of 12 becomes "12". It is written
            // into the bean's own child list, which is then handed back to the adapter.
            list.get(curPosition).setCount(String.valueOf(event.getEvent()));
            adapter.refreshData(list);
        }
    }
}
