/*
 * Shows up to five fixed game slots in a header, each with a rounded cover image, a name label, a
 * tappable area and an edit icon. A caller pushes a list through refreshData and toggles edit mode
 * through setEdit. Both store the new state in this view's own list or flag and then rebind every
 * slot through onBindViewData. Slot i (1–5) maps to list index i−1; entries past the fifth are
 * ignored, and slots past the list's end show a default image with no border, name or edit icon.
 * Slot taps go to onItemClick and edit-icon taps go to onItemEditClick on the listener set by
 * setOnItemClickListener.
 */
package com.prisaren.happyfamilyphone.main.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GameListBean;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.happyfamilyphone.main.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class GameHeaderView extends RelativeLayout {
    /**
     * Slot containers, numbered 1 to 5 for list indexes 0 to 4; tapping one reports that game, but
     * only outside edit mode.
     */
    RelativeLayout rl1;
    RelativeLayout rl2;
    RelativeLayout rl3;
    RelativeLayout rl4;
    RelativeLayout rl5;
    /**
     * Cover images; their border is 2dp only when the slot holds a game.
     */
    RoundedImageView riv1;
    RoundedImageView riv2;
    RoundedImageView riv3;
    RoundedImageView riv4;
    RoundedImageView riv5;
    /**
     * Edit icons, made visible only in edit mode and only on slots that hold a game.
     */
    ImageView iv1;
    ImageView iv2;
    ImageView iv3;
    ImageView iv4;
    ImageView iv5;
    /**
     * Name labels, cleared to an empty string when the slot has no game or the game has no name.
     */
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;
    TextView tv5;
    /**
     * May be null; every click handler checks it before calling.
     */
    private IOnItemClickListener onItemClickListener;
    /**
     * This view's own list of the items last passed to refreshData. It is never reassigned, so it
     * is never null, and its size alone decides which slots are filled.
     */
    private List<GameListBean.GameBean> data = new ArrayList<>();
    /**
     * When true, slot taps are ignored and edit icons show for filled slots; changed only through
     * setEdit.
     */
    private boolean isEdit = false;
    /**
     * Callbacks for taps; position is the list index 0–4, and subPosition is always 0 in this
     * view.
     */
    public interface IOnItemClickListener {
        void onItemClick(GameListBean.GameBean data, int position, int subPosition);
        void onItemEditClick(GameListBean.GameBean data, int position, int subPosition);
    }

    public GameHeaderView(Context context) {
        this(context, null);
    }

    public GameHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so the child views and their click listeners exist
     * before any refreshData or setEdit call.
     */
    public GameHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the header layout with this view as parent, looks up the five sets of child views
     * by id, and attaches one click listener per slot container and per edit icon.
     */
    private void initView() {
        View view = inflate(getContext(), R.layout.view_game_list_header, this);
        rl1 = view.findViewById(R.id.rl_game_item1);
        rl2 = view.findViewById(R.id.rl_game_item2);
        rl3 = view.findViewById(R.id.rl_game_item3);
        rl4 = view.findViewById(R.id.rl_game_item4);
        rl5 = view.findViewById(R.id.rl_game_item5);

        riv1 = view.findViewById(R.id.riv_game_item1);
        riv2 = view.findViewById(R.id.riv_game_item2);
        riv3 = view.findViewById(R.id.riv_game_item3);
        riv4 = view.findViewById(R.id.riv_game_item4);
        riv5 = view.findViewById(R.id.riv_game_item5);

        iv1 = view.findViewById(R.id.iv_game_item1);
        iv2 = view.findViewById(R.id.iv_game_item2);
        iv3 = view.findViewById(R.id.iv_game_item3);
        iv4 = view.findViewById(R.id.iv_game_item4);
        iv5 = view.findViewById(R.id.iv_game_item5);

        tv1 = view.findViewById(R.id.tv_game_item1);
        tv2 = view.findViewById(R.id.tv_game_item2);
        tv3 = view.findViewById(R.id.tv_game_item3);
        tv4 = view.findViewById(R.id.tv_game_item4);
        tv5 = view.findViewById(R.id.tv_game_item5);

        rl1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored when there is no listener, when the list has no entry for this slot
                // (size must exceed 0 for index 0), or in edit mode, so tapping an empty slot or
                // tapping while editing does nothing.
                if (onItemClickListener != null && data != null && data.size() > 0 && !isEdit) {
                    onItemClickListener.onItemClick(data.get(0), 0, 0);
                }
            }
        });

        rl2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard as slot 1, with size above 1 required for index 1.
                if (onItemClickListener != null && data != null && data.size() > 1 && !isEdit) {
                    onItemClickListener.onItemClick(data.get(1), 1, 0);
                }
            }
        });

        rl3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null && data != null && data.size() > 2 && !isEdit) {
                    onItemClickListener.onItemClick(data.get(2), 2, 0);
                }
            }
        });

        rl4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null && data != null && data.size() > 3 && !isEdit) {
                    onItemClickListener.onItemClick(data.get(3), 3, 0);
                }
            }
        });

        rl5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null && data != null && data.size() > 4 && !isEdit) {
                    onItemClickListener.onItemClick(data.get(4), 4, 0);
                }
            }
        });

        iv1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit taps check only the listener, not size or isEdit; the icon is GONE unless
                // isEdit is set and data has an entry at this index, so a visible icon always
                // belongs to a real game.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemEditClick(data.get(0), 0, 0);
                }
            }
        });

        iv2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemEditClick(data.get(1), 1, 0);
                }
            }
        });

        iv3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemEditClick(data.get(2), 2, 0);
                }
            }
        });

        iv4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemEditClick(data.get(3), 3, 0);
                }
            }
        });

        iv5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemEditClick(data.get(4), 4, 0);
                }
            }
        });
    }

    /**
     * Rebinds all five slots from data and isEdit. Each line tests size > i for list index i, so
     * with three games slots 1–3 are filled and slots 4–5 show the default header image, no name,
     * no border and no edit icon.
     */
    private void onBindViewData() {
        iv1.setVisibility((isEdit && data != null && data.size() > 0) ? VISIBLE : GONE);
        iv2.setVisibility((isEdit && data != null && data.size() > 1) ? VISIBLE : GONE);
        iv3.setVisibility((isEdit && data != null && data.size() > 2) ? VISIBLE : GONE);
        iv4.setVisibility((isEdit && data != null && data.size() > 3) ? VISIBLE : GONE);
        iv5.setVisibility((isEdit && data != null && data.size() > 4) ? VISIBLE : GONE);

        // A game with an empty or null name gets an empty label, which also replaces any text left
        // from the previous bind.
        tv1.setText((data != null &&data.size()>0 && !TextUtils.isEmpty(data.get(0).getName())) ? data.get(0).getName() : "");
        tv2.setText((data != null &&data.size()>1 && !TextUtils.isEmpty(data.get(1).getName())) ? data.get(1).getName() : "");
        tv3.setText((data != null &&data.size()>2 && !TextUtils.isEmpty(data.get(2).getName())) ? data.get(2).getName() : "");
        tv4.setText((data != null &&data.size()>3 && !TextUtils.isEmpty(data.get(3).getName())) ? data.get(3).getName() : "");
        tv5.setText((data != null &&data.size()>4 && !TextUtils.isEmpty(data.get(4).getName())) ? data.get(4).getName() : "");

        // The 2dp border is converted to pixels for filled slots; empty slots get a width of 0.
        riv1.setBorderWidth((data != null &&data.size()>0) ? UnitUtil.dp2px(2f) : 0f);
        riv2.setBorderWidth((data != null &&data.size()>1) ? UnitUtil.dp2px(2f) : 0f);
        riv3.setBorderWidth((data != null &&data.size()>2) ? UnitUtil.dp2px(2f) : 0f);
        riv4.setBorderWidth((data != null &&data.size()>3) ? UnitUtil.dp2px(2f) : 0f);
        riv5.setBorderWidth((data != null &&data.size()>4) ? UnitUtil.dp2px(2f) : 0f);

        // Filled slots load the game's small image URL, or an empty string if it has none; empty
        // slots load the bundled default header drawable. Placeholder and error both use the
        // generic default image, center-cropped as a bitmap.
        Glide.with(getContext()).load((data != null &&data.size()>0) ? !TextUtils.isEmpty(data.get(0).getSmallImg()) ? data.get(0).getSmallImg() : "" : R.mipmap.game_list_ic_header_default)
                .asBitmap().centerCrop()
                .placeholder(R.mipmap.ic_default_image_h)
                .error(R.mipmap.ic_default_image_h).into(riv1);

        Glide.with(getContext()).load((data != null &&data.size()>1) ? !TextUtils.isEmpty(data.get(1).getSmallImg()) ? data.get(1).getSmallImg() : "" : R.mipmap.game_list_ic_header_default)
                .asBitmap().centerCrop()
                .placeholder(R.mipmap.ic_default_image_h)
                .error(R.mipmap.ic_default_image_h).into(riv2);

        Glide.with(getContext()).load((data != null &&data.size()>2) ? !TextUtils.isEmpty(data.get(2).getSmallImg()) ? data.get(2).getSmallImg() : "" : R.mipmap.game_list_ic_header_default)
                .asBitmap().centerCrop()
                .placeholder(R.mipmap.ic_default_image_h)
                .error(R.mipmap.ic_default_image_h).into(riv3);

        Glide.with(getContext()).load((data != null &&data.size()>3) ? !TextUtils.isEmpty(data.get(3).getSmallImg()) ? data.get(3).getSmallImg() : "" : R.mipmap.game_list_ic_header_default)
                .asBitmap().centerCrop()
                .placeholder(R.mipmap.ic_default_image_h)
                .error(R.mipmap.ic_default_image_h).into(riv4);

        Glide.with(getContext()).load((data != null &&data.size()>4) ? !TextUtils.isEmpty(data.get(4).getSmallImg()) ? data.get(4).getSmallImg() : "" : R.mipmap.game_list_ic_header_default)
                .asBitmap().centerCrop()
                .placeholder(R.mipmap.ic_default_image_h)
                .error(R.mipmap.ic_default_image_h).into(riv5);
    }

    /**
     * Replaces this view's list with the given items, or empties it on null, then rebinds. Later
     * changes to the caller's list are not shown until the next call.
     */
    public void refreshData(List<GameListBean.GameBean> data){
        this.data.clear();
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
        }
        onBindViewData();
    }

    /**
     * Switches edit mode and rebinds, so edit icons appear or hide at once; slot taps are blocked
     * while it is true.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        onBindViewData();
    }

    /**
     * Stores the callback; passing null turns off all click reporting.
     */
    public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
