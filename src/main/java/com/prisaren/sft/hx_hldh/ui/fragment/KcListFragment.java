/*
 * Shows a scrollable list of courses, with error, no-data and content views, and drives course
 * playback and paid activation from it. Arguments read when the view is built choose which
 * presenter load runs. The presenter answers through the KcListView callbacks, mainly
 * loadPageData, which fills the adapter, caches the list and pack fields, and asks for the current
 * play state. EventBus play events and presenter callbacks keep the adapter's playing row and
 * loading flag up to date. The two flags isNeedRefresh and isNeedCheckState decide what onResume
 * reloads after the user comes back from another screen.
 */
package com.prisaren.sft.hx_hldh.ui.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseFragment;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcCourseStateBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcCoursesBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.BuriedPointUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.help.PageJumpHelp;
import com.prisaren.sft.hx_hldh.AppConstance;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.adapter.KcListRecyclerAdapter;
import com.prisaren.sft.hx_hldh.callback.IKcListFragmentCallBack;
import com.prisaren.sft.hx_hldh.callback.IOnKcItemClickListener;
import com.prisaren.sft.hx_hldh.contract.KcListContract;
import com.prisaren.sft.hx_hldh.presenter.KcListPresenterImpl;
import com.prisaren.sft.hx_hldh.ui.activity.KcDetailActivity;
import com.prisaren.sft.hx_hldh.util.JumpUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KcListFragment extends BaseFragment<KcListPresenterImpl> implements KcListContract.KcListView {
    private static final String TAG = "KcListFragment";
    View taskView;
    View mError;
    View mNoData;
    View mContent;
    RecyclerView mRecycler;
    TextView mTvActivate;
    View mBottom;
    /**
     * Arguments stored by initData stay empty strings only when there is no arguments bundle; a
     * missing key leaves null, which the TextUtils.isEmpty checks treat as empty.
     */
    private String pageId = "";
    private String pageType = "";
    private String content = "";
    /**
     * Id of the course or video to scroll to once the list loads; it is matched against video
     * content ids, or against the course id when a course has no videos.
     */
    private String currentId = "";
    private String label = "";
    /**
     * payType, packId and packType are copied from the last loaded pack in loadPageData and then
     * passed to the play, activate and play-state calls.
     */
    private String payType = "";
    private String packId = "";
    private String packType = "";
    private KcListRecyclerAdapter adapter;
    private IKcListFragmentCallBack callBack;
    /**
     * Cached copy of the last non-empty course list; the activate button and play-state checks
     * read from it, so it is not replaced when a load comes back empty.
     */
    private List<KcCoursesBean.KcCourseBean> data = new ArrayList<>();
    /**
     * Set by activateJump before leaving for the pay page, so the next onResume reloads the whole
     * page to pick up a changed auth or pay state.
     */
    private boolean isNeedRefresh = false;
    /**
     * Set once a page has loaded, so a later onResume only re-checks play state instead of
     * reloading the list.
     */
    private boolean isNeedCheckState = false;

    @Override
    protected KcListPresenterImpl createPresenter() {
        return new KcListPresenterImpl();
    }

    @Override
    protected View loadView(LayoutInflater inflater, ViewGroup container) {
        // Registration is guarded because loadView can run again for the same fragment instance,
        // and registering twice would throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        taskView = inflater.inflate(R.layout.fragment_kc_list, null);
        // initData must run before initView, because initView passes pageType to the adapter and
        // the retry handler reads the arguments.
        initData();
        initView();
        return taskView;
    }

    @Override
    public void loadData() {
        // Summer and 365 page types load by week and do not need pageId; every other type needs
        // both pageType and pageId, or the error page is shown.
        if (AppConstance.KCXG_GNLX_SUMMER.equals(pageType))
            getPresenter().loadSummerWeekCourse(getArguments().getString("spId"), getArguments().getString("week"));
        else if (AppConstance.KCXG_GNLX_365.equals(pageType))
            getPresenter().loadWeekCourse();
        else {
            if (!TextUtils.isEmpty(pageType) && getPresenter() != null && !TextUtils.isEmpty(pageId)) {
                if ("KCB".equals(pageType))
                    getPresenter().loadKcbPageData(pageId);
                else
                    getPresenter().loadPageData(pageId);
            } else
                showErrorPage(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A full reload also triggers a play-state check through loadPageData, so the separate
        // check flag is cleared here.
        if (isNeedRefresh) {
            // The playing row and loading spinner are reset first, because playback may have
            // stopped while the fragment was paused; the presenter's answer sets them again.
            if (adapter != null) {
                adapter.setPlayLoading(false);
                adapter.setPlayingIndex(-1);
            }
            if (getPresenter() != null) {
                // This reload picks the KCB or the normal page load from pageType alone; it does
                // not take the summer or 365 week branches that loadData uses.
                if ("KCB".equals(pageType))
                    getPresenter().loadKcbPageData(pageId);
                else
                    getPresenter().loadPageData(pageId);
            }
            isNeedCheckState = false;
        } else if (isNeedCheckState) {
            if (adapter != null) {
                adapter.setPlayLoading(false);
                adapter.setPlayingIndex(-1);
            }
            if (getPresenter() != null)
                getPresenter().checkPlayState(data, packId, packType);
        }
    }

    @Override
    public void destroy() {
        // Pairs with the guarded register in loadView, so events stop reaching the fragment after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showErrorPage(boolean isNoData) {
        // With isNoData true the no-data view shows; with false the error view with its retry
        // button shows. The content view is hidden in both cases.
        if(mError!=null)
            mError.setVisibility(isNoData ? View.GONE : View.VISIBLE);
        if (mNoData != null)
            mNoData.setVisibility(isNoData ? View.VISIBLE : View.GONE);
        if (mContent != null)
            mContent.setVisibility(View.GONE);
    }

    @Override
    public void showKcbErrorPage(boolean isNoData) {
        if(mError!=null)
            mError.setVisibility(isNoData ? View.GONE : View.VISIBLE);
        if (mNoData != null)
            mNoData.setVisibility(isNoData ? View.VISIBLE : View.GONE);
        if (mContent != null)
            mContent.setVisibility(View.GONE);
    }

    @Override
    public void showWeekCourse(KcCoursesBean data) {
        // The header image goes to the host only when it is a KcDetailActivity; in other hosts
        // only the list is filled.
        if (getActivity() != null && getActivity() instanceof KcDetailActivity)
            ((KcDetailActivity) getActivity()).loadKcbPage(data.getHorizontalImg());
        loadPageData(data);
    }

    @Override
    public void loadPageData(KcCoursesBean data) {
        // A successful load ends any refresh that activateJump asked for, and later resumes only
        // re-check play state.
        if (isNeedRefresh)
            isNeedRefresh = false;
        isNeedCheckState = true;
        if (mError != null)
            mError.setVisibility(View.GONE);
        if (mNoData != null)
            mNoData.setVisibility(View.GONE);
        if (mContent != null)
            mContent.setVisibility(View.VISIBLE);
        // The bottom bar with the activate and customer-service buttons is hidden for summer and
        // 365 pages and when getAuth() is 1.
        if (mBottom != null)
            mBottom.setVisibility((AppConstance.KCXG_GNLX_SUMMER.equals(pageType) || AppConstance.KCXG_GNLX_365.equals(pageType) || data.getAuth() == 1) ? View.GONE : View.VISIBLE);
        // Find the first course matching currentId to scroll to it
        int position = 0;
        // The labelled break leaves both loops at the first match. For example, with currentId
        // "42", where course 0 has videos with content ids 10 and 11 and course 1 has no videos
        // and id 42, position becomes 1. With no match or an empty currentId it stays 0.
        outer:
        for (int i = 0; data.getList() != null && i < data.getList().size(); i++) {
            if (data.getList().get(i).getVideos() != null && data.getList().get(i).getVideos().size() > 0) {
                for (int j = 0; j < data.getList().get(i).getVideos().size(); j++) {
                    if (!TextUtils.isEmpty(currentId) && currentId.equals("" + data.getList().get(i).getVideos().get(j).getContentId())) {
                        position = i;
                        break outer;
                    }
                }
            } else if (!TextUtils.isEmpty(currentId) && currentId.equals("" + data.getList().get(i).getId())) {
                position = i;
                break;
            }
        }
        if (mTvActivate != null) {
            // Pay type "1003" shows the kc_pay text. "1000" and every other value show
            // kc_activate, and the activate click reads this text back to decide whether to log
            // its point.
            if ("1000".equals(data.getPayType()))
                mTvActivate.setText(getString(R.string.kc_activate));
            else if ("1003".equals(data.getPayType()))
                mTvActivate.setText(getString(R.string.kc_pay));
            else
                mTvActivate.setText(getString(R.string.kc_activate));
        }
        if (adapter != null) {
            adapter.setPayType(data.getPayType());
            adapter.setAuth(data.getAuth());
            // The adapter gets the list even when it is empty or null. The cached copy below is
            // only replaced when the list has items.
            adapter.refreshData(data.getList());
        }
        if (mRecycler != null)
            mRecycler.scrollToPosition(position);
        if (getActivity() != null && getActivity() instanceof KcDetailActivity)
            ((KcDetailActivity) getActivity()).setImgUrl(this, data.getIntroduceImg());
        if (data.getList() != null && data.getList().size() > 0) {
            this.data.clear();
            this.data.addAll(data.getList());
        } else
            showErrorPage(true);
        // String concatenation turns the pack id into text for the presenter calls, which take
        // string ids.
        packId = "" + data.getId();
        payType = data.getPayType();
        packType = data.getPackType();
        // This call asks the presenter to report which row, if any, is playing, and the answer
        // comes back through updatePlayState.
        if (getPresenter() != null)
            getPresenter().checkPlayState(data.getList(), packId, packType);
    }

    @Override
    public void loadKcbPageData(KcCoursesBean data) {
        if (getActivity() != null && getActivity() instanceof KcDetailActivity)
            ((KcDetailActivity) getActivity()).loadKcbPage(data.getHorizontalImg());
        loadPageData(data);
    }

    @Override
    public void updatePlayState(int position, String flag) {
        // A stop clears the highlight only when it is for the row now marked as playing. A late
        // stop for an earlier row therefore leaves the row the user just started alone.
        if (adapter != null && "kcVideoStop".equals(flag)) {
            adapter.setPlayLoading(false);
            if (adapter.getPlayingIndex() == position)
                adapter.setPlayingIndex(-1);
        } else if (adapter != null && "kcVideoStart".equals(flag)) {
            adapter.setPlayLoading(false);
            adapter.setPlayingIndex(position);
        }
    }

    @Override
    public void stopPlayLoading() {
        if (adapter != null) {
            // The index is reset along with the spinner, so no row stays marked as playing after
            // an aborted start.
            adapter.setPlayingIndex(-1);
            adapter.setPlayLoading(false);
        }
    }

    @Override
    public void updatePlayState(int position, boolean isClose) {
        Log.d("KcListRecyclerAdapter", "updatePlayState index=" + position + ",isClose=" + isClose);
        if (adapter != null) {
            // Closing clears only the playing row and leaves the loading flag as it was; an open
            // state also ends loading.
            if (isClose)
                adapter.setPlayingIndex(-1);
            else {
                adapter.setPlayLoading(false);
                adapter.setPlayingIndex(position);
            }
        }
    }

    @Override
    public void activateJump(String url) {
        // The flag is set before the jump, so returning from the pay page reloads the list in
        // onResume.
        isNeedRefresh = true;
        PageJumpHelp.getInstance().jump2PayWeb(url, getString(R.string.pay_title));
    }

    @Override
    public void oemAuthentyFail(String content) {
        if (getActivity() != null) {
            // The text may hold the four literal characters backslash r backslash n; they are
            // turned into real line breaks before the dialog shows it. The cast requires the host
            // activity to extend BaseActivity.
            if (!TextUtils.isEmpty(content) && content.contains("\\r\\n"))
                content = content.replace("\\r\\n", "\r\n");
            PageJumpHelp.getInstance().showOemAuthenty(content, (BaseActivity) getActivity());
        }
    }

    private void initData() {
        if (getArguments() != null) {
            pageId = getArguments().getString("pageId");
            pageType = getArguments().getString(AppConstance.PAGE_TYPE_FLAG);
            content = getArguments().getString("content");
            currentId = getArguments().getString("currentId");
            label = getArguments().getString("label");
        }
    }

    private void initView() {
        if (taskView != null) {
            mError = taskView.findViewById(R.id.error);
            // The retry button repeats the same load choice as loadData.
            taskView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppConstance.KCXG_GNLX_SUMMER.equals(pageType))
                        getPresenter().loadSummerWeekCourse(getArguments().getString("spId"), getArguments().getString("week"));
                    else if (AppConstance.KCXG_GNLX_365.equals(pageType))
                        getPresenter().loadWeekCourse();
                    else {
                        if (!TextUtils.isEmpty(pageType) && getPresenter() != null && !TextUtils.isEmpty(pageId)) {
                            if ("KCB".equals(pageType))
                                getPresenter().loadKcbPageData(pageId);
                            else
                                getPresenter().loadPageData(pageId);
                        } else
                            showErrorPage(false);
                    }
                }
            });
            mError.setVisibility(View.GONE);
            mNoData = taskView.findViewById(R.id.no_data);
            mNoData.setVisibility(View.GONE);
            mContent = taskView.findViewById(R.id.rl_content);
            mContent.setVisibility(View.GONE);
            mRecycler = taskView.findViewById(R.id.rv_list);
            // Nested scrolling is turned off, so the list does not take scroll gestures from an
            // outer scrolling container.
            mRecycler.setNestedScrollingEnabled(false);
            adapter = new KcListRecyclerAdapter(getContext());
            adapter.setPageType(pageType);
            adapter.setOnClickListener(new IOnKcItemClickListener<KcCoursesBean.KcCourseBean>() {
                @Override
                public void onItemClick(KcCoursesBean.KcCourseBean data, int position) {
                    // Checks run in this order: connection, then the family check, then the course
                    // must have at least one video. A failed family check shows the notify dialog
                    // when checkBind passes and the bind dialog when it fails.
                    if (!NetUtil.hasConnection(getActivity()))
                        ToastHelp.showShort(com.prisaren.happyfamilyphone.baselibrary.R.string.base_net_error);
                    else {
                        if (DialogUtil.checkFamily()) {
                            if (data != null && getPresenter() != null && data.getVideos() != null && data.getVideos().size() > 0) {
                                int preIndex = adapter.getPlayingIndex();
                                // Tapping the row that is already playing means stop; tapping any
                                // other row means start.
                                boolean isStop = preIndex == position;
                                if (AppConstance.KCXG_GNLX_SUMMER.equals(pageType) || AppConstance.KCXG_GNLX_365.equals(pageType)) {
                                    // The condition reduces to preIndex == -1 and not isStop. So
                                    // the spinner and highlight are set here only when nothing was
                                    // playing. If row 2 plays and row 5 is tapped, neither is set,
                                    // and the last argument to checkBoxState is true because
                                    // another row was playing.
                                    if ((preIndex == -1 || isStop) && !isStop) {
                                        adapter.setPlayLoading(true);
                                        adapter.setPlayingIndex(position);
                                    }
                                    getPresenter().checkBoxState(position, "", "" + data.getId(), "", pageType, isStop, label, content, true, preIndex != -1 && !isStop);
                                } else {
                                    // The normal course path always passes the first video's
                                    // content id, together with the pack fields cached by
                                    // loadPageData.
                                    getPresenter().controlCoursePlay(position, payType, data.getVideos().get(0).getContentId(),
                                            "" + data.getFreeWatch(), packId, "" + data.getId(), "" + data.getPageId(), packType, isStop, label, content);
                                    // The spinner and highlight are set right after the play
                                    // request for a start; for a stop they wait for the state
                                    // callback to clear them.
                                    if (!isStop) {
                                        adapter.setPlayLoading(true);
                                        adapter.setPlayingIndex(position);
                                    }
                                }
                                BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.EIGHTY_THREE);
                            }
                        } else {
                            if (getActivity() != null) {
                                if (DialogUtil.checkBind())
                                    DialogUtil.showNotify((BaseActivity) getActivity());
                                else
                                    DialogUtil.showBind((BaseActivity) getActivity());
                            }
                        }
                    }
                }

                @Override
                public void onMoreClick(KcCoursesBean.KcCourseBean data, int position) {
                    // The "more" action is handed to the callback set with setCallBack; without
                    // one, the tap does nothing.
                    if (callBack != null)
                        callBack.onItemClick(data);
                }

                @Override
                public void onKcDecodeClick(KcCoursesBean.KcCourseBean data, int position) {
                    if (NetUtil.hasConnection(getActivity())) {
                        JumpUtil.jump2GrowPlan(getActivity(), String.valueOf(data.getId()), "2");
                        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.EIGHTY_FOUR);
                    } else {
                        ToastHelp.showShort(R.string.base_net_error);
                    }
                }
            });
            mRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            mRecycler.setAdapter(adapter);
            mTvActivate = taskView.findViewById(R.id.tv_course_activate);
            mTvActivate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DialogUtil.checkFamily()) {
                        // Activation needs a loaded list whose first course has a first video. Its
                        // content id, the cached payType and pageId are passed on, and the
                        // presenter's answer comes back through activateJump.
                        if (getPresenter() != null && data.size() > 0 && data.get(0) != null && data.get(0).getVideos() != null &&
                                data.get(0).getVideos().size() > 0 && data.get(0).getVideos().get(0) != null) {
                            getPresenter().activate(payType, data.get(0).getVideos().get(0).getContentId(), pageId);
                            // The kc_pay point is logged only when the button shows the pay text
                            // set by loadPageData for pay type "1003".
                            if (getString(R.string.kc_pay).equals(mTvActivate.getText().toString()))
                                BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.EIGHTY_SIX);
                        }
                    } else {
                        if (getActivity() != null) {
                            if (DialogUtil.checkBind())
                                DialogUtil.showNotify((BaseActivity) getActivity());
                            else
                                DialogUtil.showBind((BaseActivity) getActivity());
                        }
                    }
                }
            });
            taskView.findViewById(R.id.tv_course_costumer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DialogUtil.checkFamily()) {
                        if (getActivity() != null) {
                            if (NetUtil.hasConnection(getActivity())) {
                                // The feedback URL and title go to the base web view through an
                                // ARouter path, and only when a connection is present.
                                ARouter.getInstance().build("/base/BaseWebViewActivity").withString("url", PageJumpHelp.getInstance().getFeedBackUrl()).withString("title", getString(R.string.costumer_title)).navigation();
                                BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.EIGHTY_FIVE);
                            } else
                                ToastHelp.showShort(R.string.base_net_error);
                        }
                    } else {
                        if (getActivity() != null) {
                            if (DialogUtil.checkBind())
                                DialogUtil.showNotify((BaseActivity) getActivity());
                            else
                                DialogUtil.showBind((BaseActivity) getActivity());
                        }
                    }
                }
            });
            mBottom = taskView.findViewById(R.id.rl_course_bottom);
            // The bar stays hidden until loadPageData decides from the page type and auth whether
            // to show it.
            mBottom.setVisibility(View.GONE);
        }
    }

    public void setCallBack(IKcListFragmentCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Delivered on the main thread, so the adapter can be changed directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        Log.d(TAG, "onMessageEvent  " + event.getFlag());
        // Only the three course-video flags with a KcCourseStateBean payload are handled; other
        // events are logged and ignored.
        if (("kcVideoStop".equals(event.getFlag()) || "kcVideoStart".equals(event.getFlag()) || "kcVideoError".equals(event.getFlag())) && event.getT() instanceof KcCourseStateBean) {
            if (getPresenter() != null) {
                // A playback error shows a toast and clears the spinner and the playing row,
                // without asking the presenter.
                if ("kcVideoError".equals(event.getFlag())) {
                    ToastHelp.showShort(R.string.hldh_book_record_play_error);
                    if(adapter!=null){
                        adapter.setPlayLoading(false);
                        adapter.setPlayingIndex(-1);
                    }
                } else
                    getPresenter().updatePlayState(data, ((KcCourseStateBean) event.getT()).getCourseId(), ((KcCourseStateBean) event.getT()).getPageId(), event.getFlag());
            } else if ("kcVideoStart".equals(event.getFlag()) && adapter != null && adapter.getPlayingIndex() != -1) {
                adapter.setPlayLoading(false);
                adapter.setPlayingIndex(-1);
            }
        }
    }

    @Override
    public String getTAG() {
        return TAG;
    }
}
