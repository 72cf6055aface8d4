/*
 * Backs a RecyclerView chat list with a LinkedList of DialogItem records, drawing items whose show
 * position is MESSAGE_POSITION_LEFT with a left text layout and every other item with a right
 * layout. The right layout can show text, a parsed voice command, an image or a video thumbnail.
 * Callers feed data through the three refreshData overloads, which mutate the list and call
 * notifyDataSetChanged, except the in-place replacement, which does not. Both bind paths show a
 * timestamp for the first item or after a gap of at least a minute. Taps on the media area and the
 * failure icon are forwarded to the registered ChatListRecycleListener.
 */
package com.prisaren.happyfamilyphone.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.utils.TextUtils;
import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.util.DisplayUtil;
import com.prisaren.happyfamilyphone.baselibrary.widget.RoundProgressBar;
import com.prisaren.happyfamilyphone.chat.AppConstant;
import com.prisaren.happyfamilyphone.chat.R;
import com.prisaren.happyfamilyphone.chat.bean.DialogItem;
import com.prisaren.happyfamilyphone.chat.bean.DialogItemImg;
import com.prisaren.happyfamilyphone.chat.bean.DialogItemText;
import com.prisaren.happyfamilyphone.chat.bean.DialogItemVideo;
import com.prisaren.happyfamilyphone.chat.bean.DialogItemVoice;
import com.prisaren.happyfamilyphone.chat.utils.Utils;
import com.prisaren.happyfamilyphone.chat.utils.VoiceCommandParser;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class ChatRecycleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate item layouts and as the Glide context for every image load.
     */
    private Context mCotext;
    /**
     * Message list in display order; adapter positions are indices into this list.
     */
    private LinkedList<DialogItem> data;
    private ChatListRecycleListener listRecycleListener;

    public ChatRecycleListAdapter(Context context) {
        this.mCotext = context;
        this.data = new LinkedList<>();
    }

    /**
     * With UPDATE_DATA_ADD the item is appended. Any other type first removes the item at
     * position, if that index exists, and then appends the new item at the end, so the item moves
     * to the bottom. For example, [a, b, c] with position 1 and UPDATE_DATA_RESEND becomes [a, c,
     * b'].
     */
    public void refreshData(int position, DialogItem dataBean, int type) {
        if (type == AppConstant.UPDATE_DATA_ADD) {
            data.add(dataBean);
            notifyDataSetChanged();
        } else {
            if (data != null && data.size() > position) {
                data.remove(position);
            }
            if (data != null) {
                data.add(dataBean);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the whole list with the given items. A null argument leaves both the list and the
     * display untouched, while an empty list clears them.
     */
    public void refreshData(List<DialogItem> dataBeans) {
        if (dataBeans != null) {
            if (data == null) {
                data = new LinkedList<>();
            }
            data.clear();
            data.addAll(dataBeans);
            notifyDataSetChanged();
        }

    }

    /**
     * Iterator field that refreshData(DialogItem) reassigns on every call.
     */
    ListIterator<DialogItem> it;

    /**
     * Replaces in place every entry whose id equals the given item's id, with two null ids also
     * counting as a match. ListIterator.set keeps every position unchanged. No notify is issued,
     * so the caller must refresh the view.
     */
    public void refreshData(DialogItem dialogItem) {
        if(data!=null){
            it = data.listIterator();
            while (it.hasNext()){
              DialogItem itemBean = it.next();
              Long id = dialogItem.getId();
              if (id == null ? itemBean.getId() == null : id.equals(itemBean.getId())){
                  it.set(dialogItem);
              }
            }
        }

    }

    /**
     * Returns the index of the first item with this id, or 0 when nothing matches. A miss
     * therefore looks the same as a match on the first item.
     */
    public int getPosition(long id) {
        int position = 0;
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getId() == id) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }


    public void setChatRecycleListListener(ChatListRecycleListener listRecycleListener) {
        this.listRecycleListener = listRecycleListener;
    }

    /**
     * viewType comes from getItemViewType, so only MESSAGE_POSITION_LEFT gets the left layout;
     * every other value gets the right layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == AppConstant.MESSAGE_POSITION_LEFT) {
            return new LeftViewHolder(LayoutInflater.from(mCotext).inflate(R.layout.chat_left_record_item, parent, false));
        } else {
            return new RightViewHolder(LayoutInflater.from(mCotext).inflate(R.layout.chat_right_record_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder was created for the same view type, so each cast matches the layout that was
        // inflated.
        if (getItemViewType(position) == AppConstant.MESSAGE_POSITION_LEFT) {
            onBindLeftViewholder((LeftViewHolder) holder, position);
        } else {
            onBindRightViewholder((RightViewHolder) holder, position);
        }

    }

    /**
     * Maps any show position other than LEFT to RIGHT, which leaves exactly two view types.
     */
    @Override
    public int getItemViewType(int position) {
        if (data.get(position).getShowPosition() == AppConstant.MESSAGE_POSITION_LEFT) {
            return AppConstant.MESSAGE_POSITION_LEFT;
        } else {
            return AppConstant.MESSAGE_POSITION_RIGHT;
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Left-side items are cast to DialogItemText, so only text is rendered on this side.
     */
    private void onBindLeftViewholder(final LeftViewHolder holder, final int position) {
        DialogItemText recordText = (DialogItemText) data.get(position);
        holder.text.setText(recordText.getText());
        // The baby icon URL becomes an empty string when it is unset. The placeholder and error
        // image is the default icon for the baby's sex.
        String uri = TextUtils.isEmpty(UserCache.getInstance().getBabyIcon()) ? "" : UserCache.getInstance().getBabyIcon();
        int error = R.mipmap.ic_boy_baby_default_icon;
        // A sex value of 2 selects the girl icon; every other value keeps the boy icon.
        if (UserCache.getInstance().getBabySex() == 2) {
            error = R.mipmap.ic_girl_baby_default_icon;
        }
        Glide.with(mCotext).load(uri)
                .asBitmap()
                .placeholder(error)
                .error(error).centerCrop().into(holder.portrait);
        // A label shows for the first item, or when this item is at least 60000 ms after the
        // previous one. For example, times 1000000 and 1059999 hide the second label, and 1060000
        // shows it. Both branches set visibility because recycled holders keep their previous
        // state.
        if (position > 0) {
            DialogItem dialogItem = data.get(position - 1);
            if (data.get(position).getTime() - dialogItem.getTime() >= (60 * 1000)) {
                holder.timeTv.setVisibility(View.VISIBLE);
                holder.timeTv.setText(Utils.formatTime(data.get(position).getTime()));
            } else {
                holder.timeTv.setVisibility(View.GONE);
            }
        } else {
            holder.timeTv.setVisibility(View.VISIBLE);
            holder.timeTv.setText(Utils.formatTime(data.get(position).getTime()));
        }
    }

    private void onBindRightViewholder(final RightViewHolder holder, final int position) {
        DialogItem dialogItem = data.get(position);
        // No Glide load is issued when no user icon is cached.
        String userIcon = UserCache.getInstance().getUserIcon();
        if (!TextUtils.isEmpty(userIcon)) {
            Glide.with(mCotext).load(userIcon)
                    .asBitmap()
                    .placeholder(R.mipmap.ic_user_default_blue_icon)
                    .error(R.mipmap.ic_user_default_blue_icon)
                    .centerCrop()
                    .into(holder.portrait);
        }

        // Uses the same one-minute timestamp rule as the left side, measured against the previous
        // item whichever side it is on.
        if (position > 0) {
            DialogItem dialogItem1 = data.get(position - 1);
            if (dialogItem.getTime() - dialogItem1.getTime() >= (60 * 1000)) {
                holder.timeTv.setVisibility(View.VISIBLE);
                holder.timeTv.setText(Utils.formatTime(dialogItem.getTime()));
            } else {
                holder.timeTv.setVisibility(View.GONE);
            }
        } else {
            holder.timeTv.setVisibility(View.VISIBLE);
            holder.timeTv.setText(Utils.formatTime(dialogItem.getTime()));
        }

        // Picks the visible sub-views by content type. Each case sets visibility explicitly
        // because the same holder can be reused for a different type.
        switch (dialogItem.getContentType()) {
            case AppConstant.DIALOG_TEXT: {
                DialogItemText dialogItemText = (DialogItemText) dialogItem;
                holder.textCommandArea.setVisibility(View.VISIBLE);
                holder.textView.setText(dialogItemText.getText());
                holder.videoPicture.setVisibility(View.GONE);

            }
            break;
            case AppConstant.DIALOG_VOICE: {
                DialogItemVoice dialogItemVoice = (DialogItemVoice) dialogItem;
                holder.textCommandArea.setVisibility(View.VISIBLE);
                // Voice messages show text built from their command info, not an audio control.
                holder.textView.setText(VoiceCommandParser.parseCommandText(dialogItemVoice.getCommandInfo()));
                holder.videoPicture.setVisibility(View.GONE);

            }
            break;
            case AppConstant.DIALOG_IMG: {
                DialogItemImg dialogItemImg = (DialogItemImg) dialogItem;
                holder.videoPicture.setVisibility(View.VISIBLE);
                holder.playBtn.setVisibility(View.GONE);
                holder.textCommandArea.setVisibility(View.GONE);
                // The stored view size is in dp and is converted to pixels so the loaded image
                // gets a fixed size.
                int imgWidth = DisplayUtil.dip2px(mCotext, dialogItemImg.getViewWidth());
                int imgHeight = DisplayUtil.dip2px(mCotext, dialogItemImg.getViewHeight());
                // Sensitive-flagged images show a warning strip and a fixed error image at the
                // same size instead of the picture.
                if(dialogItem.getSensitive()){
                    holder.tvAliSensitive.setVisibility(View.VISIBLE);
                    Glide.with(mCotext).load(R.mipmap.ic_error).override(imgWidth, imgHeight).into(holder.picture);
                }else{
                    holder.tvAliSensitive.setVisibility(View.GONE);
                    String realUri = dialogItemImg.getRealUri();
                    // A null path is replaced so that new File does not get null. A local file
                    // that exists is preferred; otherwise the remote uri is loaded, and with
                    // neither no load is issued.
                    if (TextUtils.isEmpty(realUri)) {
                        realUri = "";
                    }
                    File file = new File(realUri);
                    if (file.exists()) {
                        Glide.with(mCotext).load(file).override(imgWidth, imgHeight).into(holder.picture);
                    } else {
                        String uri = dialogItemImg.getUri();
                        if (!TextUtils.isEmpty(uri)) {
                            Glide.with(mCotext).load(uri).override(imgWidth, imgHeight).into(holder.picture);
                        }

                    }
                }
            }
            break;
            case AppConstant.DIALOG_VIDEO: {
                DialogItemVideo dialogItemVideo = (DialogItemVideo) dialogItem;
                holder.videoPicture.setVisibility(View.VISIBLE);
                holder.textCommandArea.setVisibility(View.GONE);
                holder.tvAliSensitive.setVisibility(View.GONE);
                //消息发送结束，显示播放按钮
                if (dialogItemVideo.getStatus() == AppConstant.STATUS_SUCCESS || dialogItemVideo.getStatus() == AppConstant.STATUS_FAIL) {
                    holder.playBtn.setVisibility(View.VISIBLE);
                }
                String realUri = dialogItemVideo.getRealUri();
                if (TextUtils.isEmpty(realUri)) {
                    realUri = "";
                }
                File file = new File(realUri);
                int imgWidth = DisplayUtil.dip2px(mCotext, dialogItemVideo.getViewWidth());
                int imgHeight = DisplayUtil.dip2px(mCotext, dialogItemVideo.getViewHeight());
                //判断文件是否存在
                if (file.exists()) {
                    Glide.with(mCotext).load(file).override(imgWidth, imgHeight).into(holder.picture);
                } else {
                    String uri = dialogItemVideo.getUri();
                    if (!TextUtils.isEmpty(uri)) {
                        Glide.with(mCotext).load(uri).override(imgWidth, imgHeight).into(holder.picture);
                    }
                }
            }
            break;
            default:
                break;

        }
        // The listeners capture the position at bind time, so a tap reports the index the item had
        // when it was bound.
        holder.videoPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listRecycleListener != null) {
                    listRecycleListener.preview(position);
                }
            }
        });
        // The progress ring and retry icon are reset first, so only the status switch below can
        // reveal them on a reused holder.
        holder.roundProgressBar.setVisibility(View.INVISIBLE);
        holder.failure.setVisibility(View.INVISIBLE);
        holder.failure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listRecycleListener != null) {
                    listRecycleListener.resendMsg(position, data.get(position));

                }
            }
        });
        // STATUS_FAIL shows the retry icon except for sensitive-flagged items, which get no
        // visible retry target.
        switch (dialogItem.getStatus()) {
            case AppConstant.STATUS_FAIL: {
                if(dialogItem.getSensitive()){
                    holder.failure.setVisibility(View.INVISIBLE);
                }else{
                    holder.failure.setVisibility(View.VISIBLE);
                }
            }
            break;
            // Upload status casts the item to DialogItemImg, hides the play button and passes
            // getProgress() multiplied by 100 to the ring.
            case AppConstant.STATUS_UPLOAD: {
                DialogItemImg dialogItemImg = (DialogItemImg) dialogItem;
                holder.playBtn.setVisibility(View.GONE);
                holder.roundProgressBar.setVisibility(View.VISIBLE);
                holder.roundProgressBar.setProgress(dialogItemImg.getProgress() * 100);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Callbacks for taps on a right-side item. preview comes from the media area, and resendMsg
     * comes from the failure icon with the item currently at that position.
     */
    public interface ChatListRecycleListener {
        void preview(int position);

        void resendMsg(int position, DialogItem dataBean);
    }

    /**
     * Holds the views of the right-side layout. Several are public, so code outside the adapter
     * can reach the progress ring, failure icon, picture and play button.
     */
    public static class RightViewHolder extends RecyclerView.ViewHolder {
        public RoundProgressBar roundProgressBar;
        ImageView portrait;
        TextView textView;
        public ImageView failure;
        public View textCommandArea;
        View videoPicture;
        public ImageView picture;
        public ImageView playBtn;
        public LinearLayout tvAliSensitive;

        TextView timeTv;

        RightViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.right_msg);
            failure = (ImageView) itemView.findViewById(R.id.failure);
            roundProgressBar = (RoundProgressBar) itemView.findViewById(R.id.progress_bar);
            textCommandArea = itemView.findViewById(R.id.right_Layout);
            portrait = (ImageView) itemView.findViewById(R.id.right_portrait);
            picture = (ImageView) itemView.findViewById(R.id.picture);
            videoPicture = itemView.findViewById(R.id.video_picture);
            playBtn = (ImageView) itemView.findViewById(R.id.play_btn);
            timeTv = (TextView) itemView.findViewById(R.id.chat_record_time);
            tvAliSensitive =  ((LinearLayout) itemView.findViewById(R.id.tv_ali_sensitive));
        }
    }

    /**
     * Holds the portrait, message text and timestamp views of the left-side text bubble.
     */
    static class LeftViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        ImageView portrait;
        TextView timeTv;

        LeftViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.left_msg);
            portrait = (ImageView) itemView.findViewById(R.id.left_portrait);
            timeTv = (TextView) itemView.findViewById(R.id.chat_record_time);
        }
    }
}
