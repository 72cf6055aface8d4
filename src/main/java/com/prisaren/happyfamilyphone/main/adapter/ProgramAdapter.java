/*
 * Shows a list of program rows, each with a check mark, title, duration and a play/stop icon, and
 * keeps the per-item status and playing flags inside the shared beans. Tapping the check area
 * flips that item's status flag and hands the whole list to the listener. Tapping the play icon
 * first needs a network connection and a true result from onClickPre. It then clears every playing
 * flag, flips the tapped item, records its URL as playingUrl and reports the old and new URL.
 * After a start, a queued Handler message redraws all rows so the previously playing row falls
 * back to the stop icon.
 */
package com.prisaren.happyfamilyphone.main.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.EyesCareQuerySettingBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐播放-自定义列表
 */
public class ProgramAdapter extends RecyclerView.Adapter {

    /**
     * Message code that mHandler reacts to by redrawing every row; any other what value is
     * ignored.
     */
    public static final int Handler_What_01 = 100;
    private Context mContext;
    private ArrayList<EyesCareQuerySettingBean.ProgramListBean> mProgramList = new ArrayList<>();
    /**
     * Null until the first play tap, the tapped item's URL while playing and "" after a stop.
     */
    private String playingUrl;
    private int mPlayingIndex;
    private ProgramItemListener mProgramItemListener;
    /**
     * The no-argument Handler binds to the looper of the thread building the adapter, so the
     * redraw runs on that thread once the current click handling returns.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Handler_What_01) {
                notifyDataSetChanged();
            }
        }
    };

    public ProgramAdapter(Context context, ArrayList<EyesCareQuerySettingBean.ProgramListBean> programList) {
        mContext = context;
        setProgramList(programList);
    }

    /**
     * Clears every playing flag and redraws, but leaves playingUrl as it was; on an empty list it
     * does nothing, not even a redraw.
     */
    public void refreshPlayingStatus() {
        if (mProgramList.size() > 0) {
            for (int i = 0; i < mProgramList.size(); i++) {
                mProgramList.get(i).setPlaying(0);
            }
            notifyDataSetChanged();
        }

    }

    /**
     * A null or empty list is ignored and the current rows stay; otherwise the contents are
     * replaced with the same bean objects the caller holds, so flag changes made here show up in
     * the caller's beans.
     */
    private void setProgramList(ArrayList<EyesCareQuerySettingBean.ProgramListBean> programList) {
        if (programList == null || programList.size() == 0) {
            return;
        }
        mProgramList.clear();
        mProgramList.addAll(programList);
    }

    public void setData(ArrayList<EyesCareQuerySettingBean.ProgramListBean> programList) {
        setProgramList(programList);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so edits by the caller change what the rows show after the
     * next redraw.
     */
    public ArrayList<EyesCareQuerySettingBean.ProgramListBean> getProgramList() {
        return mProgramList;
    }

    public String getPlayingUrl() {
        return playingUrl;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_music_program, viewGroup, false);
        return new ProgramHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((ProgramHolder) viewHolder).setData(mProgramList.get(i), i, this);
    }

    @Override
    public int getItemCount() {
        return mProgramList.size();
    }

    class ProgramHolder extends RecyclerView.ViewHolder {

        private ImageView mIvCheck;//选中的标志
        private TextView mTvTime;//节目的时长
        private TextView mTvTitle;//节目代标题
        private ImageView mIvListener;//节目播放的标志 
        private RelativeLayout mRlEyeCheck;//护眼的布局

        public ProgramHolder(@NonNull View itemView) {
            super(itemView);
            mIvCheck = itemView.findViewById(R.id.mIvCheck);
            mTvTime = itemView.findViewById(R.id.mTvTime);
            mTvTitle = itemView.findViewById(R.id.mTvTitle);
            mIvListener = itemView.findViewById(R.id.mIvListener);
            mRlEyeCheck = itemView.findViewById(R.id.mRlEyeCheck);
        }

        /**
         * Binds one row from the bean's flags: status 1 shows the checked image and playing 1 the
         * playing image, any other value the opposite image; the duration is multiplied by 1000
         * before mm:ss formatting, so 125 is passed as 125000.
         */
        public void setData(final EyesCareQuerySettingBean.ProgramListBean programListBean, final int position, final ProgramAdapter adapter) {
            //是否选中
            if (programListBean.getStatus() == 1) {//选中
                mIvCheck.setImageResource(R.mipmap.music_program_checked);
            } else {//没选中
                mIvCheck.setImageResource(R.mipmap.music_program_unchecked);
            }

            //节目名字
            mTvTitle.setText(programListBean.getJieName());

            //时间
            mTvTime.setText(DateFormatUtil.toMM_SS((long) (programListBean.getDuration() * 1000)));

            //是否正在播放 
            if (programListBean.getPlaying() == 1) {
                mIvListener.setImageResource(R.mipmap.music_playing);
            } else {
                mIvListener.setImageResource(R.mipmap.music_stop);
            }

            //点击是否选中
            mRlEyeCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //选中 变成没选中
                    //没选中 变成选中
                    int checkFlag = 0;
                    // 1 - status is positive only when status is below 1, so 0 becomes 1 and 1
                    // becomes 0; any value of 1 or more becomes 0.
                    if ((1 - mProgramList.get(position).getStatus()) > 0) {
                        checkFlag = 1;
                    } else {
                        checkFlag = 0;
                    }
                    // Writes the flag and swaps this row's image directly, without a rebind.
                    mProgramList.get(position).setStatus(checkFlag);
                    if (checkFlag == 1) {
                        mIvCheck.setImageResource(R.mipmap.music_program_checked);
                    } else {
                        mIvCheck.setImageResource(R.mipmap.music_program_unchecked);
                    }

                    // The listener gets the whole list, so it can read every item's status, not
                    // only the tapped one.
                    if (mProgramItemListener != null) {
                        mProgramItemListener.onCheckChange(mProgramList, position);
                    }
                }
            });

            mIvListener.setOnClickListener(new View.OnClickListener() { //播放或者停止的时候
                @Override
                public void onClick(View view) {

                    // Without a connection only a toast is shown and no flag or URL changes.
                    if (NetUtil.hasConnection(mContext)){
                        if (mProgramItemListener != null){
                            // A false result stops the tap before any playing flag is touched;
                            // with no listener set, the tap goes ahead.
                            boolean b = mProgramItemListener.onClickPre(position);
                            if (!b){
                                ToastHelp.showShort("播放器创建中");
                                return;
                            }
                        }

                        //播放或停止 
                        //将所有的都变成0
                        int status = mProgramList.get(position).getPlaying();
                        for (int i = 0; i < mProgramList.size(); i++) {
                            mProgramList.get(i).setPlaying(0);
                        }

                        int playFlag = 0;
                        // Same toggle as the check box: a stored 0 starts playback (flag 1), a
                        // stored 1 stops it (flag 0).
                        if ((1 - status) > 0) {
                            playFlag = 1;
                        } else {
                            playFlag = 0;
                        }

                        mProgramList.get(position).setPlaying(playFlag);

                        // String concatenation turns a null playingUrl into "null", so the first
                        // start reports oldUrl "null".
                        String oldUrl = "" + playingUrl;
                        if (playFlag == 1){
                            //将这个变成1
                            playingUrl = mProgramList.get(position).getJieUrl();
                            mIvListener.setImageResource(R.mipmap.music_playing);
                            // Only a start queues the full redraw; a stop just changes this row's
                            // icon, because the loop has already set every other flag to 0.
                            mHandler.sendEmptyMessage(Handler_What_01);
                            mPlayingIndex = position;
                        } else {
                            playingUrl = "";
                            mIvListener.setImageResource(R.mipmap.music_stop);
                        }

                        if (mProgramItemListener != null){
                            // Passes the adapter itself so the listener can call
                            // refreshPlayingStatus or getPlayingUrl on it.
                            mProgramItemListener.onPlayStatusChange(adapter,oldUrl,playingUrl,playFlag == 1 ? true : false);
                        }

                    } else {
                        ToastHelp.showShort(R.string.base_net_error);
                    }
                }
            });
        }
    }


    /**
     * onClickPre is asked before any playing change and must return true for the tap to go on.
     */
    public interface ProgramItemListener {
        void onCheckChange(ArrayList<EyesCareQuerySettingBean.ProgramListBean> mProgramList, int position);

        void onPlayStatusChange(ProgramAdapter adapter, String oldUrl, String playingUrl, boolean isPlay);

        boolean onClickPre(int position);
    }

    public void setmProgramItemListener(ProgramItemListener listener) {
        mProgramItemListener = listener;
    }
}
