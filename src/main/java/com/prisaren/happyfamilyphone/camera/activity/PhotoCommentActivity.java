/*
 * Takes local photo and video paths from the launching intent, uploads each one with a comment,
 * and sends them as family messages. On create, the paths fill uploadPhotos and the adapter rows
 * in refreshData. Images are re-encoded off the main thread before upload; videos are uploaded as
 * they are. Each file also gets a DialogItemImage record that is later stored through MessageDao.
 * Upload and image-check callbacks settle each row through changeRefreshData, matched by the row's
 * current local path. Sending needs every row to be settled; non-empty text is censored first,
 * then checkBoxState stores the records and queues one presenter send per uploaded URL through
 * uploadHandler, and sendPhotoEnd counts rows down until the screen closes.
 */
package com.prisaren.happyfamilyphone.camera.activity;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.constance.MessageConstance;
import com.prisaren.happyfamilyphone.baselibrary.db.dao.MessageDao;
import com.prisaren.happyfamilyphone.baselibrary.db.entity.MessageEntity;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.WishesBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.AliPicDiscernUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.AliyunUploaderUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.ImageFormatUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.widget.transformation.ResourcesCompat;
import com.prisaren.happyfamilyphone.camera.R;
import com.prisaren.happyfamilyphone.camera.adapter.CommentPhotoAdapter;
import com.prisaren.happyfamilyphone.camera.bean.DialogItemImage;
import com.prisaren.happyfamilyphone.camera.bean.PhotoCommentBean;
import com.prisaren.happyfamilyphone.camera.contract.PhotoCommentContract;
import com.prisaren.happyfamilyphone.camera.presenter.PhotoCommentImpl;
import com.prisaren.happyfamilyphone.camera.util.TextCensorUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import okhttp3.Call;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PhotoCommentActivity extends BaseActivity<PhotoCommentImpl> implements PhotoCommentContract.PhotoCommentView, View.OnClickListener {
    RecyclerView recyclerView;
    CommentPhotoAdapter adapter;
    /**
     * Maps an uploaded local path to whether the upload itself succeeded: true in the uploader's
     * onSuccess, false in onFailure. reupload reads it to choose between repeating the image check
     * and uploading again.
     */
    private Map<String, Boolean> uploadFlags = new HashMap<>();
    /**
     * Local paths in adapter order. formatImg swaps an entry for its re-encoded file, so entries
     * stay equal to the rows' newPath and positions line up with refreshData.
     */
    private List<String> uploadPhotos = new ArrayList<>();
    /**
     * One message record per file. Videos are added while formatFile loops, but images are added
     * later from the main-thread callback in formatImg, so this order can differ from adapter
     * order.
     */
    private List<DialogItemImage> dialogItemImages = new ArrayList<>();
    /**
     * Adapter rows, which also serve as the list of pending sends: sendPhotoEnd removes one row
     * per finished send.
     */
    private List<PhotoCommentBean> refreshData = new ArrayList<>();
    EditText commentEt;
    TextView submit, wordNumber;
    GridLayoutManager manager;
    AliyunUploaderUtil uploaderUtil;
    /**
     * Created while the activity is constructed, so it posts to the main thread. It carries the
     * censor results to the UI and delays row redraws.
     */
    public Handler handler = new Handler();
    /**
     * Uptime of the most recently scheduled send, which checkBoxState uses to space sends 200 ms
     * apart. Being static, it keeps its value across instances of this screen.
     */
    private static long sendTime;
    /**
     * Set once any send ends with status 1 and never cleared, so a later send with status 0 cannot
     * turn the final toast into a success.
     */
    private boolean sendFailed;
    private String sendFailMsg;
    @Override
    protected void layout() {
        setContentView(R.layout.activity_photo_comment);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        // Order matters. initView creates the adapter that initData refreshes, and initData fills
        // uploadPhotos before formatFile reads it. initAliyunUploader must run before formatFile,
        // because formatting starts uploads.
        initView();
        initEditChangeListener();
        initAliyunUploader();
        initData();
        formatFile(uploadPhotos);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new CommentPhotoAdapter(this);
        adapter.setOnItemClickListener(new CommentPhotoAdapter.OnItemClickListener() {
            @Override
            public void deletePhoto(final int position) {
                // All three lists drop the same position. The record is matched by its realUri
                // against the row's original url, which is read before the row itself is removed.
                uploadPhotos.remove(position);
                dialogItemImages.removeIf(item -> item.getRealUri().equals(refreshData.get(position).getUrl()));
                refreshData.remove(position);
                adapter.refresh(refreshData);
            }

            @Override
            public void reupload(int position) {
                // A true flag means the file already reached the server, so only the image check
                // on its remote URL is repeated. Otherwise the path in uploadPhotos, already
                // re-encoded, is uploaded again.
                if (uploadFlags.get(uploadPhotos.get(position))) {
                    //图片
                    aliyunPicCheck(uploadPhotos.get(position));
                } else {
                    // 重传不需要压缩
                    reuploadPhotoFile(position);
                }
            }
        });
        commentEt = findViewById(R.id.et_comment);
        submit = findViewById(R.id.tv_comment);
        submit.setOnClickListener(this);
        recyclerView = findViewById(R.id.rv_comment);
        recyclerView.setHasFixedSize(true);
        manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        // Each cell gets 3 dp on both sides and 6 dp below, so two neighbouring columns end up 6
        // dp apart.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(final Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = ResourcesCompat.with(PhotoCommentActivity.this).dip(3);
                outRect.right = ResourcesCompat.with(PhotoCommentActivity.this).dip(3);
                outRect.bottom = ResourcesCompat.with(PhotoCommentActivity.this).dip(6);
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        wordNumber = findViewById(R.id.tv_word_number_comment);
    }

    private void reuploadPhotoFile(int position) {
        // The result arrives in the callback set up by initAliyunUploader, like the first upload,
        // so the row is settled the same way.
        uploaderUtil.uploadPhotoFile(uploadPhotos.get(position));

    }

    private void initEditChangeListener() {
        if (commentEt != null) {
            commentEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (wordNumber != null) {

                        // The counter turns red from 25 characters onward, toward the limit of 30
                        // that onClick enforces. For example, 26 characters shows "26/30" in red
                        // and 24 shows it in grey.
                        if (s.length() >= 25) {
                            wordNumber.setTextColor(Color.parseColor("#DA1F1F"));
                        } else {
                            wordNumber.setTextColor(Color.parseColor("#ff939393"));
                        }
                        wordNumber.setText(s.length() + "/30");
                    }
                }
            });
        }
    }

    private void initData() {
        uploadPhotos.clear();
        dialogItemImages.clear();
        refreshData.clear();
        if (getIntent() != null) {
            // Each path becomes a row, and a ".mp4" suffix marks it as a video. url and newPath
            // start out equal. newPath changes if the image is re-encoded, while url keeps the
            // original for matching in deletePhoto and formatImg.
            uploadPhotos.addAll(getIntent().getStringArrayListExtra("data"));
            for (int i = 0; i < uploadPhotos.size(); i++) {
                String path = uploadPhotos.get(i);
                PhotoCommentBean bean = new PhotoCommentBean();
                if (path.endsWith(".mp4")) {
                    bean.setVideo(true);
                } else {
                    bean.setVideo(false);
                }
                bean.setUrl(path);
                bean.setNewPath(path);
                refreshData.add(bean);
            }
            adapter.refresh(refreshData);
        }
        // The presenter answers through setDefWishes.
        getPresenter().getDefWishes();
    }

    @Override
    public void setDefWishes(List<WishesBean> defWishes) {
        // With a null or empty list, the wishes header stays hidden and no items are added.
        if (defWishes != null && defWishes.size() > 0) {
            findViewById(R.id.tv_wishes).setVisibility(View.VISIBLE);
        } else {
            return;
        }
        LinearLayout ll_wishes = findViewById(R.id.ll_wishes);
        for (final WishesBean wishesBean : defWishes) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_wishes_def, null);
            TextView wishesName = view.findViewById(R.id.wishes_name);
            wishesName.setText(wishesBean.getWishes());
            view.findViewById(R.id.wishes_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a wish replaces the comment text and sends at once, through the same
                    // row and network checks as the submit button.
                    commentEt.setText(wishesBean.getWishes());
                    upload();
                }
            });
            ll_wishes.addView(view);
        }
    }

    @Override
    protected PhotoCommentImpl createPresenter() {
        return new PhotoCommentImpl();
    }

    @Override
    protected void destroy() {
    }

    private void upload() {
        // Sending stops at the first problem found. With no network, or no rows, a toast is shown.
        // Otherwise each row is checked in order, and a sensitive or failed row asks the user to
        // delete it while a loading row asks them to wait. For example, rows [settled, loading]
        // show the wait toast and send nothing.
        if (NetUtil.hasConnection(this)) {
            if (refreshData != null && refreshData.size() > 0) {
                for (PhotoCommentBean bean : refreshData) {
                    if (bean.getSensitive() || bean.isErrorFlag()) {
                        ToastHelp.showShort(R.string.delete_sensitive_photo);
                        return;
                    } else if (bean.isLoading()) {
                        ToastHelp.showShort(R.string.wait);
                        return;
                    }
                }
                showLoading();
                // A blank or whitespace-only comment skips censoring and goes straight to sending.
                if (TextUtils.isEmpty(commentEt.getText().toString().trim())) {
                    checkBoxState();
                } else {
                    TextCensorUtil.startCensor(commentEt.getText().toString(), new TextCensorUtil.CensorCallback() {
                        @Override
                        public void onAuthFailure(Call request, IOException e) {
                            // Toasts and the loading dialog are changed inside handler.post so
                            // they run on the main thread, whichever thread delivers the callback.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastHelp.showShort("发送失败");
                                    dismissLoading();
                                }
                            });
                        }

                        @Override
                        public void onCensorFailure(Call request, IOException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastHelp.showShort("发送失败");
                                    dismissLoading();
                                }
                            });
                        }

                        @Override
                        public void onCensorResponse(Call request, JSONObject jsonObject) {
                            // A conclusionType of 1 counts as compliant. Any other value blocks
                            // the send, and the toast names the hit words when hitWords returns
                            // any.
                            if (jsonObject.getIntValue("conclusionType") == 1) {
                                checkBoxState();
                            } else {
                                //不合规
                                String sensitivity = TextCensorUtil.hitWords(jsonObject);
                                String str = sensitivity;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!TextUtils.isEmpty(str)) {
                                            ToastHelp.showShort("您的评论中含有" + str + "，不适合宝宝接触");
                                        } else {
                                            ToastHelp.showShort("您的评论中含有敏感词，不适合宝宝接触");
                                        }
                                        dismissLoading();
                                    }
                                });
                            }
                        }
                    });
                }
            } else {
                ToastHelp.showShort(R.string.add_photo);
            }
        } else {
            ToastHelp.showShort(R.string.base_net_error);
        }
    }

    @Override
    public void sendPhotoResult(String url, boolean succeed) {
        // The uri was replaced with the remote URL by changeDialogItemUrl, which is what the
        // presenter reports here. The status becomes 3 on success and 2 otherwise, and the stored
        // message is updated in place using the id saved at insert.
        for (int i = 0; i < dialogItemImages.size(); i++) {
            DialogItemImage image = dialogItemImages.get(i);
            if (image.getUri().equalsIgnoreCase(url)) {
                image.setStatus(succeed ? 3 : 2);
                saveMessage(i, image, true);
            }
        }
    }

    /**
     * Each finished send removes its row, matched by upload URL. When none remain the screen
     * closes. If any send reported status 1, its msg or a default failure text is shown; otherwise
     * status 0 shows success and any other status closes without a toast.
     */
    @Override
    public void sendPhotoEnd(String url, String msg, int status) {
        // Only the first row with a matching upload URL is removed, so each end callback counts
        // down one row.
        for (int i = 0; i < refreshData.size(); i++) {
            if (refreshData.get(i).getUploadUrl().equalsIgnoreCase(url)) {
                refreshData.remove(i);
                break;
            }
        }
        if (status == 1) {
            sendFailed = true;
            if (!TextUtils.isEmpty(msg)) {
                sendFailMsg = msg;
            }
        }
        if (refreshData.size() == 0) {
            dismissLoading();
            if (sendFailed) {
                if (TextUtils.isEmpty(sendFailMsg)) {
                    ToastHelp.showShort(R.string.send_fail);
                } else {
                    ToastHelp.showShort(sendFailMsg);
                }
            } else if (status == 0) {
                ToastHelp.showShort(R.string.send_success);
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // More than 30 characters blocks the send. For example, 31 characters shows the too-long
        // toast and nothing is uploaded.
        if (v.getId() == R.id.tv_comment) {
            if (commentEt != null) {
                if (commentEt.getText().toString().length() > 30) {
                    ToastHelp.showShort(R.string.comment_more_than_max);
                    return;
                }
            }
            upload();
        }
    }

    private void initAliyunUploader() {
        // A video counts as done as soon as its upload succeeds. An image then waits on the
        // content check. A failed upload marks its row as an error, so upload refuses to send
        // until the row is deleted or uploaded again.
        uploaderUtil = AliyunUploaderUtil.create(new AliyunUploaderUtil.AliyunUploadCallBack() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                String uploadFilePath = putObjectRequest.getUploadFilePath();
                // The flag is keyed by the uploaded path, which reupload finds in uploadPhotos at
                // the adapter position.
                uploadFlags.put(uploadFilePath, true);
                if (uploadFilePath.endsWith(".mp4")) {
                    //视频
                    changeRefreshData(uploadFilePath, false, false);
                } else {
                    //图片
                    aliyunPicCheck(putObjectRequest.getUploadFilePath());
                }

            }

            @Override
            public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                uploadFlags.put(putObjectRequest.getUploadFilePath(), false);
                changeRefreshData(putObjectRequest.getUploadFilePath(), false, true);
            }

            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long l, long l1) {

            }
        });
    }

    /**
     * 阿里云图片审核
     */
    private void aliyunPicCheck(final String uploadPath) {
        // The check runs on the remote URL built from the uploaded path. Clean and sensitive
        // results both delete a local "copy_" file through clearImg. An error leaves the file and
        // marks the row as failed, which reupload can retry.
        String photoUrl = uploaderUtil.getPhotoUrl(uploadPath);
        AliPicDiscernUtil.getInstance().aliyunPicCheck(photoUrl, new AliPicDiscernUtil.IAliPicCheckCallBack() {
            @Override
            public void onSuccess() {
                clearImg(uploadPath);
                changeRefreshData(uploadPath, false, false);
            }

            @Override
            public void onSensitive() {
                clearImg(uploadPath);
                changeRefreshData(uploadPath, true, false);
            }

            @Override
            public void onError() {
                changeRefreshData(uploadPath, false, true);
            }
        });
    }

    private void changeRefreshData(String uploadFilePath, boolean sensitive, boolean error) {
        // The row is found by newPath (case-insensitive), because upload callbacks report the
        // re-encoded path. Its flags are set, loading is cleared, its remote URL is stored, and
        // the matching record's uri is switched to that URL. If no row matches, currentPosition
        // stays 0 and row 0 is redrawn instead.
        int currentPosition = 0;
        for (int i = 0; i < refreshData.size(); i++) {
            if (refreshData.get(i).getNewPath().equalsIgnoreCase(uploadFilePath)) {
                refreshData.get(i).setSensitive(sensitive);
                refreshData.get(i).setErrorFlag(error);
                refreshData.get(i).setLoading(false);
                if (!TextUtils.isEmpty(uploadFilePath)) {
                    refreshData.get(i).setUploadUrl(uploaderUtil.getPhotoUrl(uploadFilePath));
                    changeDialogItemUrl(uploadFilePath);
                }
                currentPosition = i;
                break;
            }
        }
        int finalCurrentPosition = currentPosition;
        // The redraw runs 100 ms later through the main-thread handler, so it works even when this
        // is called from an upload callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemChanged(finalCurrentPosition);
            }
        }, 100);
    }

    private void changeDialogItemUrl(String uploadFilePath) {
        // Only the first record whose uri equals the local path changes. After this, uri holds the
        // remote URL that sendPhotoResult matches, while realUri keeps the local path.
        for (int i = 0; i < dialogItemImages.size(); i++) {
            DialogItemImage image = dialogItemImages.get(i);
            if (image.getUri().equalsIgnoreCase(uploadFilePath)) {
                String photoUrl = uploaderUtil.getPhotoUrl(uploadFilePath);
                image.setUri(photoUrl);
                break;
            }
        }
    }

    /**
     * Each message with what 100 carries one upload URL. URLs ending in ".mp4" are sent as video,
     * and all others, including an empty one, as a picture. The comment text is read when the
     * message is handled, not when it was queued.
     */
    private Handler uploadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 100) {
                String url = msg.getData().getString("uploadUrl");
                if (TextUtils.isEmpty(url) || !url.endsWith(".mp4")) {
                    getPresenter().sendFamilyPhoto(url, commentEt.getText().toString(), MessageConstance.SEND_PICTURE);
                } else {
                    getPresenter().sendFamilyPhoto(url, commentEt.getText().toString(), MessageConstance.SEND_VIDEO);
                }

            }
        }
    };

    private void checkBoxState() {
        // 发送之前先回复到对应的位置上
        for (int i = 0; i < dialogItemImages.size(); i++) {
            // A record whose uri is empty gets its realUri back. Each record is then inserted as a
            // new message, and saveMessage stores the generated id so sendPhotoResult can update
            // it later.
            if (TextUtils.isEmpty(dialogItemImages.get(i).getUri()) && !TextUtils.isEmpty(dialogItemImages.get(i).getRealUri())) {
                dialogItemImages.get(i).setUri(dialogItemImages.get(i).getRealUri());
            }
            saveMessage(i, dialogItemImages.get(i), false);
        }
        // Only rows that already have an upload URL are queued. The delay uses the row index i, so
        // skipped rows still take up their 200 ms slot.
        for (int i = 0; i < refreshData.size(); i++) {
            if (getPresenter() != null) {
                if (!TextUtils.isEmpty(refreshData.get(i).getUploadUrl())) {
                    Message msg = new Message();
                    msg.what = 100;
                    Bundle data = new Bundle();
                    data.putString("uploadUrl", refreshData.get(i).getUploadUrl());
                    msg.setData(data);
                    // For example, three rows queued at time T, with the last send more than 200
                    // ms old: row 0 goes at once and sets sendTime to T; row 1 sees a gap of 0,
                    // waits 200 ms and sets T+200; row 2 sees a negative gap and waits 400 ms. The
                    // sends land at T, T+200 and T+400.
                    if (SystemClock.uptimeMillis() - sendTime > 200) {
                        sendTime = SystemClock.uptimeMillis();
                        uploadHandler.sendMessage(msg);
                    } else {
                        sendTime = SystemClock.uptimeMillis() + i * 200;
                        uploadHandler.sendMessageDelayed(msg, i * 200);
                    }
                }
            }
        }
    }

    private void formatFile(List<String> uploadPhotos) {
        // Empty paths are skipped. A path ending in ".mp4" is uploaded as it is, and any other
        // path is re-encoded first.
        for (String path : uploadPhotos) {
            if (!TextUtils.isEmpty(path)) {
                int i = this.uploadPhotos.indexOf(path);
                if (path.endsWith(".mp4")) {
                    // 视频
                    formatVideo(path, i);
                } else {
                    // 图片
                    formatImg(path, i);
                }
            }
        }
    }

    private void formatVideo(String s, int i) {
        // Both the uri and the realUri are the video path. The view size is set only when
        // ImageFormatUtil returns a non-empty map. The upload starts right away on the calling
        // thread.
        DialogItemImage image = new DialogItemImage(3, s, s);

        Map<String, Integer> imageViewSize = ImageFormatUtil.getImageViewSize(this, s, false);
        if (!imageViewSize.isEmpty()) {
            image.setViewHeight(imageViewSize.get("height"));
            image.setViewWidth(imageViewSize.get("width"));
        }
        dialogItemImages.add(image);
        uploaderUtil.uploadPhotoFile(s);
    }

    private void formatImg(final String path, final int position) {
        // makeImg runs on the io scheduler with 1920 as its argument, and the result is handled on
        // the main thread, where the lists are changed safely with the rest of the UI code.
        Observable.just(path).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return !TextUtils.isEmpty(path);
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                return ImageFormatUtil.makeImg(path, 1920);
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String newPath) {
                DialogItemImage image;
                // An empty result means no re-encoded file exists, so the original is uploaded and
                // used as both the record's uri and its realUri.
                if (TextUtils.isEmpty(newPath)) {
                    image = new DialogItemImage(2, path, path);
                    uploaderUtil.uploadPhotoFile(path);
                } else {
                    // 替换掉adapter里的数据
                    for (int i = 0; i < refreshData.size(); i++) {
                        PhotoCommentBean bean = refreshData.get(i);
                        if (path.equalsIgnoreCase(bean.getUrl())) {
                            bean.setNewPath(newPath);
                        }
                    }
                    // uploadPhotos and newPath must point to the new file before its upload
                    // starts, or the upload callback would find no row for the reported path.
                    int index = uploadPhotos.indexOf(path);
                    if (index >= 0) {
                        uploadPhotos.set(index, newPath);
                    }
                    // EXIF data is copied from the original onto the re-encoded file. The record
                    // keeps the new file as its uri and the original as its realUri, which
                    // deletePhoto matches against.
                    ImageFormatUtil.setExif(path, newPath);
                    image = new DialogItemImage(2, newPath, path);
                    uploaderUtil.uploadPhotoFile(newPath);
                }

                // The view size is measured from the original path, not the re-encoded file.
                Map<String, Integer> imageViewSize = ImageFormatUtil.getImageViewSize(PhotoCommentActivity.this, path, true);
                if (!imageViewSize.isEmpty()) {
                    image.setViewHeight(imageViewSize.get("height"));
                    image.setViewWidth(imageViewSize.get("width"));
                }
                dialogItemImages.add(image);
            }
        });
    }

    public void saveMessage(int index, DialogItemImage item, boolean isUpdate) {
        // The entity takes its box, family and user ids from UserCache, and its other fields from
        // the item, with item.toString() as the content.
        if (item == null) {
            return;
        }
        MessageEntity entity = new MessageEntity();
        entity.setBoxId(String.valueOf(UserCache.getInstance().getBoxNum()));
        entity.setFamilyId(String.valueOf(UserCache.getInstance().getFamilyId()));
        String userId = String.valueOf(UserCache.getInstance().getUserId());
        entity.setUserId(userId);
        entity.setCreateTime(item.getTime());
        entity.setType(item.getShowPosition());
        entity.setContentType(item.getContentType());
        entity.setId(item.getId());
        entity.setStatus(item.getStatus());
        entity.setContent(item.toString());
        // An update relies on the item's id from an earlier insert. An insert writes the new id
        // back into dialogItemImages at index, so index must be the item's position in that list.
        if (isUpdate) {
            MessageDao.update(entity);
        } else {
            Long id = MessageDao.saveMessage(entity);
            dialogItemImages.get(index).setId(id);
        }

    }

    private void clearImg(final String path) {
        // Only paths containing "copy_" are deleted, on a thread from a new cached pool. A missing
        // file is skipped and the delete result is ignored.
        if (!TextUtils.isEmpty(path) && path.contains("copy_")) {
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            });
        }
    }
}
