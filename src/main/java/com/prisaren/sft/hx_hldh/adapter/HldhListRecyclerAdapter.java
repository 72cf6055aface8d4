/*
 * Feeds a vertical home-page list in which each HldhPageBean block becomes one row, with the
 * layout picked from the block's code string. onBindViewHolder sends each row to a per-type bind
 * method. Some of these fill views directly; others build a fresh nested adapter (banner, grid,
 * horizontal strip, course header or course list) and relay clicks through two listeners, adding
 * the outer row position and block code. The last bound course header adapter and course list
 * RightAdapter are kept in fields. This lets payload updates and the external playback calls
 * (refreshRightAdapter, stopPlayLoading, updatePlayState) reach them, with mPosition shared
 * between box-play clicks and playback events. refreshData must supply the blocks before rows are
 * bound, because every lookup indexes into data by row position.
 */
package com.prisaren.sft.hx_hldh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcCourseStateBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.OneClickClassBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.sft.hx_hldh.AppConstance;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.callback.IOnHldhItemClickListener;
import com.prisaren.sft.hx_hldh.callback.IOnHldhKcItemClickListener;
import com.prisaren.sft.hx_hldh.util.SetViewHelp;
import com.prisaren.sft.hx_hldh.util.Util;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import fm.jiecao.jcvideoplayer_lib.activity.PhotoPreviewActivity;
import fm.jiecao.jcvideoplayer_lib.bean.PhotoPreviewBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds its own list of page blocks. Callers change the rows only through refreshData, which
 * replaces the whole list and redraws every row.
 */
public class HldhListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType. onCreateViewHolder and onBindViewHolder must
     * agree on each one, since the bind side casts the holder to the class chosen at creation.
     */
    private final static int VIEW_TYPE_BANNER = 0;
    private final static int VIEW_TYPE_MODEL = 1;
    private final static int VIEW_TYPE_MOLD = 2;
    private final static int VIEW_TYPE_GRAPHIC = 3;
    private final static int VIEW_TYPE_KCXG = 4;
    private final static int VIEW_TYPE_KCYJSK = 5;
    private final static int VIEW_TYPE_STRATEGY = 6;
    private Context context;
    private List<HldhPageBean> data;
    private boolean isBannerBgShow = true;
    /**
     * Passed to the single-item label in model rows and to each ModelRecyclerAdapter. It is false
     * by default, so labels stay hidden until setShowLabel(true) is called.
     */
    private boolean isShowLabel = false;
    /**
     * Only forwarded to ModelRecyclerAdapter at bind time, so a change affects model rows bound
     * afterwards.
     */
    private boolean isShowProgress;
    /**
     * Receives item and "more" clicks from banner, model, mold and strategy rows. Each of those
     * call sites checks it for null first.
     */
    private IOnHldhItemClickListener<HldhPageBean.HldhBean> onClickListener;
    /**
     * Receives course header clicks and box-play requests from the course list row.
     */
    private IOnHldhKcItemClickListener onKcClickListener;

    /**
     * Nested adapter of the most recently bound course header row. It is replaced on each header
     * bind and used by the payload path and onBindKcViewHolder to refresh one header item.
     */
    private KcHeardRecyclerAdapter kcHeardAdapter;
    /**
     * Nested adapter of the most recently bound course list row. The playback methods near the end
     * of the class act on this instance, so before such a row is bound they change nothing beyond
     * showing the error toast.
     */
    private RightAdapter rightAdapter;
    private List<HldhPageBean.KcClassBean> classList = new ArrayList<>();
    private boolean isSpread = false;

    private RecyclerView.ViewHolder headerHolder;

    public HldhListRecyclerAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
        // The margin is resolved from the application resources rather than the passed context, so
        // every instance holds the same pixel value.
        marginLeft = (int) BaseApplication.getInstance().getResources().getDimension(R.dimen.kc_item_margin);
    }

    public void setBannerBgShow(boolean bannerBgShow) {
        isBannerBgShow = bannerBgShow;
    }

    public void setShowLabel(boolean showLabel) {
        isShowLabel = showLabel;
    }

    public void setShowProgress(boolean showProgress) {
        isShowProgress = showProgress;
    }

    /**
     * A null list is ignored and keeps the current rows, while an empty list clears all rows. The
     * entries are copied into the adapter's own list, so later changes to the caller's list don't
     * show until the next refresh. notifyDataSetChanged rebinds every row, which also creates new
     * nested adapters.
     */
    public void refreshData(List<HldhPageBean> data) {
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPE_BANNER:
                viewHolder = new BannerViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_hldh_list_banner_item, parent, false));
                break;

            case VIEW_TYPE_MODEL:
                viewHolder = new ModelViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_hldh_list_model_item, parent, false));
                break;
            case VIEW_TYPE_MOLD:
                viewHolder = new MoldViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_hldh_list_mold_item, parent, false));
                break;

            case VIEW_TYPE_GRAPHIC:
                viewHolder = new ImgTextViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_hldh_list_imgtext_item, parent, false));
                break;
            case VIEW_TYPE_KCXG:
                viewHolder = new KcHeardViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_hldh_list_kc_heard_item, parent, false));
                headerHolder = viewHolder;
                break;
            case VIEW_TYPE_KCYJSK:
                viewHolder = new KcViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_hldh_list_kc_item_copy, parent, false));
                break;
            case VIEW_TYPE_STRATEGY:
                viewHolder = new StategyViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_hldh_list_startegy_item, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the type recomputed from the row's block code. RecyclerView reuses holders
        // by view type, so each cast matches the class built in onCreateViewHolder for that type.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_BANNER:
                onBindBannerViewHolder((BannerViewHolder) holder, position);
                break;

            case VIEW_TYPE_MODEL:
                onBindModelViewHolder((ModelViewHolder) holder, position);
                break;
            case VIEW_TYPE_MOLD:
                onBindMoldViewHolder((MoldViewHolder) holder, position);
                break;

            case VIEW_TYPE_GRAPHIC:
                onBindImgTextViewHolder((ImgTextViewHolder) holder, position);
                break;
            case VIEW_TYPE_KCXG:
                onBindKcHeardViewHolder((KcHeardViewHolder) holder, position);
                break;
            case VIEW_TYPE_KCYJSK:
                onBindKcViewHolder((KcViewHolder) holder, position);
                break;
            case VIEW_TYPE_STRATEGY:
                onBindStartgyViewHolder((StategyViewHolder) holder, position);
                break;

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (VIEW_TYPE_KCXG == getItemViewType(position)) {
                // Only an Integer first payload is forwarded; any other payload on a header row
                // leaves it as it is.
                if (payloads.get(0) != null && payloads.get(0) instanceof Integer && holder instanceof KcHeardViewHolder) {
                    if (kcHeardAdapter != null) {
                        // The index is a position inside a block's nested list, found by scanning
                        // all blocks with getKcHeardPlayIndex.
                        int index = getKcHeardPlayIndex();
                        kcHeardAdapter.notifyItemChanged(index, payloads.get(0));
                    }
                }
            }
            if (VIEW_TYPE_KCYJSK == getItemViewType(position)) {
                if (holder instanceof KcViewHolder) {
                    isSpread = !isSpread;
                    onBindKcViewHolder((KcViewHolder) holder, position);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_MODEL;
        if ("LAYOUT_LBT".equals(data.get(position).getBlockCode())) {
            viewType = VIEW_TYPE_BANNER;
        } else if ("LAYOUT_CIRCLE".equals(data.get(position).getBlockCode())) {
            viewType = VIEW_TYPE_MOLD;
        } else if ("LAYOUT_GRAPHIC_SINGLE".equals(data.get(position).getBlockCode())) {
            viewType = VIEW_TYPE_GRAPHIC;
        } else if ("LAYOUT_CIRCLE_COURSE".equals(data.get(position).getBlockCode())) {
            viewType = VIEW_TYPE_KCXG;
        } else if ("LAYOUT_ONE_PLUS".equals(data.get(position).getBlockCode())) {
            viewType = VIEW_TYPE_KCYJSK;
        } else if ("LAYOUT_EIGHT".equals(data.get(position).getBlockCode())) {
            viewType = VIEW_TYPE_STRATEGY;
        }
        return viewType;
    }


    @Override
    public int getItemCount() {
        // The field is created in the constructor and refreshData only changes its contents, so
        // the count is the list size, and 0 after an empty refresh.
        return data == null ? 0 : data.size();
    }

    public void setOnClickListener(IOnHldhItemClickListener<HldhPageBean.HldhBean> onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnKcClickListener(IOnHldhKcItemClickListener onKcClickListener) {
        this.onKcClickListener = onKcClickListener;
    }

    /**
     * Configures the banner on every bind. Pages come from the block's list, each page's imgUrl is
     * loaded with Glide into a rounded image with a 10dp corner radius, and a click on a page
     * reports that list entry with the row position and block code. setImages comes before start
     * so the pages are built from this block's list before auto play begins.
     */
    private void onBindBannerViewHolder(BannerViewHolder holder, final int position) {
        holder.banner.setBannerStyle(1)
                .setIndicatorGravity(7)
                .setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        // The URL stays empty when the page object is not an HldhBean or has no
                        // image. The default banner drawable is set as both placeholder and error,
                        // so that drawable is what shows.
                        String url = "";
                        if (path != null ) {
                            if(path instanceof HldhPageBean.HldhBean){
                                HldhPageBean.HldhBean bean = (HldhPageBean.HldhBean) path;
                                if (!TextUtils.isEmpty(bean.getImgUrl())) {
                                    url = bean.getImgUrl();
                                }
                            }
                        }
                        Glide.with(context)
                                .load(url)
                                .asBitmap()
                                .placeholder(R.mipmap.hldh_banner_default_ic)
                                .error(R.mipmap.hldh_banner_default_ic)
                                .into(imageView);
                    }

                    @Override
                    public ImageView createImageView(Context context) {
                        RoundedImageView imageView = new RoundedImageView(context);
                        imageView.setCornerRadius(UnitUtil.dp2px(10));
                        return imageView;
                    }
                })
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int index) {
                        if (onClickListener != null) {
                            // position is captured at bind time, so the click reports the block
                            // bound here. index picks the page within that block's list, for
                            // example index 2 gives the third entry.
                            onClickListener.onItemClick(data.get(position).getList().get(index), index, position, data.get(position).getBlockCode());
                        }
                    }
                })
                .isAutoPlay(true);
        holder.banner.setImages(data.get(position).getList());
        holder.banner.start();

        holder.banner.startAutoPlay();
    }

    /**
     * Handles every block code not matched by another type. LAYOUT_SINGLE and LAYOUT_DOUBLE show a
     * header with icon, title and optional "more" button, and LAYOUT_SINGLE also shows one large
     * item taken from getSingle(). Every model row then gets a two-column grid of the block's
     * list.
     */
    private void onBindModelViewHolder(ModelViewHolder holder, final int position) {
        holder.mHeader.setVisibility(
                "LAYOUT_SINGLE".equals(data.get(position).getBlockCode())
                        || "LAYOUT_DOUBLE".equals(data.get(position).getBlockCode()) ? View.VISIBLE : View.GONE);
        // Header views are only refreshed for these two codes. For other codes the header is
        // hidden above, so values left from an earlier bind are never visible.
        if ("LAYOUT_SINGLE".equals(data.get(position).getBlockCode())
                || "LAYOUT_DOUBLE".equals(data.get(position).getBlockCode())) {

            if (data.get(position).getTitleMore() != null && !TextUtils.isEmpty(data.get(position).getTitleMore().getImgUrl())) {
                holder.mIcon.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(data.get(position).getTitleMore().getImgUrl())
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.mipmap.ic_default_image_h)
                        .error(R.mipmap.ic_default_image_h)
                        .into(holder.mIcon);
            } else {
                holder.mIcon.setVisibility(View.GONE);
            }
            if (data.get(position).getTitleMore() != null && !TextUtils.isEmpty(data.get(position).getTitleMore().getTitle())) {
                holder.mTitle.setVisibility(View.VISIBLE);
                holder.mTitle.setText(data.get(position).getTitleMore().getTitle());
            } else {
                holder.mTitle.setVisibility(View.GONE);
            }
            // The "more" button shows only when titleMore exists and its showMore equals 1. Its
            // click reports titleMore with this row's position and block code.
            holder.mMore.setVisibility(data.get(position).getTitleMore() != null && data.get(position).getTitleMore().getShowMore() == 1 ? View.VISIBLE : View.GONE);
            holder.mMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onMoreClick(data.get(position).getTitleMore(), position, data.get(position).getBlockCode());
                    }
                }
            });

        }
        // The single-item area is hidden for every code except LAYOUT_SINGLE, though its click
        // listener is set for all. The click passes the row position as both the item index and
        // the row position.
        holder.mSingle.setVisibility("LAYOUT_SINGLE".equals(data.get(position).getBlockCode()) ? View.VISIBLE : View.GONE);
        holder.mSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onItemClick(data.get(position).getSingle(), position, position, data.get(position).getBlockCode());
                }
            }
        });
        if ("LAYOUT_SINGLE".equals(data.get(position).getBlockCode())) {
            // The label starts visible when isShowLabel is true and is hidden again when the
            // single item has no subscript text. Otherwise SetViewHelp sets it up from that
            // subscript.
            holder.mImgLabel.setVisibility(isShowLabel ? View.VISIBLE : View.GONE);
            if (isShowLabel) {
                if (data.get(position).getSingle() != null && !TextUtils.isEmpty(data.get(position).getSingle().getSubScript())) {
                    String subScript = data.get(position).getSingle().getSubScript();
                    SetViewHelp.setView(holder.mImgLabel, subScript);
                } else {
                    holder.mImgLabel.setVisibility(View.GONE);
                }
            }
            // A missing single item or image gives an empty URL, which leaves the default image
            // drawable in place.
            String url = data.get(position).getSingle() != null && !TextUtils.isEmpty(data.get(position).getSingle().getImgUrl()) ? data.get(position).getSingle().getImgUrl() : "";
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .placeholder(R.mipmap.hldh_ic_image_h)
                    .error(R.mipmap.hldh_ic_image_h)
                    .into(holder.mImg);
            // Name and slogan show only when their show flags equal 1. Their text falls back to
            // empty, so a reused holder never keeps the previous row's text.
            holder.mName.setVisibility(data.get(position).getSingle() != null && data.get(position).getSingle().getShowTitle() == 1 ? View.VISIBLE : View.GONE);
            String name = data.get(position).getSingle() != null && !TextUtils.isEmpty(data.get(position).getSingle().getTitle()) ? data.get(position).getSingle().getTitle() : "";
            holder.mName.setText(name);
            holder.mLabel.setVisibility(data.get(position).getSingle() != null && data.get(position).getSingle().getShowSlogan() == 1 ? View.VISIBLE : View.GONE);
            String label = data.get(position).getSingle() != null && !TextUtils.isEmpty(data.get(position).getSingle().getSlogan()) ? data.get(position).getSingle().getSlogan() : "";
            holder.mLabel.setText(label);
        }

        // A new grid adapter is created on every bind, carrying the current label and progress
        // flags. Its item clicks are relayed with this row's position and block code.
        ModelRecyclerAdapter modelRecyclerAdapter = new ModelRecyclerAdapter(context);
        modelRecyclerAdapter.setShowLabel(isShowLabel);
        modelRecyclerAdapter.setShowProgress(isShowProgress);
        modelRecyclerAdapter.setOnClickListener(new IOnItemClickListener<HldhPageBean.HldhBean>() {
            @Override
            public void onItemClick(HldhPageBean.HldhBean hldhBean, int index) {
                if (onClickListener != null) {
                    onClickListener.onItemClick(hldhBean, index, position, data.get(position).getBlockCode());
                }
            }
        });
        // The grid has two vertical columns; for example, a list of 5 items lays out as rows of 2,
        // 2 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        holder.mRecycler.setLayoutManager(gridLayoutManager);
        holder.mRecycler.setAdapter(modelRecyclerAdapter);
        modelRecyclerAdapter.refreshData(data.get(position).getList());
    }

    /**
     * Shows the block's list in a horizontal strip backed by a new MoldRecyclerAdapter on each
     * bind. Item clicks are relayed with this row's position and block code.
     */
    private void onBindMoldViewHolder(MoldViewHolder holder, final int position) {
        MoldRecyclerAdapter moldRecyclerAdapter = new MoldRecyclerAdapter(context);
        moldRecyclerAdapter.setOnClickListener(new IOnItemClickListener<HldhPageBean.HldhBean>() {
            @Override
            public void onItemClick(HldhPageBean.HldhBean hldhBean, int index) {
                if (onClickListener != null) {
                    onClickListener.onItemClick(hldhBean, index, position, data.get(position).getBlockCode());
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.mRecycler.setLayoutManager(linearLayoutManager);
        holder.mRecycler.setAdapter(moldRecyclerAdapter);
        moldRecyclerAdapter.refreshData(data.get(position).getList());
    }

    /**
     * Fills the image and intro text from getGraphic(). A missing graphic, image or content gives
     * an empty URL and empty text, and non-empty content goes through Util.formatTextIndent before
     * display.
     */
    private void onBindImgTextViewHolder(ImgTextViewHolder holder, final int position) {
        String url = data.get(position).getGraphic() != null && !TextUtils.isEmpty(data.get(position).getGraphic().getImgUrl()) ? data.get(position).getGraphic().getImgUrl() : "";
        Glide.with(context)
                .load(url)
                .asBitmap()
                .centerCrop()
                .placeholder(R.mipmap.ic_default_image_h)
                .error(R.mipmap.ic_default_image_h)
                .into(holder.mImg);
        String intro = data.get(position).getGraphic() != null && !TextUtils.isEmpty(data.get(position).getGraphic().getContent()) ? Util.formatTextIndent(data.get(position).getGraphic().getContent()) : "";
        holder.mIntro.setText(intro);
    }

    /**
     * Creates a fresh header adapter and stores it in kcHeardAdapter, so payload updates and the
     * course list bind reach the header bound last. Clicks are relayed with this row's position
     * (named index here) plus the type, sub-position, block code and bean reported by the nested
     * adapter.
     */
    private void onBindKcHeardViewHolder(KcHeardViewHolder holder, final int index) {
        kcHeardAdapter = new KcHeardRecyclerAdapter(context);
        kcHeardAdapter.setOnKcHeardItemClickListener(new KcHeardRecyclerAdapter.IOnKcHeardItemClickListener() {
            @Override
            public void onItemClick(int type, int subpos, String blockCode, HldhPageBean.HldhBean hldhBean) {
                if (onKcClickListener != null) {
                    onKcClickListener.onItemClick(type, index, subpos, blockCode, hldhBean);
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.mKcHeard.setLayoutManager(linearLayoutManager);
        holder.mKcHeard.setAdapter(kcHeardAdapter);
        kcHeardAdapter.refreshData(data.get(index).getList());
    }

    /**
     * Shows the "no lesson" view when the block has no data or an empty class list. Otherwise each
     * KcClassBean and its KcBean items are converted into OneClickClassBean.ClassListBean objects
     * for a new RightAdapter. That adapter replaces the rightAdapter field, marks the first locked
     * class as playing, and has its box-play and play clicks wired up.
     */
    private void onBindKcViewHolder(KcViewHolder holder, final int position) {
        // This local variable shadows the field, so the page blocks are reached through this.data
        // below.
        HldhPageBean.KcDataBean data = this.data.get(position).getData();

        if (data == null || this.data.get(position).getData().getClassList() == null || this.data.get(position).getData().getClassList().size() <= 0) {
            holder.mRecycler.setVisibility(View.GONE);
            holder.mNoLesson.setVisibility(View.VISIBLE);
        } else {
            holder.mRecycler.setVisibility(View.VISIBLE);
            holder.mNoLesson.setVisibility(View.GONE);
            List<OneClickClassBean.ClassListBean> classList = new ArrayList<>();
            for (HldhPageBean.KcClassBean classListBean : this.data.get(position).getData().getClassList()) {
                OneClickClassBean.ClassListBean classBean = new OneClickClassBean.ClassListBean();
                List<OneClickClassBean.ClassListBean.ListBean> list = new ArrayList<>();
                for (HldhPageBean.KcBean bean : classListBean.getList()) {
                    OneClickClassBean.ClassListBean.ListBean classlist = new OneClickClassBean.ClassListBean.ListBean();
                    // Ids arrive as strings. Any value that does not parse as an int, null
                    // included, is logged and stored as 0; for example "12" becomes 12 and "abc"
                    // becomes 0.
                    int classId = 0;
                    try {
                        classId = Integer.valueOf(bean.getClassId());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    classlist.setClassId(classId);
                    classlist.setImg(bean.getImg());
                    classlist.setSubTitle(bean.getSubTitle());
                    classlist.setTitle(bean.getTitle());
                    classlist.setVideoUrl(bean.getVideoUrl());
                    classlist.setContentId(bean.getContentUuid());
                    list.add(classlist);
                }
                classBean.setList(list);
                // Class id and pack id follow the same rule: an unparseable or null string becomes
                // 0.
                int classID = 0;
                try {
                    classID = Integer.valueOf(classListBean.getClassId());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                classBean.setClassId(classID);
                classBean.setClassify(classListBean.getClassify());
                classBean.setSubject(classListBean.getSubject());
                classBean.setPackName(classListBean.getPackName());
                classBean.setClassName(classListBean.getClassName());
                int packID = 0;
                try {
                    packID = Integer.valueOf(classListBean.getPackId());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                classBean.setPackId(packID);
                classBean.setPageId(classListBean.getPageId());
                classBean.setCourseId(classListBean.getCourseId());
                classBean.setType(classListBean.getType());
                classBean.setIsLocked(classListBean.getIsLocked());
                classList.add(classBean);
            }
            // Nested scrolling is turned off so the inner vertical list doesn't scroll on its own
            // inside the outer list.
            holder.mRecycler.setNestedScrollingEnabled(false);

            // A new adapter is created on every bind and configured with setHome(true) and
            // setList(false, ...) before any playing index is applied.
            rightAdapter = new RightAdapter(context);
            rightAdapter.setHome(true);
            rightAdapter.setList(false, classList);

            // The first class whose isLocked equals 1 is taken as playing. The header's one-click
            // item is notified with payload 3, and that class index becomes the playing index; for
            // example, values [0, 1, 1] select index 1. When no value equals 1, no playing index
            // is set here.
            for (int i = 0; i < classList.size(); i++) {
                if (classList.get(i).getIsLocked() == 1) {
                    if (kcHeardAdapter != null) {
                        int index = getKcHeardPlayIndex();
                        kcHeardAdapter.notifyItemChanged(index, 3);
                    }
                    rightAdapter.setPlayingIndex(i);
                    break;
                }
            }
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context);
            mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.mRecycler.setLayoutManager(mLinearLayoutManager);
            holder.mRecycler.setAdapter(rightAdapter);

            // Only box-play and play clicks act; item and "more" clicks are ignored.
            rightAdapter.setOnClickListener(new RightAdapter.IMoreItemClickListener<OneClickClassBean.ClassListBean>() {
                @Override
                public void onItemClick(OneClickClassBean.ClassListBean classBean, int position) {

                }

                @Override
                public void onBoxPlayClick(OneClickClassBean.ClassListBean classBean, int position) {
                    // mPosition records the requested class, so a later stop event clears the
                    // playing mark only if it still points at this class.
                    mPosition = position;
                    if (classBean != null && classBean.getList() != null && classBean.getList().size() > 0) {
                        // The listener is told whether this class is already the playing one, with
                        // the ids sent as strings. Only when it is not playing does the adapter
                        // switch to loading and mark this position. For example, tapping class 2
                        // while class 0 plays marks 2 with loading on.
                        boolean isPlaying = rightAdapter.getPlayingIndex() == position ? true : false;
                        onKcClickListener.onBoxPlayClick(position, "" + classBean.getPackId(), classBean.getCourseId(), "" + classBean.getPageId(), classBean.getType(), isPlaying, "", "", false);
                        if (!isPlaying) {
                            rightAdapter.setPlayLoading(true);
                            rightAdapter.setPlayingIndex(position);
                        }
                    }
                }

                @Override
                public void onMoreClick(OneClickClassBean.ClassListBean classBean, int position) {

                }

                @Override
                public void onPlayClick(OneClickClassBean.ClassListBean classBean, int position) {

                    // When checkFamily() passes, the class items with a non-empty video URL are
                    // collected in order as preview entries, and the preview screen opens at entry
                    // 0. Nothing opens if none have a video. Otherwise a notify or bind dialog is
                    // shown depending on checkBind(); both casts require context to be a
                    // BaseActivity.
                    if (DialogUtil.checkFamily()) {
                        if (classBean != null) {
                            List<PhotoPreviewBean> list = new ArrayList<>();
                            for (OneClickClassBean.ClassListBean.ListBean bean : classBean.getList()) {
                                if (!TextUtils.isEmpty(bean.getVideoUrl())) {
                                    PhotoPreviewBean photoPreviewBean = new PhotoPreviewBean();
                                    photoPreviewBean.setTitle(bean.getTitle());
                                    photoPreviewBean.setResourceType(1);
                                    photoPreviewBean.setResourceUrl(bean.getVideoUrl());
                                    list.add(photoPreviewBean);
                                }
                            }
                            if (list.size() > 0) {
                                PhotoPreviewActivity.jump(context, 0, list, "HOME_TASK", "");
                            }
                        }
                        return;
                    }

                    if (DialogUtil.checkBind()) {
                        DialogUtil.showNotify((BaseActivity) context);
                    } else {
                        DialogUtil.showBind((BaseActivity) context);
                    }

                }
            });
        }
    }

    /**
     * Index, in rightAdapter's list, of the class whose playback was requested or is running, or
     * -1 for none. It is set by box-play clicks and reset by the playback event handling below.
     */
    public int mPosition = -1;

    /**
     * Applies playback events by flag. kcVideoError shows a toast even with no course list bound,
     * then clears the loading state and playing mark. kcVideoStop ends loading and clears the mark
     * only if it still equals mPosition. kcVideoStart ends loading and marks the first class whose
     * courseId matches the event's, or -1 when none match; other flags change nothing.
     */
    public void refreshRightAdapter(BaseEvent event) {
        // Events other than the error need a bound course list. The error event carries on so its
        // toast still shows.
        if (rightAdapter == null && !"kcVideoError".equals(event.getFlag())) return;
        if ("kcVideoError".equals(event.getFlag())) {
            ToastHelp.showShort(R.string.hldh_book_record_play_error);
            if (rightAdapter != null) {
                mPosition = -1;
                rightAdapter.setPlayLoading(false);
                rightAdapter.setPlayingIndex(-1);
            }
        } else if ("kcVideoStop".equals(event.getFlag())) {
            rightAdapter.setPlayLoading(false);
            if (rightAdapter.getPlayingIndex() == mPosition) {
                mPosition = -1;
                rightAdapter.setPlayingIndex(-1);
            }
        } else if ("kcVideoStart".equals(event.getFlag())) {
            rightAdapter.setPlayLoading(false);
            mPosition = -1;
            for (int i = 0; i < rightAdapter.list.size(); i++) {
                OneClickClassBean.ClassListBean bean = rightAdapter.list.get(i);
                // The event payload is cast to KcCourseStateBean for each class checked. For
                // example, with classes whose courseIds are ["A", "B"] and an event for "B",
                // mPosition becomes 1.
                KcCourseStateBean stateBean = (KcCourseStateBean) event.getT();
                if (!TextUtils.isEmpty(bean.getCourseId()) && bean.getCourseId().equals(stateBean.getCourseId())) {
                    mPosition = i;
                    break;
                }
            }
            rightAdapter.setPlayingIndex(mPosition);
        }
    }

    /**
     * Clears both the playing mark and the loading state of the last bound course list, leaving
     * mPosition unchanged.
     */
    public void stopPlayLoading() {
        if (rightAdapter != null) {
            rightAdapter.setPlayingIndex(-1);
            rightAdapter.setPlayLoading(false);
        }
    }

    /**
     * isClose clears only the playing mark and leaves the loading state as it is. Otherwise
     * loading ends and the given position is marked as playing. Nothing happens before a course
     * list row is bound.
     */
    public void updatePlayState(int position, boolean isClose) {
        if (rightAdapter != null) {
            if (isClose) {
                rightAdapter.setPlayingIndex(-1);
            } else {
                rightAdapter.setPlayLoading(false);
                rightAdapter.setPlayingIndex(position);
            }
        }
    }

    /**
     * Package-private pixel value of the kc_item_margin dimension, read once in the constructor.
     */
    int marginLeft;

    /**
     * Uses the same banner set-up as the banner row, but sizes the banner from the screen width
     * and uses the strategy default drawable for placeholder and error.
     */
    private void onBindStartgyViewHolder(StategyViewHolder holder, final int position) {
        ViewGroup.LayoutParams layoutParams = holder.banner.getLayoutParams();
        if (layoutParams != null) {
            // Width and height are fixed fractions of the screen width, keeping a 335:75 shape.
            // For example, on a 1080px-wide screen the banner is 1080*335/375 = 964px wide after
            // integer division and 1080*75/375 = 216px high. Without layout params the size is
            // left alone.
            layoutParams.width = UnitUtil.getScreenWidth() * 335 / 375;
            layoutParams.height = UnitUtil.getScreenWidth() * 75 / 375;
            holder.banner.setLayoutParams(layoutParams);
        }
        holder.banner
                .setBannerStyle(1)
                .setIndicatorGravity(7)
                .setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        String url = "";
                        if (path != null) {
                            if (path instanceof HldhPageBean.HldhBean) {
                                HldhPageBean.HldhBean bean = (HldhPageBean.HldhBean) path;
                                if (!TextUtils.isEmpty(bean.getImgUrl())) {
                                    url = bean.getImgUrl();
                                }
                            }
                        }
                        Glide.with(context)
                                .load(url)
                                .asBitmap()
                                .placeholder(R.mipmap.hldh_ic_strategy_default)
                                .error(R.mipmap.hldh_ic_strategy_default)
                                .into(imageView);
                    }

                    @Override
                    public ImageView createImageView(Context context) {
                        RoundedImageView imageView = new RoundedImageView(context);
                        imageView.setCornerRadius(UnitUtil.dp2px(10));
                        return imageView;
                    }
                })
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int index) {
                        if (onClickListener != null) {
                            onClickListener.onItemClick(data.get(position).getList().get(index), index, position, data.get(position).getBlockCode());
                        }
                    }
                })
                .isAutoPlay(true);
        holder.banner.setImages(data.get(position).getList());
        holder.banner.start();

        holder.banner.startAutoPlay();
    }

    /**
     * 获取 KcHeard item 播放下标
     */
    private int getKcHeardPlayIndex() {
        // Scans every block's list in order and returns the position j inside the first list
        // holding an item whose type equals AppConstance.KCXG_GNLX_YJSK. The labelled break stops
        // both loops at that first match. It returns -1 when no item matches; for example, lists
        // [[x], [y, match]] give 1.
        int index = -1;
        if (data != null) {
            outer:
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getList() != null) {
                    for (int j = 0; j < data.get(i).getList().size(); j++) {
                        if (AppConstance.KCXG_GNLX_YJSK.equals(data.get(i).getList().get(j).getType())) {
                            index = j;
                            break outer;
                        }
                    }
                }
            }
        }
        return index;
    }

    /**
     * Holds the banner view of a LAYOUT_LBT row.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {
        Banner banner;

        public BannerViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
        }
    }

    /**
     * Holds the header, single-item and grid views of a model row. All are looked up once here and
     * reused across binds.
     */
    static class ModelViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mHeader;
        ImageView mIcon;
        TextView mTitle;
        ImageView mMore;

        LinearLayout mSingle;
        ImageView mImg;
        TextView mImgLabel;
        TextView mName;
        TextView mLabel;

        RecyclerView mRecycler;

        public ModelViewHolder(View itemView) {
            super(itemView);
            mHeader = itemView.findViewById(R.id.rl_header);
            mIcon = itemView.findViewById(R.id.iv_icon);
            mTitle = itemView.findViewById(R.id.tv_title);
            mMore = (ImageView) itemView.findViewById(R.id.tv_more);
            mSingle = itemView.findViewById(R.id.ll_single);
            mImg = itemView.findViewById(R.id.iv_img);
            mImgLabel = itemView.findViewById(R.id.iv_label);
            mName = itemView.findViewById(R.id.tv_name);
            mLabel = itemView.findViewById(R.id.tv_label);

            mRecycler = itemView.findViewById(R.id.rv_list);

        }
    }

    /**
     * Holds only the horizontal list of a LAYOUT_CIRCLE row.
     */
    static class MoldViewHolder extends RecyclerView.ViewHolder {
        RecyclerView mRecycler;

        public MoldViewHolder(View itemView) {
            super(itemView);
            mRecycler = itemView.findViewById(R.id.rv_list);
        }
    }

    /**
     * Holds the image and intro text of a LAYOUT_GRAPHIC_SINGLE row.
     */
    static class ImgTextViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView mIntro;

        public ImgTextViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.iv_img);
            mIntro = itemView.findViewById(R.id.tv_intro);
        }
    }

    /**
     * Holds the horizontal list of a LAYOUT_CIRCLE_COURSE header row.
     */
    static class KcHeardViewHolder extends RecyclerView.ViewHolder {
        RecyclerView mKcHeard;

        public KcHeardViewHolder(View itemView) {
            super(itemView);
            mKcHeard = itemView.findViewById(R.id.rv_kc_heard);
        }
    }

    /**
     * Holds the course list and the "no lesson" view of a LAYOUT_ONE_PLUS row; onBindKcViewHolder
     * makes exactly one of them visible.
     */
    static class KcViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mNoLesson;
        RecyclerView mRecycler;

        public KcViewHolder(View itemView) {
            super(itemView);
            mRecycler = itemView.findViewById(R.id.home_task_list);
            mNoLesson = itemView.findViewById(R.id.home_no_task);
        }
    }

    /**
     * Holds the banner of a LAYOUT_EIGHT row, whose layout params are resized on each bind.
     */
    static class StategyViewHolder extends RecyclerView.ViewHolder {

        Banner banner;

        public StategyViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);

        }
    }


}
