/*
 * Asks the server for the box's working state through BaseModel and turns each response into a
 * verdict for the caller's callback. Each check method sends its own getBoxState request, and the
 * result arrives only inside the ICallBack, never as a return value. On any path a non-null
 * callback is invoked at most once, and a null callback is simply skipped. The common gate is a
 * SUCCESS code, then non-null data, then a passing CheckBindStateUtil.checkBindState, then a
 * non-null nested box state; failing any step yields the method's negative default. checkFunction
 * follows the same pattern for a per-type feature switch via checkFuntion.
 */
package com.prisaren.happyfamilyphone.baselibrary.util.help;

import com.prisaren.happyfamilyphone.baselibrary.R;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseModel;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateListBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.CheckBindStateUtil;

import java.util.List;

/**
 * 盒子工作状态帮助类封装
 */
public class BoxStateHelp {
    /**
     * 语音命令之前，检测盒子工作状态帮助类
     */
    public static void checkBoxStateBeforeVoiceCommand(List<Integer> allowStates, IVoiceCommandCheckCallBack callBack) {
        // Here allowStates is an allow list. A closed box always yields OFFLINE, with a toast
        // built from the box's own message plus the retry-later text. Otherwise a state found in
        // allowStates yields IDLE, and any other state yields BUSY with no toast. A null
        // allowStates therefore makes every non-closed box BUSY. Example, assuming neither value
        // equals BOX_STATE_CLOSE: with allowStates {1}, a reported 1 gives IDLE and a reported 4
        // gives BUSY.
        BaseModel.getInstance().getBoxState(new ICallBack<BaseResponse<BoxStateBean>>() {

            @Override
            public void onSuccess(BaseResponse<BoxStateBean> boxStateBeanBaseResponse) {
                if (boxStateBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS && boxStateBeanBaseResponse.getData() != null) {
                    // When the bind check fails, this method shows no toast of its own and reports
                    // OFFLINE.
                    if (CheckBindStateUtil.checkBindState(boxStateBeanBaseResponse.getData(), true)) {
                        if (boxStateBeanBaseResponse.getData().getBoxState() != null) {
                            if (boxStateBeanBaseResponse.getData().getBoxState().getState() == AppConstance.BOX_STATE_CLOSE) {
                                ToastHelp.showShort(boxStateBeanBaseResponse.getData().getBoxState().getMessage() + BaseApplication.getInstance().getResources().getString(R.string.retry_later));
                                if (callBack != null) {
                                    callBack.checkResult(SitaiState.SITAI_STATE_OFFLINE);
                                }
                            } else {
                                if (allowStates != null && allowStates.contains(boxStateBeanBaseResponse.getData().getBoxState().getState())) {
                                    if (callBack != null) {
                                        callBack.checkResult(SitaiState.SITAI_STATE_IDLE);
                                    }
                                } else {
                                    if (callBack != null) {
                                        callBack.checkResult(SitaiState.SITAI_STATE_BUSY);
                                    }
                                }
                            }
                        } else {
                            ToastHelp.showShort(R.string.box_state_error);
                            if (callBack != null) {
                                callBack.checkResult(SitaiState.SITAI_STATE_OFFLINE);
                            }
                        }
                    } else {
                        if (callBack != null) {
                            callBack.checkResult(SitaiState.SITAI_STATE_OFFLINE);
                        }
                    }
                } else {
                    // A non-success code, or success with null data, always ends as OFFLINE. The
                    // generic error toast is suppressed only for NO_ACTION.
                    if (boxStateBeanBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                        ToastHelp.showShort(R.string.box_state_error);
                    }
                    if (callBack != null) {
                        callBack.checkResult(SitaiState.SITAI_STATE_OFFLINE);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // errorMsg is ignored; the user sees only the generic network toast.
                ToastHelp.showShort(R.string.base_net_error);
                if (callBack != null) {
                    callBack.checkResult(SitaiState.SITAI_STATE_OFFLINE);
                }
            }
        });
    }

    /**
     * 检测盒子工作状态帮助类
     */
    public static void checkBoxState(List<Integer> states, ICheckCallBack callBack) {
        // Unlike the voice check, states is a block list here. A reported state found in states
        // shows the box's message and gives false; any other state gives true. A null states lets
        // every state pass. Example: with states {2,3}, a reported 3 toasts and gives false, while
        // a reported 1 gives true.
        BaseModel.getInstance().getBoxState(new ICallBack<BaseResponse<BoxStateBean>>() {

            @Override
            public void onSuccess(BaseResponse<BoxStateBean> boxStateBeanBaseResponse) {
                if (boxStateBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS && boxStateBeanBaseResponse.getData() != null) {
                    // A failed bind check yields false without a toast from this method.
                    if (CheckBindStateUtil.checkBindState(boxStateBeanBaseResponse.getData(), true)) {
                        if (boxStateBeanBaseResponse.getData().getBoxState() != null) {
                            if (states != null && states.contains(boxStateBeanBaseResponse.getData().getBoxState().getState())) {
                                ToastHelp.showShort(boxStateBeanBaseResponse.getData().getBoxState().getMessage() + BaseApplication.getInstance().getResources().getString(R.string.retry_later));
                                if (callBack != null) {
                                    callBack.checkResult(false);
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.checkResult(true);
                                }
                            }
                        } else {
                            ToastHelp.showShort(R.string.box_state_error);
                            if (callBack != null) {
                                callBack.checkResult(false);
                            }
                        }
                    } else {
                        if (callBack != null) {
                            callBack.checkResult(false);
                        }
                    }
                } else {
                    // As in the voice check, the error toast is skipped only when the code is
                    // NO_ACTION; the result is false either way.
                    if (boxStateBeanBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                        ToastHelp.showShort(R.string.box_state_error);
                    }
                    if (callBack != null) {
                        callBack.checkResult(false);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastHelp.showShort(R.string.base_net_error);
                if (callBack != null) {
                    callBack.checkResult(false);
                }
            }
        });
    }

    /**
     * Uses the same block-list rule as checkBoxState(states, callBack) but also passes
     * getMonitorSwitch() from the data with the verdict. Paths that have no usable box state pass
     * 0 as the switch instead.
     */
    public static void checkVideoBoxState(List<Integer> states, IVideoCheckCallBack callBack){
        BaseModel.getInstance().getBoxState(new ICallBack<BaseResponse<BoxStateBean>>() {

            @Override
            public void onSuccess(BaseResponse<BoxStateBean> boxStateBeanBaseResponse) {
                BoxStateBean boxStateBean = boxStateBeanBaseResponse.getData();
                if (boxStateBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS && boxStateBean != null) {
                    if (CheckBindStateUtil.checkBindState(boxStateBean, true)) {
                        BoxStateListBean.BoxStateBean boxState = boxStateBean.getBoxState();
                        if (boxState!= null) {
                            if (states != null && states.contains(boxState.getState())) {
                                ToastHelp.showShort(boxState.getMessage() + BaseApplication.getInstance().getResources().getString(R.string.retry_later));
                                if (callBack != null) {
                                    // Only a closed state that is also listed in states reaches
                                    // getFaimlyMember instead of checkResult. Callers must
                                    // therefore include BOX_STATE_CLOSE in states to receive it; a
                                    // closed state missing from states ends as checkResult(true,
                                    // monitorSwitch). The toast above is shown in both listed
                                    // cases.
                                    if(boxState.getState() == AppConstance.BOX_STATE_CLOSE){
                                        callBack.getFaimlyMember();

                                    }else {
                                        callBack.checkResult(false,boxStateBean.getMonitorSwitch());
                                    }
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.checkResult(true,boxStateBean.getMonitorSwitch());
                                }
                            }
                        } else {
                            ToastHelp.showShort(R.string.box_state_error);
                            if (callBack != null) {
                                callBack.checkResult(false,0);
                            }
                        }
                    } else {
                        if (callBack != null) {
                            callBack.checkResult(false,0);
                        }
                    }
                } else {
                    if (boxStateBeanBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                        ToastHelp.showShort(R.string.box_state_error);
                    }
                    if (callBack != null) {
                        callBack.checkResult(false,0);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastHelp.showShort(R.string.base_net_error);
                if (callBack != null) {
                    callBack.checkResult(false,0);
                }
            }
        });

    }



    /**
     * Reports raw box fields without judging them and never shows a toast, so messaging is left to
     * the caller. The first argument is true whenever a nested box state was received, whatever
     * its value. Every failure path passes false, 0, 0 and two empty strings.
     */
    public static void checkBoxState(ICheckBoxStateCallBack callBack) {
        BaseModel.getInstance().getBoxState(new ICallBack<BaseResponse<BoxStateBean>>() {

            @Override
            public void onSuccess(BaseResponse<BoxStateBean> boxStateBeanBaseResponse) {
                if (boxStateBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS && boxStateBeanBaseResponse.getData() != null) {
                    if (CheckBindStateUtil.checkBindState(boxStateBeanBaseResponse.getData(), true)) {
                        if (boxStateBeanBaseResponse.getData().getBoxState() != null) {
                            if (callBack != null) {
                                callBack.checkResult(true, boxStateBeanBaseResponse.getData().getBoxState().getState(), boxStateBeanBaseResponse.getData().getBoxState().getSubCode(), boxStateBeanBaseResponse.getData().getBoxState().getMessage(), boxStateBeanBaseResponse.getData().getBoxState().getJsonMsg());
                            }
                        } else {
                            if (callBack != null) {
                                callBack.checkResult(false, 0, 0, "", "");
                            }
                        }
                    } else {
                        if (callBack != null) {
                            callBack.checkResult(false, 0, 0, "", "");
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.checkResult(false, 0, 0, "", "");
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (callBack != null) {
                    callBack.checkResult(false, 0, 0, "", "");
                }
            }
        });
    }

    /**
     * Like the overload above, but it also passes monitorSwitch, distanceSwitch and roleName.
     * These three come from the data whenever the data is non-null, even after a failed bind check
     * or a non-success code. -1, -1 and "" are used only when there is no data at all or the
     * request fails. A bare null argument would be ambiguous between the two single-callback
     * overloads, so callers must pass a typed value.
     */
    public static void checkBoxState(ICheckStateCallBack checkStateCallBack) {
        BaseModel.getInstance().getBoxState(new ICallBack<BaseResponse<BoxStateBean>>() {

            @Override
            public void onSuccess(BaseResponse<BoxStateBean> boxStateBeanBaseResponse) {
                if (boxStateBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS && boxStateBeanBaseResponse.getData() != null) {
                    if (CheckBindStateUtil.checkBindState(boxStateBeanBaseResponse.getData(), true)) {
                        if (boxStateBeanBaseResponse.getData().getBoxState() != null) {
                            if (checkStateCallBack != null) {
                                checkStateCallBack.checkResult(true, boxStateBeanBaseResponse.getData().getBoxState().getState(), boxStateBeanBaseResponse.getData().getBoxState().getSubCode(), boxStateBeanBaseResponse.getData().getBoxState().getMessage(), boxStateBeanBaseResponse.getData().getBoxState().getJsonMsg(), boxStateBeanBaseResponse.getData().getMonitorSwitch(), boxStateBeanBaseResponse.getData().getDistanceSwitch(), boxStateBeanBaseResponse.getData().getRoleName());
                            }
                        } else {
                            if (checkStateCallBack != null) {
                                checkStateCallBack.checkResult(false, 0, 0, "", "", boxStateBeanBaseResponse.getData().getMonitorSwitch(), boxStateBeanBaseResponse.getData().getDistanceSwitch(), boxStateBeanBaseResponse.getData().getRoleName());
                            }
                        }
                    } else {
                        if (checkStateCallBack != null) {
                            checkStateCallBack.checkResult(false, 0, 0, "", "", boxStateBeanBaseResponse.getData().getMonitorSwitch(), boxStateBeanBaseResponse.getData().getDistanceSwitch(), boxStateBeanBaseResponse.getData().getRoleName());
                        }
                    }
                } else {
                    // The data is read even though the code is not SUCCESS, so switch values the
                    // server sent with an error still reach the caller.
                    BoxStateBean data = boxStateBeanBaseResponse.getData();
                    if (checkStateCallBack != null) {
                        if (data != null) {
                            checkStateCallBack.checkResult(false, 0, 0, "", "", data.getMonitorSwitch(), data.getDistanceSwitch(), data.getRoleName());
                        } else {
                            // 无数据时与请求失败返回相同的默认值
                            checkStateCallBack.checkResult(false, 0, 0, "", "", -1, -1, "");
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (checkStateCallBack != null) {
                    checkStateCallBack.checkResult(false, 0, 0, "", "", -1, -1, "");
                }
            }
        });
    }


    /**
     * For each response with a non-null callback, exactly one of these two methods runs. The int
     * argument carries getMonitorSwitch() or the 0 placeholder.
     */
    public interface IVideoCheckCallBack {
        void checkResult(boolean result,int sitchState);
        void getFaimlyMember();
    }

    /**
     * Receives true only when a bind-checked box state is outside the caller's block list; every
     * error path gives false.
     */
    public interface ICheckCallBack {
        void checkResult(boolean result);
    }

    public interface IVoiceCommandCheckCallBack {
        void checkResult(SitaiState state);
    }

    /**
     * 盒子设备状态回调
     */
    public interface ICheckBoxStateCallBack {
        void checkResult(boolean isIdle, int state, int subCode, String msg, String jsonMsg);
    }

    /**
     * 盒子语音交互时： 盒子设备状态
     */
    public enum SitaiState {
        SITAI_STATE_OFFLINE,      //离线
        SITAI_STATE_IDLE,         //空闲
        SITAI_STATE_BUSY,         //工作中
        SITAI_STATE_UNKNOWN,      //未知
    }

    /**
     * Asks the server whether the feature named by type may be used. Only data equal to 1 counts
     * as enabled. Any other value shows function_not_used and gives false. An error code or null
     * data gives false with no toast, and a network failure gives false after the network toast.
     * Example: data 0 toasts and gives false; data 1 gives true.
     */
    public static void checkFunction(String type, ICheckFunctionCallBack callBack) {
        BaseModel.getInstance().checkFuntion(new ICallBack<BaseResponse<Integer>>() {
            @Override
            public void onSuccess(BaseResponse<Integer> integerBaseResponse) {
                if (integerBaseResponse.getErrorCode() == ResponseCode.SUCCESS && integerBaseResponse.getData() != null) {
                    // The null check above is required because comparing with 1 unboxes the
                    // Integer, which would throw on null.
                    if (integerBaseResponse.getData() == 1) {
                        if (callBack != null) {
                            callBack.checkResult(true);
                        }
                    } else {
                        ToastHelp.showShort(R.string.function_not_used);
                        if (callBack != null) {
                            callBack.checkResult(false);
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.checkResult(false);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastHelp.showShort(R.string.base_net_error);
                if (callBack != null) {
                    callBack.checkResult(false);
                }
            }
        }, type);
    }

    public interface ICheckFunctionCallBack {
        void checkResult(boolean result);
    }


    public interface ICheckStateCallBack {
        /**
         * checkBoxState fills the last argument from getRoleName().
         */
        void checkResult(boolean result, int state, int subCode, String msg, String jsonMsg, int monitorSwitch, int distanceSwitch, String roleId);
    }
}
