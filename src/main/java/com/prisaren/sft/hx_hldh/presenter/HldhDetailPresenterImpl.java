/*
 * Loads a video item's detail page, its grow-plan list and its favourite state through model
 * singletons, and turns each response into calls on a view. Starting or stopping playback on the
 * paired box is sent as a RongTools message. A start must first pass PageJumpHelp authentication
 * and then a BoxStateHelp check. Both start and stop then re-read the play state, so a command the
 * box already reports is not sent again. The only shared state is the soft reference to the view,
 * which every callback re-checks because responses can arrive after detachView or after the view
 * is reclaimed.
 */
package com.prisaren.sft.hx_hldh.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.constance.MessageConstance;
import com.prisaren.happyfamilyphone.baselibrary.event.CollectRefreshEvent;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.CollectListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhDetailsBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.ISendMessageCallback;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.bean.ContentsBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.help.BoxStateHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.help.PageJumpHelp;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.bean.HldhDetailIntroBean;
import com.prisaren.sft.hx_hldh.contract.HldhDetailContract;
import com.prisaren.sft.hx_hldh.model.HldhModel;
import com.prisaren.sft.hx_hldh.model.KcModel;
import com.prisaren.sft.hx_hldh.util.Util;

import io.rong.imlib.model.Message;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the presenter side of HldhDetailContract. attachView must be called before any load,
 * since results that arrive while no view is attached are dropped.
 */
public class HldhDetailPresenterImpl implements HldhDetailContract.HldhDetailPresenter {
    /**
     * Soft reference, so the presenter does not keep the view alive. It is null before attachView
     * and after detachView, and get() may return null at any time, hence the double check before
     * each view call.
     */
    private SoftReference<HldhDetailContract.HldhDetailView> mView;
    @Override
    public void attachView(HldhDetailContract.HldhDetailView view) {
        // Each attach wraps the view in a new reference, replacing any earlier one.
        this.mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        // Clears and drops the reference, so callbacks still in flight find no view and skip their
        // view calls. Toasts that are not guarded by the view check can still appear.
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    /**
     * Shows the grow-plan section only when the query succeeds and returns a non-empty contents
     * list. A success with null data, an empty list, an error code or a network failure all hide
     * it.
     */
    @Override
    public void loadGrowPlanData(String videoId, String lableHb) {
        KcModel.getInstance().growthTeachQuery(lableHb, videoId, new ICallBack<BaseResponse<ContentsBean>>() {
            @Override
            public void onSuccess(BaseResponse<ContentsBean> baseResponse) {
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (baseResponse.getData() != null && baseResponse.getData().getContentsList() != null && baseResponse.getData().getContentsList().size() > 0) {
                        if (mView != null && mView.get() != null) {
                            mView.get().showGrowPlan(true);
                            mView.get().initGrowPlanData(baseResponse.getData());
                        }
                    } else {
                        if (mView != null && mView.get() != null) {
                            mView.get().showGrowPlan(false);
                        }
                    }
                } else {
                    if (mView != null && mView.get() != null) {
                        mView.get().showGrowPlan(false);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (mView != null && mView.get() != null) {
                    mView.get().showGrowPlan(false);
                }
            }
        });
    }

    /**
     * Shows a loading state, fetches details for the type and code, and routes the result. Data
     * goes through formatData, a success without data shows showErrorPage(true) with a toast, and
     * a network failure goes to netError.
     */
    @Override
    public void loadPageData(final String type, String code) {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        HldhModel.getInstance().getHldhData(type, code, new ICallBack<BaseResponse<HldhDetailsBean>>() {
            @Override
            public void onSuccess(BaseResponse<HldhDetailsBean> response) {
                if (mView != null && mView.get() != null) {
                    // Loading is dismissed before the code is inspected, so every branch below
                    // ends with it hidden, including NO_ACTION, which does nothing else.
                    mView.get().dismissLoading();
                }
                if (response.getErrorCode() == ResponseCode.SUCCESS) {
                    if (response.getData() != null) {
                        //解析数据
                        formatData(response.getData(), type);
                    } else {
                        if (mView != null && mView.get() != null) {
                            ToastHelp.showShort(R.string.base_response_no_data);
                            mView.get().showErrorPage(true);
                        }
                    }
                } else if (response.getErrorCode() != ResponseCode.NO_ACTION) {
                    // Error code -101 closes the page after a delay instead of showing an error
                    // page. Any other code that is neither SUCCESS nor NO_ACTION shows
                    // showErrorPage(false).
                    if (response.getErrorCode() == -101){
                        if (mView != null && mView.get() != null) {
                            mView.get().finishPageDelay();
                        }
                    } else {
                        if (mView != null && mView.get() != null) {
                            mView.get().showErrorPage(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                netError();
            }
        });
    }

    /**
     * Reads the box play state for an id and reports it to the view as an integer button state.
     * Only a successful, non-empty, all-digit string is parsed, so data "2" gives 2. Null, "" or
     * "on", an error code or a network failure all fall back to 0.
     */
    @Override
    public void getPlayState(final String id) {
        getPlayState(id, new ICallBack<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> response) {
                if (response.getErrorCode() == ResponseCode.SUCCESS) {//能够获取状态
                    if (!TextUtils.isEmpty(response.getData()) && TextUtils.isDigitsOnly(response.getData())) {//数据格式正确
                        //更新按钮状态
                        if (mView != null && mView.get() != null) {
                            mView.get().updateBtnState(Integer.parseInt(response.getData()), id);
                        }
                    } else {//数据格式不正确，默认状态未开，置0
                        //更新按钮状态
                        if (mView != null && mView.get() != null) {
                            mView.get().updateBtnState(0, id);
                        }
                    }
                } else {//默认状态未开，置0
                    //更新按钮状态
                    if (mView != null && mView.get() != null) {
                        mView.get().updateBtnState(0, id);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                //默认状态未开，置0
                if (mView != null && mView.get() != null) {
                    mView.get().updateBtnState(0, id);
                }
            }
        });
    }

    /**
     * Entry point of the play button. closeOrOpen 2 requests a start and must pass authentication
     * and a box-state check first. Any other value goes straight to controlPlayReal, where only 0
     * leads to a stop message. The loading state shown here is dismissed by whichever branch ends
     * the flow.
     */
    @Override
    public void controlPlay(String payType, int freeWatch, final String id, final String resId, final String programType, final String programSetName, final int closeOrOpen) {
        //判空
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        if (closeOrOpen == 2) {//启播需要鉴权
            // freeWatch is passed as a string, and PageJumpHelp decides from payType whether a
            // dialog is needed.
            PageJumpHelp.getInstance().authenty(payType, id, freeWatch + "", PageJumpHelp.getInstance().isNeedDialog(payType), new PageJumpHelp.IAuthentyRequestCallBack() {
                @Override
                public void onSuccess() {
                    checkState(id, resId, programType, programSetName, closeOrOpen);
                }

                // The payType here is the int given to the callback, which hides the method's
                // String payType; this int is what getGoodsId receives below.
                @Override
                public void onFail(String failMsg, int payType, boolean isOemDesigned) {
                    if (isOemDesigned) {//oem定制端，鉴权失败
                        if (mView != null && mView.get() != null) {
                            mView.get().dismissLoading();
                            mView.get().updateBtnState(0, id);
                        }
                        if (mView != null && mView.get() != null) {
                            mView.get().oemAuthentyFail(failMsg);
                        }
                    } else {//非oem定制端，鉴权失败，读取当前课游需要购买的商品id
                        PageJumpHelp.getInstance().getGoodsId(payType + "", id, new PageJumpHelp.IRequestCallBack() {
                            @Override
                            public void onSuccess(String goodsUrl) {
                                // The purchase page opens only while a view is still attached;
                                // otherwise the goods url is dropped.
                                if (mView != null && mView.get() != null) {
                                    mView.get().dismissLoading();
                                    mView.get().updateBtnState(0, id);
                                    //打开购买商品的页面
                                    PageJumpHelp.getInstance().jump2PayWeb(goodsUrl, BaseApplication.getInstance().getResources().getString(R.string.pay_title));
                                }
                            }

                            @Override
                            public void onFail() {
                                //获取商品id失败
                                ToastHelp.showShort(R.string.base_net_error);
                                controlPlayError(id);
                            }
                        });
                    }
                }

                @Override
                public void onError() {
                    //网络错误
                    controlPlayError(id);
                }
            });
        } else {//关播不需要鉴权
            controlPlayReal(id, resId, programType, programSetName, closeOrOpen);
        }
    }

    /**
     * Re-reads the box play state just before sending, so a command the box is already in is not
     * sent twice. Trace: closeOrOpen 2 with state "0" sends a start, while state "1" only sets the
     * button to 2. closeOrOpen 0 with state "0" sets the button to 0, and any other state sends a
     * stop. States are compared as text, so any value other than "0" counts as playing.
     */
    private void controlPlayReal(final String uuid, final String resId, final String programType, final String programSetName, final int closeOrOpen) {
        //获取机顶盒状态
        getPlayState(uuid, new ICallBack<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> stringBaseResponse) {
                if (stringBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    // Null or empty data counts as "0", meaning not playing.
                    String state = TextUtils.isEmpty(stringBaseResponse.getData()) ? "0" : stringBaseResponse.getData();
                    if (closeOrOpen == 0) {
                        if (state.equals("0")) {//已经关闭播放，无需重复关闭
                            if (mView != null && mView.get() != null) {
                                mView.get().dismissLoading();
                                mView.get().updateBtnState(0, uuid);
                            }
                        } else {//关闭播放
                            controlPlay(uuid, resId, programType, programSetName, true);
                        }
                    } else if (closeOrOpen == 2) {
                        if (state.equals("0")) {//已经关闭播放，开始播放
                            controlPlay(uuid, resId, programType, programSetName, false);
                        } else {//已经开始播放，无需重复开始播放
                            if (mView != null && mView.get() != null) {
                                mView.get().dismissLoading();
                                mView.get().updateBtnState(2, uuid);
                            }
                        }
                    } else {
                        //其它状态返回，认为出错，关闭加载状态
                        if (mView != null && mView.get() != null) {
                            mView.get().dismissLoading();
                        }
                        //出错提醒
                        ToastHelp.showShort(R.string.hldh_control_error);
                    }
                } else {
                    // When the state cannot be read, the requested command is sent anyway, on the
                    // assumption that the box is in the opposite state. NO_ACTION only dismisses
                    // the loading state and sends nothing.
                    if (stringBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                        if (closeOrOpen == 2) {
                            //认为未开始播放，发送播放信息
                            controlPlay(uuid, resId, programType, programSetName, false);
                        } else if (closeOrOpen == 0) {
                            //认为已开始播放，发送关闭信息
                            controlPlay(uuid, resId, programType, programSetName, true);
                        } else {
                            if (mView != null && mView.get() != null) {
                                mView.get().dismissLoading();
                            }
                            //出错提醒
                            ToastHelp.showShort(R.string.hldh_control_error);
                        }
                    } else {
                        if (mView != null && mView.get() != null) {
                            mView.get().dismissLoading();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                // A network failure uses the same fallback as an error code. The difference is
                // that an unknown closeOrOpen shows the network error toast instead of the control
                // error.
                if (2 == closeOrOpen) {
                    //认为未开始播放，发送播放信息
                    controlPlay(uuid, resId, programType, programSetName, false);
                } else if (closeOrOpen == 0) {
                    //认为已开始播放，发送关闭信息
                    controlPlay(uuid, resId, programType, programSetName, true);
                } else {
                    if (mView != null && mView.get() != null) {
                        mView.get().dismissLoading();
                    }
                    ToastHelp.showShort(R.string.base_net_error);
                }
            }
        });
    }

    /**
     * Sends the start or stop command to the box number held in UserCache, converted to a string
     * as the target. A stop carries only videoId. A start also carries resourceId, programType and
     * programSetName; with programType "PG", for example, resourceId is sent as "" whatever resId
     * was. Once the message is sent, the button shows 1 for a start and 0 for a stop.
     */
    private void controlPlay(final String uuid, String resourceId, String programType, String programSetName, final boolean isClose) {
        // This overload takes a boolean, so the calls in controlPlayReal resolve here and not to
        // the public seven-argument controlPlay.
        int cmd = isClose ? MessageConstance.REFUSE_PROGRAM : MessageConstance.REQUEST_PROGRAM;
        //App发送指定的box盒编号的透传信息控制播放
        JSONObject object = new JSONObject();
        object.put("videoId", uuid);
        if (!isClose) {
            //添加资源id，如果是普教(PG)，资源id为空
            object.put("resourceId", "PG".equals(programType) ? "" : resourceId);
            //添加视频类型
            object.put("programType", programType);
            //添加课程名称
            object.put("programSetName", programSetName);
        }
        RongTools.getInstance().sendMessage(UserCache.getInstance().getBoxNum() + "", cmd, object.toString(), new ISendMessageCallback() {
            @Override
            public void onSuccess(Message message) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                    mView.get().updateBtnState(!isClose ? 1 : 0, uuid);
                }
            }

            @Override
            public void onFailure(String s) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
                ToastHelp.showShort(R.string.base_net_error);
            }
        });
    }

    /**
     * Shared by the public getPlayState and controlPlayReal, so both read the same state source
     * and differ only in how they handle the result.
     */
    private void getPlayState(String uuid, ICallBack<BaseResponse<String>> callBack) {
        HldhModel.getInstance().getPlayState(uuid, callBack);
    }

    /**
     * Hides loading and shows showErrorPage(false) with a network toast. Nothing happens, not even
     * the toast, when the view is gone.
     */
    private void netError() {
        if (mView != null && mView.get() != null) {
            mView.get().dismissLoading();
            mView.get().showErrorPage(false);
            ToastHelp.showShort(R.string.base_net_error);
        }
    }

    /**
     * Normalises the details into a list of episodes. A multi-episode item uses its child list as
     * is. A single item is copied field by field into one HldhDetailBean, so the view handles both
     * cases alike. Fields not copied here, such as airtime, age, program and ace, reach the view
     * only through formatIntro.
     */
    private void formatData(HldhDetailsBean detailsBean, String type) {
        List<HldhDetailsBean.HldhDetailBean> detailBeanList = new ArrayList<>();
        if (detailsBean.getChilds() != null && detailsBean.getChilds().size() > 0) {//多集
            detailBeanList.addAll(detailsBean.getChilds());
        } else {//单集
            HldhDetailsBean.HldhDetailBean detailBean = new HldhDetailsBean.HldhDetailBean();
            detailBean.setArea(detailsBean.getArea());
            detailBean.setCode(detailsBean.getCode());
            detailBean.setTitle(detailsBean.getTitle());
            detailBean.setSubTitle(detailsBean.getSubTitle());
            detailBean.setDescription(detailsBean.getDescription());
            detailBean.setVideoClass(detailsBean.getVideoClass());
            detailBean.setVimage(detailsBean.getVimage());
            detailBean.setHimage(detailsBean.getHimage());
            detailBean.setContentId(detailsBean.getContentId());
            detailBean.setContentUuid(detailsBean.getContentUuid());
            detailBean.setLanguage(detailsBean.getLanguage());
            detailBean.setType(detailsBean.getType());
            detailBean.setFreeWatch(detailsBean.getFreeWatch());
            detailBean.setPayType(detailsBean.getPayType());
            detailBean.setVideoUrl(detailsBean.getVideoUrl());
            detailBeanList.add(detailBean);
        }
        String resourceId;
        // Types "PG" and "CP" get an empty resource id, and any other type uses the item's
        // contentId. It is stored on the view before the list is loaded. Separately, the start
        // message blanks resourceId only for programType "PG".
        if (type.equals("PG") || type.equals("CP")) {
            resourceId = "";
        } else {
            resourceId = detailsBean.getContentId();
        }
        if (mView != null && mView.get() != null) {
            mView.get().setResourceId(resourceId);
            if (detailBeanList.size() > 0) {
                mView.get().loadPageData(detailBeanList, formatIntro(detailsBean));
            } else {
                ToastHelp.showShort(R.string.base_response_no_data);
                mView.get().showErrorPage(true);
            }
        }
    }

    /**
     * Builds the introduction block from top-level fields. Description becomes intro, airtime
     * becomes year, videoClass becomes type and himage becomes the favourite image, while ace is
     * reshaped by Util.formatAceList. A null bean yields an empty intro object rather than null.
     */
    private HldhDetailIntroBean formatIntro(HldhDetailsBean detailsBean) {
        HldhDetailIntroBean introBean = new HldhDetailIntroBean();
        if (detailsBean != null) {
            introBean.setArea(detailsBean.getArea());
            introBean.setTitle(detailsBean.getTitle());
            introBean.setIntro(detailsBean.getDescription());
            introBean.setYear(detailsBean.getAirtime());
            introBean.setLanguage(detailsBean.getLanguage());
            introBean.setAge(detailsBean.getAge());
            introBean.setType(detailsBean.getVideoClass());
            introBean.setProgram(detailsBean.getProgram());
            introBean.setAce(Util.formatAceList(detailsBean.getAce()));
            introBean.setCollectImgUrl(detailsBean.getHimage());
        }
        return introBean;
    }

    /**
     * Common failure exit for the start flow: it resets the button to 0 and hides loading but
     * shows no message. Callers add a toast where one is needed.
     */
    private void controlPlayError(String id) {
        if (mView != null && mView.get() != null) {
            mView.get().updateBtnState(0, id);
            mView.get().dismissLoading();
        }
    }

    /**
     * Runs only after authentication succeeds. It passes eleven box states to
     * BoxStateHelp.checkBoxState and continues to controlPlayReal only when the check succeeds;
     * otherwise it resets the button through controlPlayError.
     */
    private void checkState(final String id, final String resId, final String programType, final String programSetName, final int closeOrOpen) {
        //需要检查的机顶盒状态
        List<Integer> criticState = new ArrayList<>();
        criticState.add(AppConstance.BOX_STATE_CLOSE);
        criticState.add(AppConstance.BOX_STATE_USE);
        criticState.add(AppConstance.BOX_STATE_VIDEO_CALL);
        criticState.add(AppConstance.BOX_STATE_EYESHIELD);
        criticState.add(AppConstance.BOX_STATE_SLEEP);
        criticState.add(AppConstance.BOX_STATE_CLOSEBOX);
        criticState.add(AppConstance.BOX_STATE_DRINKWATERE);
        criticState.add(AppConstance.BOX_STATE_BRUSH);
        criticState.add(AppConstance.BOX_STATE_CLASS);
        criticState.add(AppConstance.BOX_STATE_EAT);
        criticState.add(AppConstance.BOX_STATE_CAMERA);
        BoxStateHelp.checkBoxState(criticState, new BoxStateHelp.ICheckCallBack() {
            @Override
            public void checkResult(boolean checkSuccess) {
                if (checkSuccess) {
                    controlPlayReal(id, resId, programType, programSetName, closeOrOpen);
                } else {
                    controlPlayError(id);
                }
            }
        });
    }

    /**
     * The item counts as a favourite only when the query succeeds with data whose count is above
     * 0. Any other outcome, including a network failure, shows it as not a favourite.
     */
    @Override
    public void queryCollect(int contentId) {
        HldhModel.getInstance().queryCollect(contentId, new ICallBack<BaseResponse<CollectListBean>>() {
            @Override
            public void onSuccess(BaseResponse<CollectListBean> baseResponse) {
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS && baseResponse.getData() != null && baseResponse.getData().getCount() > 0) {
                    if (mView != null && mView.get() != null) {
                        mView.get().updateCollectState(true);
                    }
                } else {
                    if (mView != null && mView.get() != null) {
                        mView.get().updateCollectState(false);
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                if (mView != null && mView.get() != null) {
                    mView.get().updateCollectState(false);
                }
            }
        });
    }

    /**
     * On success, updates the view, posts CollectRefreshEvent(true) on the default EventBus and
     * shows a toast; the event and toast go out even when the view is gone. On an error code, the
     * server message is shown, falling back to a generic failure text when that message is null or
     * empty.
     */
    @Override
    public void collect(CollectListBean.CollectBean bean) {
        HldhModel.getInstance().collect(bean, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (mView != null && mView.get() != null) {
                        mView.get().updateCollectState(true);
                    }
                    EventBus.getDefault().post(new CollectRefreshEvent(true));
                    ToastHelp.showShort(R.string.collect_success);
                } else {
                    if (TextUtils.isEmpty(baseResponse.getErrorMsg())) {
                        ToastHelp.showShort(R.string.collect_failed);
                    } else {
                        ToastHelp.showShort(baseResponse.getErrorMsg());
                    }
                }
            }

            // A network failure shows its toast only while a view is attached, unlike the
            // error-code path above.
            @Override
            public void onFailure(String s) {
                if (mView != null && mView.get() != null) {
                    ToastHelp.showShort(R.string.collect_failed);
                }
            }
        });
    }

    /**
     * Mirrors collect: a success marks the item as not a favourite and posts the same
     * CollectRefreshEvent(true), so subscribers receive an identical event for adding and for
     * removing.
     */
    @Override
    public void cancelCollect(int id, String collectType) {
        HldhModel.getInstance().cancelCollect(id, collectType, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (mView != null && mView.get() != null) {
                        mView.get().updateCollectState(false);
                    }
                    EventBus.getDefault().post(new CollectRefreshEvent(true));
                    ToastHelp.showShort(R.string.collect_cancel_success);
                } else {
                    if (TextUtils.isEmpty(baseResponse.getErrorMsg())) {
                        ToastHelp.showShort(R.string.collect_cancel_failed);
                    } else {
                        ToastHelp.showShort(baseResponse.getErrorMsg());
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                if (mView != null && mView.get() != null) {
                    ToastHelp.showShort(R.string.collect_cancel_failed);
                }
            }
        });
    }
}
