/*
 * Shows a read-only introduction for one item, built from a HldhDetailIntroBean stored in the
 * arguments under "hldhPageDataFlag". loadView reads the bean and binds the text views. loadData
 * then formats each field into its string template, falling back to the hldh_default text when the
 * bean or the field is empty. The back button hands this fragment to an
 * IHldhDetailFragmentCallBack, which is set through setCallBack.
 */
package com.prisaren.sft.hx_hldh.ui.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseFragment;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhDetailAceBean;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.bean.HldhDetailIntroBean;
import com.prisaren.sft.hx_hldh.callback.IHldhDetailFragmentCallBack;
import com.prisaren.sft.hx_hldh.contract.HldhDetailIntroContract;
import com.prisaren.sft.hx_hldh.presenter.HldhDetailIntroPresenterImpl;
import com.prisaren.sft.hx_hldh.util.Util;

public class HldhDetailIntroFragment extends BaseFragment<HldhDetailIntroPresenterImpl> implements HldhDetailIntroContract.HldhDetailIntroView {
    private static final String TAG = "HldhDetailIntroFragment";

    private View taskView;

    //Data
    private HldhDetailIntroBean data;

    //ui
    TextView tvTitle;
    TextView tvRegion;
    TextView tvLanguage;
    TextView tvYear;
    TextView tvAge;
    TextView tvType;
    TextView tvAi;
    TextView tvAce;
    TextView tvDetail;

    /**
     * Told when the back button is tapped. While it is null, the tap does nothing.
     */
    private IHldhDetailFragmentCallBack callBack;

    @Override
    protected HldhDetailIntroPresenterImpl createPresenter() {
        return new HldhDetailIntroPresenterImpl();
    }

    @Override
    protected View loadView(LayoutInflater inflater, @Nullable ViewGroup container) {
        taskView = inflater.inflate(R.layout.fragment_hldh_detail_intro, null);
        initData();
        initView();
        return taskView;
    }

    /**
     * Uses only the bean captured in initData and the views bound in initView. Each field follows
     * the same pattern: format the template with the default text first, then replace it when the
     * bean gives a non-empty value. Missing views are skipped.
     */
    @Override
    public void loadData() {
        //页面初始化加载
        //----------------------整页数据全放这里-------------------------
        //标题
        String title = getString(R.string.hldh_default);
        if (null != data && !TextUtils.isEmpty(data.getTitle()))
            title = data.getTitle();
        if (null != tvTitle) tvTitle.setText(title);

        //出品地区
        String area = String.format(getString(R.string.hldh_detail_region), getString(R.string.hldh_default));
        if (null != data && !TextUtils.isEmpty(data.getArea()))
            area = String.format(getString(R.string.hldh_detail_region), data.getArea());
        if (null != tvRegion) tvRegion.setText(area);
        //语言
        String language = String.format(getString(R.string.hldh_detail_language), getString(R.string.hldh_default));
        if (null != data && !TextUtils.isEmpty(data.getLanguage()))
            language = String.format(getString(R.string.hldh_detail_language), data.getLanguage());
        if (null != tvLanguage) tvLanguage.setText(language);
        //年代
        String year = String.format(getString(R.string.hldh_detail_year), getString(R.string.hldh_default));
        if (null != data && !TextUtils.isEmpty(data.getYear()))
            year = String.format(getString(R.string.hldh_detail_year), data.getYear());
        if (null != tvYear) tvYear.setText(year);
        //年龄
        String age = String.format(getString(R.string.hldh_detail_age), getString(R.string.hldh_default));
        if (null != data && !TextUtils.isEmpty(data.getAge()))
            age = String.format(getString(R.string.hldh_detail_age), data.getAge());
        if (null != tvAge) tvAge.setText(age);
        //类型
        String type = String.format(getString(R.string.hldh_detail_type), getString(R.string.hldh_default));
        if (null != data && !TextUtils.isEmpty(data.getType())) {
            // The value is trimmed, then every space becomes a slash. For example, " Comedy Drama
            // " becomes "Comedy/Drama", and "A  B" becomes "A//B".
            type = String.format(getString(R.string.hldh_detail_type), data.getType().trim().replace(" ", "/"));
        }
        if (null != tvType) tvType.setText(type);

        String aiSkill = String.format(getString(R.string.hldh_detail_ai), getString(R.string.hldh_default));
        if (null != data && !TextUtils.isEmpty(data.getProgram())) {
            // Each "|" becomes "/" after trimming. For example, "sing|dance" becomes "sing/dance".
            aiSkill = String.format(getString(R.string.hldh_detail_ai), data.getProgram().trim().replace("|", "/"));
        }
        if (null != tvAi) tvAi.setText(aiSkill);

        String aceSkill = String.format(getString(R.string.hldh_detail_ace), getString(R.string.hldh_default));
        // Collects the names of checked children of checked parents only, joined with "/" in list
        // order.
        String aceSkillChild = "";
        if (null != data && data.getAce().size() > 0) {
            for (int i = 0; i < data.getAce().size(); i++) {
                // Example: a checked parent with children X (checked), Y (unchecked) and Z
                // (checked) gives "X/Z". Checked children under an unchecked parent are ignored.
                if (data.getAce().get(i).getChecked()) {
                    for (int k = 0; k < data.getAce().get(i).getChildList().size(); k++) {
                        if (data.getAce().get(i).getChildList().get(k).getChecked()) {
                            if (TextUtils.isEmpty(aceSkillChild)) {
                                aceSkillChild += data.getAce().get(i).getChildList().get(k).getName();
                            } else {
                                aceSkillChild += "/";
                                aceSkillChild += data.getAce().get(i).getChildList().get(k).getName();
                            }
                        }
                    }
                }
            }
        }
        // When no child qualifies, the template keeps the default text.
        if (null != data && !TextUtils.isEmpty(aceSkillChild))
            aceSkill = String.format(getString(R.string.hldh_detail_ace), aceSkillChild);
        if (null != tvAce) tvAce.setText(aceSkill);

        String detail = "";
        // An empty intro shows blank text rather than the default text.
        if (null != data && !TextUtils.isEmpty(data.getIntro()))
            detail = Util.formatTextIndent(data.getIntro());
        if (null != tvDetail) tvDetail.setText(detail);
    }

    @Override
    public void destroy() {

    }

    private void initView() {
        if (null == taskView) return;
        // The fragment passes itself, so the callback knows which fragment to close.
        taskView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callBack) callBack.onDismiss(HldhDetailIntroFragment.this);
            }
        });

        tvTitle = taskView.findViewById(R.id.tv_detail_title);
        tvRegion = taskView.findViewById(R.id.tv_detail_region);
        tvLanguage = taskView.findViewById(R.id.tv_detail_language);
        tvYear = taskView.findViewById(R.id.tv_detail_year);
        tvAge = taskView.findViewById(R.id.tv_detail_age);
        tvType = taskView.findViewById(R.id.tv_detail_type);
        tvAi = taskView.findViewById(R.id.tv_detail_ai);
        tvAce = taskView.findViewById(R.id.tv_detail_ace);
        tvDetail = taskView.findViewById(R.id.tv_detail_detail);
    }

    private void initData() {
        if (null != getArguments()) {
            // A missing key leaves data null, so every field shows its default. A value of another
            // type would fail the cast with ClassCastException.
            data = (HldhDetailIntroBean) getArguments().get("hldhPageDataFlag");
        }

    }

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Must be set before the user taps back for the back button to do anything.
     */
    public void setCallBack(IHldhDetailFragmentCallBack callBack) {
        this.callBack = callBack;
    }
}
