/*
 * Shows a bottom popup with three non-looping wheels for year, month and day, and reports the
 * chosen date as a dash-joined string. The constructor inflates the layout, configures the popup,
 * loads the wheel lists, then binds them. Each wheel's listener writes into the shared year, month
 * and day fields, and the year and month listeners swap the day list between 28, 29, 30 and 31
 * entries. A show overload seeds those fields and the wheel positions before displaying. The
 * confirm button reads the fields after a 500 ms delay and passes them to the registered
 * OnClickOkListener.
 */
package com.prisaren.happyfamilyphone.login.weight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.util.TimePackerUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeSelectPopView {

    private PopupWindow pop;
    private List<String> listYear;
    private List<String> listMonth;
    /**
     * Replaced rather than mutated whenever the month, or the year in February, changes. Each
     * reassignment is followed by setList on loopView3, so the day callback indexes the same
     * entries the wheel shows.
     */
    private List<String> listDay;
    LoopView loopView1;
    LoopView loopView2;
    LoopView loopView3;
    /**
     * Hold the picked values without their 年, 月 or 日 suffix, e.g. "1990", "3", "7". They stay null
     * until a show overload or a wheel callback sets them.
     */
    private String year;
    private String month;
    private String day;
    private View view;

    private OnClickOkListener onClickOkListener;

    public TimeSelectPopView(Context context) {
        view = ((LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_time_packer, null);
        pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, (int) UnitUtil.dp2px(250), true);
        // initData must run before initView, because initView hands the lists to the wheels; the
        // day wheel starts with the 31-entry list.
        initPop();
        initData();
        initView();
    }

    private void initPop() {
        pop.setAnimationStyle(android.R.style.Animation_InputMethod);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // An empty background drawable is set alongside outside-touchable so that touches outside
        // the popup can dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        // 设置软键盘弹出遮挡问题
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        listYear = TimePackerUtil.getBirthYearList();
        listMonth = TimePackerUtil.getBirthMonthList();
        listDay = TimePackerUtil.getBirthDay31List();
    }

    /**
     * 设置控件
     */
    private void initView() {
        loopView1 = (LoopView) view.findViewById(R.id.loopView1);
        loopView2 = (LoopView) view.findViewById(R.id.loopView2);
        loopView3 = (LoopView) view.findViewById(R.id.loopView3);

        loopView1.setList(listYear);
        loopView1.setNotLoop();
        loopView2.setList(listMonth);
        loopView2.setNotLoop();
        loopView3.setList(listDay);
        loopView3.setNotLoop();

        // Every callback strips "年" from the picked list entry.
        loopView1.setListener(new LoopView.LoopListener() {
            @Override
            public void onItemSelect(int item) {
                String year_str = listYear.get(item);
                year = year_str.replace("年", "");
                // Only February depends on the year: a leap year per isRunYear needs 29 days,
                // otherwise 28. The size check skips rebuilding when the right list is already
                // set, and here the day wheel is also reset to its first item, unlike in the month
                // callback.
                if (!TextUtils.isEmpty(month) && month.equals("2")) {
                    if (TimePackerUtil.isRunYear(year) && listDay.size() != 29) {
                        listDay = TimePackerUtil.getBirthDay29List();
                        loopView3.setList(listDay);
                        loopView3.setCurrentItem(0);
                    } else if (!TimePackerUtil.isRunYear(year) && listDay.size() != 28) {
                        listDay = TimePackerUtil.getBirthDay28List();
                        loopView3.setList(listDay);
                        loopView3.setCurrentItem(0);

                    }
                }
            }
        });

        loopView2.setListener(new LoopView.LoopListener() {
            @Override
            public void onItemSelect(int item) {
                String month_str = listMonth.get(item);
                month = month_str.replace("月", "");
                if (month.equals("2")) {// 闰年2月有29天，非闰年2月有28天
                    // February's length needs a known year; with no year yet, the day list is left
                    // as it was.
                    if (!TextUtils.isEmpty(year) && TimePackerUtil.isRunYear(year) && listDay.size() != 29) {
                        listDay = TimePackerUtil.getBirthDay29List();
                        loopView3.setList(listDay);
                    } else if (!TextUtils.isEmpty(year) && !TimePackerUtil.isRunYear(year) && listDay.size() != 28) {
                        listDay = TimePackerUtil.getBirthDay28List();
                        loopView3.setList(listDay);
                    }
                } else if (month.equals("1") || month.equals("3")
                        || month.equals("5")
                        || month.equals("7")
                        || month.equals("8")
                        || month.equals("10")
                        || month.equals("12")) {// 31天
                    // Each branch checks the list size first, so moving between two 31-day months,
                    // e.g. 1月 to 3月, leaves the current list and wheel untouched.
                    if (listDay.size() != 31) {
                        listDay = TimePackerUtil.getBirthDay31List();
                        loopView3.setList(listDay);
                    }
                } else if (month.equals("4")
                        || month.equals("6")
                        || month.equals("9")
                        || month.equals("11")) {
                    if (listDay.size() != 30) {// 30天
                        listDay = TimePackerUtil.getBirthDay30List();
                        loopView3.setList(listDay);
                    }
                }
            }
        });

        // Every callback stores the picked entry.
        loopView3.setListener(new LoopView.LoopListener() {
            @Override
            public void onItemSelect(int item) {
                // listDay is the list last set on loopView3, so item points into the entries the
                // wheel currently shows.
                String day_str = listDay.get(item);
                day = day_str.replace("日", "");
            }
        });

        // 设置确定按钮
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The result is delivered 500 ms after the tap, on a new Handler for the current
                // thread's looper, and the popup is not dismissed here. For year "1990", month "3"
                // and day "7" the string is "1990-" + oneToTwo("3") + "-" + oneToTwo("7").
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        onClickOkListener.onClickOk(year + "-" + TimePackerUtil.oneToTwo(month) +
                                "-" + TimePackerUtil.oneToTwo(day));
                    }
                }, 500);

            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup and fires no date callback.
                dismiss();
            }
        });
    }

    public void dismiss() {
        // Guarded so that calling dismiss while the popup is hidden does nothing.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    @SuppressLint("WrongConstant")
    public void show(View parentView, int year, int month, int day, int xoff,
                     int yoff) {

        // indexOf gives -1 when the value is not in the list. This overload sets the year, month
        // and day fields from its arguments before the wheels move.
        this.year = String.valueOf(year);
        this.month = String.valueOf(month);
        this.day = String.valueOf(day);
        loopView1.setCurrentItem(listYear.indexOf(year + "年"));
        loopView2.setCurrentItem(listMonth.indexOf(month + "月"));
        loopView3.setCurrentItem(listDay.indexOf(day + "日"));

        // 80 is the value of Gravity.BOTTOM, so the popup sits at the bottom of the parent's
        // window, shifted by xoff and yoff; the raw int is why WrongConstant is suppressed.
        pop.showAtLocation(parentView, 80, xoff, yoff);
    }

    /**
     * @param date       可设置当前显示时间
     */
    @SuppressLint("WrongConstant")
    public void show(View parentView, Date date, int xoff,
                     int yoff) {
        Calendar calendar = Calendar.getInstance();
        // A null date falls back to the current time.
        if (date == null) {
            calendar.setTime(new Date());
        } else {
            calendar.setTime(date);
        }
        year = String.valueOf(calendar.get(Calendar.YEAR));// 年
        // Calendar.MONTH counts from 0, so March gives 2 and is stored as "3" to match the "3月"
        // entry.
        month = String.valueOf(calendar.get(Calendar.MONTH) + 1);// 月
        day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));// 日

        // Wheels are positioned by matching the suffixed label, e.g. year "1990" looks up "1990年".
        loopView1.setCurrentItem(listYear.indexOf(year + "年"));
        loopView2.setCurrentItem(listMonth.indexOf(month + "月"));
        loopView3.setCurrentItem(listDay.indexOf(day + "日"));

        pop.showAtLocation(parentView, 80, xoff, yoff);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        // The listener runs whenever the popup closes, including after cancel or an outside touch.
        pop.setOnDismissListener(onDismissListener);
    }

    public void setOnClickOkListener(OnClickOkListener onClickOkListener) {
        // Must be set before confirm is tapped, because the delayed runnable calls it without a
        // null check.
        this.onClickOkListener = onClickOkListener;
    }

    public interface OnClickOkListener {
        void onClickOk(String time);
    }

}
