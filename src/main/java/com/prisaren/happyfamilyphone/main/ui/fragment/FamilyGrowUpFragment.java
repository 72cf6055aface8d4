/*
 * Shows a child's learning report for one day, one week or one month, chosen by the "dateType"
 * argument: 1 means week, 2 means month and any other value a single day, and only 0 sets up the
 * list of today's media while every other value sets up the domain chart views. loadView reads the
 * arguments and binds the views, and its showDate call computes the fromDate/toDate range that
 * loadData, the retry button and the date picker pass to the presenter. The presenter answers
 * through loadFamilyDay, loadFamilyWeek, showNoData or showErrorPage. These switch between the
 * content, no-data and error views and fill the progress ring, number bar, radar chart and tip
 * texts. Picking a date recomputes the range around that date and reloads.
 */
package com.prisaren.happyfamilyphone.main.ui.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseFragment;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyGrowthDayBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyGrowthWeekBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GrowthBean;
import com.prisaren.happyfamilyphone.baselibrary.util.DateFormatUtil;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.adapter.GrowUpTodayAdapter;
import com.prisaren.happyfamilyphone.main.adapter.IllumeAdapter;
import com.prisaren.happyfamilyphone.main.contract.FamilyGrowUpContract;
import com.prisaren.happyfamilyphone.main.presenter.FamilyGrowUpPresenterImpl;
import com.prisaren.happyfamilyphone.main.weight.CircleProgressView;
import com.prisaren.happyfamilyphone.main.weight.NumProgressView;
import com.prisaren.happyfamilyphone.main.weight.RadarView;
import com.prisaren.sft.hx_hldh.AppConstance;

import java.util.Calendar;
import java.util.List;

/**
 * Acts as the presenter's view, so the callbacks below are how load results come back.
 */
public class FamilyGrowUpFragment extends BaseFragment<FamilyGrowUpPresenterImpl>
        implements FamilyGrowUpContract.FamilyGrowUpView {
    private static final String TAG = "FamilyGrowUpFragment";
    View taskView;
    CircleProgressView cPb;
    TextView tvStudyTime;
    TextView tvStudyProgress;
    NumProgressView numPv;
    TextView tvStudyTip;
    RecyclerView mLike;
    GrowUpTodayAdapter likeAdapter;
    View mContent;
    View mError;
    View mNoData;
    RelativeLayout rlDomain;
    TextView tvDate;
    TextView tvDomainTip;
    RadarView radarView;
    RecyclerView mIllume;
    TextView tvDomainTitle;
    LinearLayout llIllume;
    /**
     * Year, zero-based month and day that the date picker opens on; getDayWeekMonth copies them
     * from the calendar inside showDate, so they follow the last range shown.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Range bounds as DateFormatUtil.toYDMSimple strings, rewritten by every showDate call and
     * sent unchanged to the presenter; both are equal for a single day.
     */
    private String fromDate;
    private String toDate;
    /**
     * Read once from the arguments; stays 0 when there are no arguments, since the int field keeps
     * its default.
     */
    private int dateType;
    /**
     * True only when the "pageType" argument equals AppConstance.KCXG_GNLX_SUMMER; passed through
     * to every presenter load.
     */
    private boolean isSummer;

    @Override
    protected FamilyGrowUpPresenterImpl createPresenter() {
        return new FamilyGrowUpPresenterImpl();
    }

    @Override
    protected View loadView(LayoutInflater inflater, ViewGroup container) {
        taskView = inflater.inflate(R.layout.fragment_family_grow_up, null);
        // initData must run first because initView branches on dateType and its showDate call uses
        // it to build the starting range.
        initData();
        initView();
        return taskView;
    }

    private void initData() {
        if (getArguments() != null) {
            dateType = getArguments().getInt("dateType");
            isSummer = AppConstance.KCXG_GNLX_SUMMER.equals(getArguments().getString("pageType"));
        }
    }

    @Override
    public void loadData() {
        if (getPresenter() != null) {
            // Uses the range that initView set through showDate(true, ...), so the first load
            // covers the last full week or month, or today for a single day, and passes false as
            // the first flag where a picker reload passes true.
            getPresenter().loadFamilyData(false, fromDate, toDate, dateType, isSummer);
        }
    }

    /**
     * 家庭成长数据回调
     */
    @Override
    public void loadFamilyDay(FamilyGrowthDayBean data) {
        if (mError != null) {
            mError.setVisibility(View.GONE);
        }
        GrowthBean growthBean = null;
        // A null data makes getPlayInfo throw; the catch leaves growthBean null, so the no-data
        // view is shown.
        try {
            growthBean = data.getPlayInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (growthBean != null) {
            mNoData.setVisibility(View.GONE);
            mContent.setVisibility(View.VISIBLE);
            // A report for today is measured against the planned duration and gets the completion
            // percent back; any other day shows the national rank instead.
            if (DateFormatUtil.toYDMSimple(Calendar.getInstance().getTimeInMillis()).equals(fromDate)) {
                float rank = setProgressView(growthBean, "日", false);
                // rank is 100 when setProgressView clamps an overrun, or when the studied time
                // equals a plan of at least one minute.
                if (rank == 100) {
                    tvStudyTip.setText("太棒啦，宝宝已经完成了今天的学习。");
                } else if (rank >= 70) {
                    tvStudyTip.setText("真棒，宝宝完成了大部分学习，继续加油吧。");
                } else {
                    tvStudyTip.setText("今日还有未完成的课程，继续加油吧。");
                }
            } else {
                setProgressView(growthBean, "日", true);
                if (growthBean.getRank() >= 70) {
                    tvStudyTip.setText("恭喜您，您的宝贝学习时长超过了全国多数的宝宝，真棒！一定要再接再厉哦！");
                } else if (growthBean.getRank() >= 50) {
                    tvStudyTip.setText("您的宝贝的学习时长已经超过了全国一半以上的宝贝，继续加油，再努力一点，每天完成新知识的学习，您的宝贝变得更棒！");
                } else {
                    tvStudyTip.setText("您的宝贝需要加油哦，要相信有一分耕耘就会有一分收获，宝贝的每一分钟努力都会为未来打下更好的基础。");
                }
            }
            // Prefers todayWfgmediaList over todayMediaList; likeAdapter is only created by
            // initView when dateType is 0.
            if (growthBean.getTodayWfgmediaList() != null && growthBean.getTodayWfgmediaList().size() > 0) {
                mLike.setVisibility(View.VISIBLE);
                likeAdapter.refreshData(growthBean.getTodayWfgmediaList());
            } else if (growthBean.getTodayMediaList() != null && growthBean.getTodayMediaList().size() > 0) {
                mLike.setVisibility(View.VISIBLE);
                likeAdapter.refreshData(growthBean.getTodayMediaList());
            } else {
                mLike.setVisibility(View.GONE);
            }

        } else {
            mContent.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the time text, ring and number bar from studied time (getData) against planned time
     * (getTotalDuration), both divided by 60 into whole minutes; returns the completion percent
     * when progressTip is false and the national rank from getRank when it is true.
     */
    private float setProgressView(GrowthBean growthBean, String dateTip, boolean progressTip) {
        // The cast binds before the division, so the value is truncated and then integer-divided:
        // 1800 gives 30 and 119 gives 1.
        int minute = (int) growthBean.getData()/60;
        int totalMinute = (int) growthBean.getTotalDuration()/60;
        int diffMinute = totalMinute - minute;
        // diffMinute + minute equals totalMinute, so a plan under 60 gives 0 percent; otherwise
        // the raw values are divided, e.g. 1800 of 3600 gives 50.
        float percent = diffMinute + minute == 0 ? 0 : growthBean.getData() * 100.0F / growthBean.getTotalDuration();
        float rank = percent;
        int progress = diffMinute;
        // studied longer than planned: treat as fully completed
        if (progress < 0 || percent > 100) {
            // For 4000 studied against 3600 planned: minute is 66, totalMinute 60, diffMinute -6
            // and percent about 111, so the ring gets 0 remaining and a total of 66, and rank
            // becomes 100.
            progress = 0;
            totalMinute = minute;
            rank = 100;
        }
        showBoldText(tvStudyTime,
                "本" + dateTip + "学习时长 %s 分钟，宝宝已学习 %s 分钟", totalMinute + "", minute + "");
        // Arguments are studied, remaining and total minutes, e.g. 30, 30, 60 for half the plan.
        cPb.setTime(minute, progress, totalMinute);
        if (progressTip) {
            showBoldText(tvStudyProgress,
                    "宝宝本" + dateTip + "的学习进度超越了全国 %s 的小朋友",
                    DateFormatUtil.subZeroAndDot(growthBean.getRank() + "") + "%");
            numPv.setProgress(growthBean.getRank());
            // Replaces the completion percent, so in this mode the caller gets the national rank
            // back.
            rank = growthBean.getRank();
        } else {
            showBoldText(tvStudyProgress, "宝宝本" + dateTip + "的学习进度达到了 %s",
                    DateFormatUtil.subZeroAndDot(rank + "") + "%");
            numPv.setProgress(rank);
        }
        return rank;
    }

    /**
     * 家庭成长周月回调
     */
    @Override
    public void loadFamilyWeek(FamilyGrowthWeekBean data) {
        if (mError != null) {
            mError.setVisibility(View.GONE);
        }
        GrowthBean examinationBean = null;
        try {
            // Same null handling as the day callback: a throw leaves examinationBean null and the
            // no-data view is shown.
            examinationBean = data.getPlayInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (examinationBean != null) {
            mNoData.setVisibility(View.GONE);
            mContent.setVisibility(View.VISIBLE);
            Calendar ca=Calendar.getInstance();
            if(dateType==1){
                if(ca.get(Calendar.DAY_OF_WEEK)==1){
                    ca.add(Calendar.DAY_OF_MONTH,-6);
                }else {
                    ca.add(Calendar.DAY_OF_MONTH,-ca.get(Calendar.DAY_OF_WEEK)+2);
                }
            } else {
                ca.add(Calendar.DAY_OF_MONTH,-ca.get(Calendar.DAY_OF_MONTH)+1);
            }
            String dateTip = dateType == 1 ? "周" : "月";
            // Week and month reports always use national-rank mode.
            setProgressView(examinationBean, dateTip, true);
            if (examinationBean.getRank() >= 70) {
                tvStudyTip.setText("恭喜您，您的宝贝本" + dateTip + "的学习进度超过了全国多数宝宝，真棒！一定要再接再厉哦！");
            } else if (examinationBean.getRank() >= 50) {
                tvStudyTip.setText("您的宝贝的学习进度已经超过了全国一半以上的宝贝，继续加油，再努力一点，每天完成新知识的学习，您的宝贝变得更棒！");
            } else {
                tvStudyTip.setText("您的宝贝需要加油哦，要相信有一分耕耘就会有一分收获，宝贝的每一分钟努力都会为未来打下更好的基础。");
            }
            //分领域学习进度
            List<FamilyGrowthWeekBean.LabelBean> dimension = data.getDimension();
            if (dimension != null && dimension.size() > 0) {
                rlDomain.setVisibility(View.VISIBLE);
                // Labels and values go into parallel arrays in list order, so paths[i] names the
                // axis for space[i].
                String[] paths = new String[dimension.size()];
                float[] space = new float[dimension.size()];
                for (int i = 0; i < dimension.size(); i++) {
                    paths[i] = dimension.get(i).getLabel();
                    space[i] = dimension.get(i).getValue();
                }
                radarView.setData(paths, space);
                //达标情况
                List<FamilyGrowthWeekBean.LabelBean> labels = data.getDimensionRank();
                // When dimensionRank is null or empty, tvDomainTip keeps whatever text it had
                // before.
                if (labels != null && labels.size() > 0) {
                    String high = "";
                    String mid = "";
                    String lower = "";
                    // Each bucket gathers labels behind a leading "、" separator that substring(1)
                    // later drops; values 80, 60 and 85 for A, B and C give high "A、C" and mid
                    // "B".
                    for (FamilyGrowthWeekBean.LabelBean label : labels) {
                        if (label.getValue() >= 70) {
                            high = high + "、" + label.getLabel();
                        } else if (label.getValue() >= 50) {
                            mid = mid + "、" + label.getLabel();
                        } else {
                            lower = lower + "、" + label.getLabel();
                        }
                    }
                    // The tip starts with the baby name from UserCache and appends one sentence
                    // per nonempty bucket, in high, mid, low order.
                    String tip = UserCache.getInstance().getBabyName();
                    if (high.length() > 0) {
                        tip += "在" + high.substring(1) + "方面的学习进度上超过了全国大多数宝宝，表现得非常突出，棒棒哒！";
                    }
                    if (mid.length() > 0) {
                        tip += "在" + mid.substring(1) + "的学习进度上在全国宝宝中处于中等水平，要再接再厉哦！";
                    }
                    if (lower.length() > 0) {
                        tip += "在" + lower.substring(1) + "的学习进度上低于全国宝宝的平均水平，一定要每日学习，追上进度哦！";
                    }
                    tvDomainTip.setText(tip);
                }
            } else {
                rlDomain.setVisibility(View.GONE);
            }
            //点亮周边
            List<FamilyGrowthWeekBean.LabelBean> allLabels = data.getAllLabels();
            if (allLabels != null && allLabels.size() > 0) {
                llIllume.setVisibility(View.VISIBLE);
                // A new IllumeAdapter is set on each callback, replacing the previous items in the
                // four-column grid built by initView.
                mIllume.setAdapter(new IllumeAdapter(getActivity(), R.layout.item_illume, allLabels));
            } else {
                llIllume.setVisibility(View.GONE);
            }
        } else {
            mContent.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 无数据
     */
    @Override
    public void showNoData() {
        if (mError != null) {
            mError.setVisibility(View.GONE);
        }
        // mNoData has no null check here, so this relies on initView having bound it.
        mNoData.setVisibility(View.VISIBLE);
        mContent.setVisibility(View.GONE);
    }

    /**
     * Formats str with spans through %s, then bolds each argument's text at its first index in the
     * result after the previous argument. If two arguments render the same, as with 30 and 30
     * minutes, each span covers its own one.
     */
    private void showBoldText(TextView tvView, String str, Object... spans) {
        // Each argument must appear in the formatted text for indexOf to find it; %s inserts the
        // argument's toString, which is exactly what strSpan searches for.
        String needStr = String.format(str, spans);
        SpannableString str_two = new SpannableString(needStr);
        int from = 0;
        for (Object span : spans
        ) {
            String strSpan = span.toString();
            int start = needStr.indexOf(strSpan, from);
            str_two.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, start + strSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = start + strSpan.length();
        }
        tvView.setText(str_two);
    }

    @Override
    public void stopRefresh() {

    }

    /**
     * 错误
     */
    @Override
    public void showErrorPage() {
        // The null checks let this run even before initView has bound the views.
        if (mContent != null) {
            mContent.setVisibility(View.GONE);
        }
        if (mNoData != null) {
            mNoData.setVisibility(View.GONE);
        }
        if (mError != null) {
            mError.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        if (taskView != null) {
            mContent = taskView.findViewById(R.id.ll_content);
            // Content, error and no-data views all start hidden until the first callback chooses
            // one.
            mContent.setVisibility(View.GONE);
            mError = taskView.findViewById(R.id.no_network);
            mError.setBackgroundResource(R.drawable.message_dialog_bg);
            // Retry repeats the current range with the same false flag that loadData uses.
            taskView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (getPresenter() != null) {
                        getPresenter().loadFamilyData(false, fromDate, toDate, dateType, isSummer);
                    }
                }
            });
            mError.setVisibility(View.GONE);
            mNoData = taskView.findViewById(R.id.no_data);
            mNoData.setVisibility(View.GONE);
            tvDate = taskView.findViewById(R.id.tv_date);
            // tvDate must be bound before this call because showDate ends by writing the range
            // into it; with last set to true it yields last week Monday to Sunday, last month, or
            // today.
            showDate(true, Calendar.getInstance());
            tvDate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Computes the latest date the picker allows: the most recent Sunday for weeks
                    // (Wednesday goes back 3 days, Sunday goes back 7), the last day of the
                    // previous month for months, and today otherwise, so only finished periods can
                    // be picked.
                    Calendar ca = Calendar.getInstance();
                    if (dateType == 1) {
                        int week = ca.get(Calendar.DAY_OF_WEEK);
                        if (week == Calendar.SUNDAY) {
                            ca.add(Calendar.DAY_OF_MONTH, -7);
                        } else {
                            ca.add(Calendar.DAY_OF_MONTH, -ca.get(Calendar.DAY_OF_WEEK) + 1);
                        }
                    } else if (dateType == 2) {
                        ca.add(Calendar.DAY_OF_MONTH, -ca.get(Calendar.DAY_OF_MONTH));
                    }
                    DatePickerDialog dialog = new DatePickerDialog(getContext(), AlertDialog.THEME_HOLO_LIGHT,
                            onDateSetListener, mYear, mMonth, mDay);
                    dialog.getDatePicker().setMaxDate(ca.getTimeInMillis());
                    dialog.show();
                }
            });
            tvStudyTime = taskView.findViewById(R.id.tv_study_time);
            tvStudyProgress = taskView.findViewById(R.id.tv_study_progress);
            numPv = taskView.findViewById(R.id.pv_num);
            cPb = taskView.findViewById(R.id.pb_time);
            tvStudyTip = taskView.findViewById(R.id.tv_study_tip);
            mLike = taskView.findViewById(R.id.rv_like);
            mLike.setVisibility(View.GONE);
            rlDomain = taskView.findViewById(R.id.rl_domain);
            llIllume = taskView.findViewById(R.id.ll_illume);
            rlDomain.setVisibility(View.GONE);
            llIllume.setVisibility(View.GONE);
            // Only type 0 gets the media list; every other type binds the domain title, radar
            // chart and illume grid instead, and those fields stay null for type 0.
            if (dateType == 0) {
                mLike.setNestedScrollingEnabled(false);
                mLike.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                likeAdapter = new GrowUpTodayAdapter(getContext());
                likeAdapter.setOnItemClickListener(new IOnItemClickListener<GrowthBean.DayBean>() {
                    public void onItemClick(GrowthBean.DayBean data, int position) {
                        // Closes the host activity whichever item was tapped.
                        getActivity().finish();
                    }
                });
                mLike.setAdapter(likeAdapter);
            } else {
                tvDomainTitle = taskView.findViewById(R.id.tv_domain_title);
                // The title says week for type 1 and month for any other non-zero type.
                tvDomainTitle.setText("本" + (dateType == 1 ? "周" : "月") + "分领域学习进度");
                radarView = taskView.findViewById(R.id.cv_domain);
                tvDomainTip = taskView.findViewById(R.id.tv_domain_tip);
                mIllume = taskView.findViewById(R.id.rv_illume);
                mIllume.setNestedScrollingEnabled(false);
                mIllume.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            }
        }
    }

    /**
     * Stores the calendar's year, zero-based month and day as the picker's opening date.
     */
    private void getDayWeekMonth(Calendar c) {
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Sets fromDate, toDate, the picker's opening date and tvDate, and moves c while doing so;
     * last true picks the period before the one holding c, last false the period holding c, and
     * weeks run Monday to Sunday, where DAY_OF_WEEK gives Sunday 1 and Monday 2.
     */
    private void showDate(boolean last, Calendar c) {
        if (dateType == 1) {
            if (last) {
                // Moves back to the latest Sunday before c: Wednesday (4) goes back 3 days and
                // Sunday goes back 7, so the week ending there is the last full week.
                int week = c.get(Calendar.DAY_OF_WEEK);
                if (week == Calendar.SUNDAY) {
                    c.add(Calendar.DAY_OF_MONTH, -7);
                } else {
                    c.add(Calendar.DAY_OF_MONTH, -c.get(Calendar.DAY_OF_WEEK) + 1);
                }
                getDayWeekMonth(c);
                toDate = DateFormatUtil.toYDMSimple(c.getTimeInMillis());
                // Six days before that Sunday is its Monday, the start of the range.
                c.add(Calendar.DAY_OF_MONTH, -6);
                fromDate = DateFormatUtil.toYDMSimple(c.getTimeInMillis());
            } else {
                getDayWeekMonth(c);
                // Sunday (1) belongs to the week that began six days earlier; other days go back
                // DAY_OF_WEEK - 2 days, so Wednesday (4) goes back 2 to Monday.
                if (c.get(Calendar.DAY_OF_WEEK) == 1) {
                    c.add(Calendar.DAY_OF_MONTH, -6);
                } else {
                    c.add(Calendar.DAY_OF_MONTH, -c.get(Calendar.DAY_OF_WEEK) + 2);
                }
                fromDate = DateFormatUtil.toYDMSimple(c.getTimeInMillis());
                c.add(Calendar.DAY_OF_MONTH, 6);
                toDate = DateFormatUtil.toYDMSimple(c.getTimeInMillis());
            }
        } else if (dateType == 2) {
            if (last) {
                // Subtracting the day of the month lands on the previous month's last day, e.g. 15
                // March becomes the end of February, which is toDate.
                c.add(Calendar.DAY_OF_MONTH, -c.get(Calendar.DAY_OF_MONTH));
                getDayWeekMonth(c);
                toDate = DateFormatUtil.toYDMSimple(c.getTimeInMillis());
                // One day forward is the 1st of c's original month, and one month back is the 1st
                // of the previous month.
                c.add(Calendar.DAY_OF_MONTH, 1);
                c.add(Calendar.MONTH, -1);
                fromDate = DateFormatUtil.toYDMSimple(c.getTimeInMillis());
            } else {
                getDayWeekMonth(c);
                // Moves to the 1st; a month forward and then a day back reaches that month's last
                // day, whatever its length.
                c.add(Calendar.DAY_OF_MONTH, -c.get(Calendar.DAY_OF_MONTH) + 1);
                fromDate = DateFormatUtil.toYDMSimple(c.getTimeInMillis());
                c.add(Calendar.MONTH, 1);
                c.add(Calendar.DAY_OF_MONTH, -1);
                toDate = DateFormatUtil.toYDMSimple(c.getTimeInMillis());
            }
        } else {
            getDayWeekMonth(c);
            // Any other dateType shows a single day, so both bounds are that day.
            fromDate = toDate = DateFormatUtil.toYDMSimple(c.getTimeInMillis());
        }
        // A single day shows one date, and a range shows start-end.
        tvDate.setText(fromDate.equals(toDate) ? DateFormatUtil.toYDMString(fromDate) :
                DateFormatUtil.toYDMString(fromDate) + "-" + DateFormatUtil.toYDMString(toDate));
    }

    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datepicker, int year, int month, int day) {
            Log.d(TAG, "onDateSetListener year=" + year + ",monthOfYear=" + month + ",dayOfMonth=" + day);
            // Starts from now, so the time of day is kept and only the date fields change; month
            // is zero-based in both DatePicker and Calendar.
            Calendar ca = Calendar.getInstance();
            ca.set(Calendar.YEAR, year);
            ca.set(Calendar.MONTH, month);
            ca.set(Calendar.DAY_OF_MONTH, day);
            // Recomputes the period that contains the picked date, not the one before it, then
            // reloads with the first flag set to true.
            showDate(false, ca);
            if (getPresenter() != null) {
                getPresenter().loadFamilyData(true, fromDate, toDate, dateType, isSummer);
            }
        }
    };


    @Override
    public void destroy() {

    }

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Opens a themed date picker on today's date; its listener turns the picked values into
     * strings, adding 1 to the zero-based month, and the window is set to keep the soft keyboard
     * hidden after the dialog is shown.
     */
    private void showDailog() {
        Calendar ca = Calendar.getInstance();
        DatePickerDialog dpDialog = new DatePickerDialog(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datepicker, int year, int month, int day) {
                        String strYear = String.valueOf(year);
                        String strMonth = String.valueOf(month+1);
                        String strDay = Integer.toString(day);
                    }
                }, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH));
        dpDialog.show();
        dpDialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    /**
     * Builds a dialog with start and end DatePickers from R.layout.dialog_date, moving the start
     * picker to day 1 of the month it shows; the confirm button reads both dates and cancel just
     * closes the dialog.
     */
    private void showDialogTwo() {
        View dView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_date, null);
        DatePicker startTime = dView.findViewById(R.id.st);
        DatePicker endTime = dView.findViewById(R.id.et);
        startTime.updateDate(startTime.getYear(), startTime.getMonth(), 1);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("选择时间");
        builder.setView(dView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int startMonth = startTime.getMonth();
                int startYear = startTime.getYear();
                int startDay = startTime.getDayOfMonth();
                int endMonth = endTime.getMonth();
                int endYear = endTime.getYear();
                int endDay = endTime.getDayOfMonth();
            }
        });
        builder.setNegativeButton("取消", null);
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
