/*
 * Routes a scanned QR string to one of four flows (a purchase link, a product link, a family dance
 * link, or a device bind) by testing which URL fragment it contains. The purchase flow reads
 * familyId, boxId and goodsId from the URL and compares the family with the cached one. If they
 * differ, it asks the server about that family, and on status "1" the view is handed the ids so
 * that changeFamily can switch the user's family, rewrite the user cache, post home refresh events
 * and go on to payment. The bind flow takes a serial number, runs a version check, then joinBox
 * binds the device, fills the cache and picks the next screen from the cached role and baby. Every
 * view call first checks the soft reference, and most failures restart the scanner so the user can
 * scan again.
 */
package com.prisaren.happyfamilyphone.login.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.help.EvmHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BindInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyStateBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.MemberListInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.help.UrlHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.help.VersionControllHelp;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.contract.ScanBindContract;
import com.prisaren.happyfamilyphone.login.model.BindModel;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.math.BigInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * 扫码绑定presenter
 */
public class ScanBindPresenterImpl implements ScanBindContract.ScanBindPresenter {

    /**
     * Cleared and nulled by detachView, and its referent may also be collected. So each
     * asynchronous callback checks both the reference and get() before touching the view, and when
     * no view remains only toasts and cache writes happen.
     */
    private SoftReference<ScanBindContract.ScanBindView> mView;
    /**
     * Fields rather than locals because the checkFamilyId callback, which runs later, passes these
     * values on to the view's changeFamily. Each purchase scan overwrites them while parsing.
     */
    private String familyId = "";
    private String boxId = "";

    @Override
    public void attachView(ScanBindContract.ScanBindView view) {
        // Must be called before bindDevice for any navigation or loading UI to appear.
        mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        // The null check makes a second detachView call a no-op.
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void bindDevice(String deviceNum) {
        // Branch order matters: the first fragment that matches wins. Anything not matching the
        // three URL fragments falls through to bind(), which still rejects it unless it carries a
        // serial number and contains the EvmHelp host.
        if (TextUtils.isEmpty(deviceNum)) {
            ToastHelp.showShort(R.string.scan_bind_scan_error);
            if (mView != null && mView.get() != null) {
                mView.get().restartScan();
            }
        } else if (deviceNum.contains("familyapp.example/webu/purchaseGoods/")) {
            /*支付一键购买*/
            pay(deviceNum);
        } else if (deviceNum.contains("familyapp.example/refMobile/hjhMall/#/toyDetails")) {
            /*商品专属二维码一键购买*/
            shop(deviceNum);

        } else if (deviceNum.contains("familyapp.example/familyDance")) {
            // The whole scanned string is forwarded to the dance page unparsed.
            if (mView != null && mView.get() != null){
                mView.get().jump2FamilyDance(deviceNum);
            }
        } else {
            /*一键绑定*/
            bind(deviceNum);

        }

    }

    /**
     * Reached through the view after pay() gets status "1" for a different family. result is the
     * original purchase scan and is only passed through to jump2Pay.
     */
    @Override
    public void changeFamily(String familyId, String boxId, final String result) {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        BindModel.getInstance().changeFamily(familyId, boxId, new ICallBack<BaseResponse<MemberListInfoBean.MemberInfoBean>>() {
            @Override
            public void onSuccess(BaseResponse<MemberListInfoBean.MemberInfoBean> memberInfoBeanBaseResponse) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
                // Success needs error code 0 and non-null data. When the member has no baby, every
                // baby field is reset to -1 or "" so that the previous family's baby values are
                // not left in the cache.
                if (memberInfoBeanBaseResponse.getErrorCode() == 0 && memberInfoBeanBaseResponse.getData() != null) {
                    UserCache.getInstance().saveIsAdmin(memberInfoBeanBaseResponse.getData().getIsAdmin());
                    UserCache.getInstance().saveFamilyId(memberInfoBeanBaseResponse.getData().getFamilyId());
                    UserCache.getInstance().saveFamilyRoleId(memberInfoBeanBaseResponse.getData().getRoleId());
                    UserCache.getInstance().saveBoxNum(memberInfoBeanBaseResponse.getData().getBoxNum());
                    UserCache.getInstance().saveUserName(memberInfoBeanBaseResponse.getData().getUserName());
                    UserCache.getInstance().saveUserIcon(memberInfoBeanBaseResponse.getData().getUserImg());
                    UserCache.getInstance().saveFamilyName(memberInfoBeanBaseResponse.getData().getFamilyName());
                    UserCache.getInstance().saveBoxCount(memberInfoBeanBaseResponse.getData().getBoxCount());
                    UserCache.getInstance().saveBabyId(memberInfoBeanBaseResponse.getData().getBaby() != null ? memberInfoBeanBaseResponse.getData().getBaby().getBabyUid() : -1);
                    UserCache.getInstance().saveBabyBirthday(memberInfoBeanBaseResponse.getData().getBaby() != null ? memberInfoBeanBaseResponse.getData().getBaby().getBabyBirthday() : "");
                    UserCache.getInstance().saveBabyAge(memberInfoBeanBaseResponse.getData().getBaby() != null ? memberInfoBeanBaseResponse.getData().getBaby().getAge() : "");
                    UserCache.getInstance().saveBabyName(memberInfoBeanBaseResponse.getData().getBaby() != null ? memberInfoBeanBaseResponse.getData().getBaby().getBabyName() : "");
                    UserCache.getInstance().saveBabySex(memberInfoBeanBaseResponse.getData().getBaby() != null ? memberInfoBeanBaseResponse.getData().getBaby().getBabySex() : -1);
                    UserCache.getInstance().saveBabyIcon(memberInfoBeanBaseResponse.getData().getBaby() != null ? memberInfoBeanBaseResponse.getData().getBaby().getBabyImg() : "");
                    ToastHelp.showShort(R.string.member_list_change_success);
                    //通知home切换数据
                    BaseEvent homeRefreshEvent = new BaseEvent<>();
                    homeRefreshEvent.setFlag("homeRefresh");
                    EventBus.getDefault().post(homeRefreshEvent);

                    BaseEvent homeDataRefreshEvent = new BaseEvent<>();
                    homeDataRefreshEvent.setFlag("homeDataRefresh");
                    EventBus.getDefault().post(homeDataRefreshEvent);

                    // Navigation happens only after the cache is rewritten and the events are
                    // posted, so the payment page sees the new family.
                    if (mView != null && mView.get() != null) {
                        mView.get().jump2Pay(result);
                    }
                } else if (memberInfoBeanBaseResponse.getErrorCode() != 100 && mView != null && mView.get() != null) {
                    mView.get().restartScan();
                }
            }

            @Override
            public void onFailure(String msg) {
                // Dismisses the loading view, restarts the scanner and shows the network toast,
                // the same steps as netError().
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                    mView.get().restartScan();
                }
                ToastHelp.showShort(R.string.base_net_error);
            }
        });

    }

    /**
     * 购买绑定商品二维码
     *
     * @param result
     */
    private void shop(String result) {
        // With a family, the scan goes straight to the shop page. Otherwise the user is sent to
        // bind first, with the scan_shop_bind text as the reason.
        if (DialogUtil.checkFamily()) {
            if (mView != null && mView.get() != null) {
                mView.get().jump2Shop(result);
            }
        } else {
            if (mView != null && mView.get() != null) {
                mView.get().jump2Bind(BaseApplication.getInstance().getResources().getString(R.string.scan_shop_bind));
            }
        }
    }

    /**
     * 一键购买
     *
     * @param result
     */
    private void pay(final String result) {
        // Without a family the purchase is not attempted, and the view's actionUnbind is called
        // instead.
        if (DialogUtil.checkFamily()) {
            String goodsId = "";
            try {
                // The URL is parsed again for each parameter. If parsing throws, the assignments
                // that follow are skipped and goodsId stays "", so the emptiness check below
                // rejects the scan whichever parse failed.
                familyId = UrlHelp.createUrl(result).compile().getParameter("familyId");
                boxId = UrlHelp.createUrl(result).compile().getParameter("boxId");
                goodsId = UrlHelp.createUrl(result).compile().getParameter("goodsId");
            } catch (UnsupportedEncodingException e) {
                Log.i("scan pay :", "url error ----- " + e.getMessage());
            }

            // All three parameters are required. A missing one shows the scan error and restarts
            // the scanner.
            if (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(goodsId) || TextUtils.isEmpty(boxId)) {
                ToastHelp.showShort(R.string.scan_bind_scan_error);
                if (mView != null && mView.get() != null) {
                    mView.get().restartScan();
                }
                return;
            }
            // The digits-only test guards the number parse. A familyId with any other character is treated
            // as a bad scan.
            if (TextUtils.isDigitsOnly(familyId) ) {
                // BigInteger handles digit strings of any length without overflow, and it ignores
                // leading zeros. For example, a scanned "0012" equals a cached family id of 12 and
                // goes straight to payment.
                if (!new BigInteger(familyId).equals(BigInteger.valueOf(UserCache.getInstance().getFamilyId()))) {
                    if (mView != null && mView.get() != null) {
                        mView.get().showLoading();
                    }
                    // The server is consulted only when the scanned family differs from the cached
                    // one.
                    BindModel.getInstance().checkFamilyId(familyId, new ICallBack<BaseResponse<FamilyStateBean>>() {
                        @Override
                        public void onSuccess(final BaseResponse<FamilyStateBean> familyStateResponse) {
                            if (mView != null && mView.get() != null) {
                                mView.get().dismissLoading();
                            }
                            if (familyStateResponse.getErrorCode() == 0 && familyStateResponse.getData() != null) {
                                if (!TextUtils.isEmpty(familyStateResponse.getData().getStatus())) {
                                    // Status "1" hands the parsed ids and the scan to the view's
                                    // changeFamily. Any other non-empty status sends the user to
                                    // bind with the scan_pay_bind text, and an empty status counts
                                    // as a bad scan.
                                    if (familyStateResponse.getData().getStatus().equals("1")) {
                                        if (mView != null && mView.get() != null) {
                                            mView.get().changeFamily(familyId, boxId, result);
                                        }
                                    } else {
                                        if (mView != null && mView.get() != null) {
                                            mView.get().jump2Bind(BaseApplication.getInstance().getResources().getString(R.string.scan_pay_bind));
                                        }
                                    }
                                } else {
                                    ToastHelp.showShort(R.string.scan_bind_scan_error);
                                    if (mView != null && mView.get() != null) {
                                        mView.get().restartScan();
                                    }
                                }
                            } else if (familyStateResponse.getErrorCode() != 100 && mView != null && mView.get() != null) {
                                mView.get().restartScan();
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            // A network failure dismisses the loading view, restarts the scanner
                            // and shows the network toast.
                            netError();
                        }
                    });
                } else {
                    // The scan belongs to the current family, so payment opens without a server
                    // call.
                    if (mView != null && mView.get() != null) {
                        mView.get().jump2Pay(result);
                    }
                }
            }else {
                ToastHelp.showShort(R.string.scan_bind_scan_error);
                if (mView != null && mView.get() != null) {
                    mView.get().restartScan();
                }
            }
        } else {
            if (mView != null && mView.get() != null) {
                mView.get().actionUnbind();
            }
        }
    }

    /**
     * 一般绑定
     *
     * @param result
     */
    private void bind(final String result) {
        // A scan of 6 characters or fewer is taken as the serial number itself. A longer one is
        // parsed as a URL and its "num" parameter is used. Either way, the full scan must still
        // contain the EvmHelp host to pass the check below.
        String serialNumber = "";
        if (result.length() <= 6) {
            serialNumber = result;
        } else {
            try {
                serialNumber = UrlHelp.createUrl(result).compile().getParameter("num");
            } catch (UnsupportedEncodingException e) {
                Log.i("scan bind :", "url error ----- " + e.getMessage());
            }
        }

        if (!TextUtils.isEmpty(serialNumber) && result.contains(EvmHelp.getInstance().getHost())) {
            if (mView != null && mView.get() != null) {
                mView.get().showLoading();
            }
            // A final copy is needed because the anonymous callback captures it.
            final String finalSerialNumber = serialNumber;
            // joinBox runs only if the version check reports success. A failed check just
            // dismisses the loading view, and the dialog callback restarts the scanner when either
            // of its buttons is pressed.
            VersionControllHelp.getInstance().checkVersion(serialNumber, "0", true, new VersionControllHelp.IVersionControllCallBack() {
                @Override
                public void checkVersion(boolean isSuccess) {
                    if (isSuccess) {
                        joinBox(finalSerialNumber);
                    } else {
                        if (mView != null && mView.get() != null) {
                            mView.get().dismissLoading();
                        }
                    }
                }

                @Override
                public void error(boolean isTimeOut) {
                    // Timeouts and other errors are handled alike through netError().
                    netError();
                }
            }, new VersionControllHelp.IVersionControllDialogCallBack() {
                @Override
                public void onBtnClick(boolean isUpdate) {
                    if (mView != null && mView.get() != null) {
                        mView.get().restartScan();
                    }
                }
            });

        } else {
            ToastHelp.showShort(R.string.scan_bind_scan_error);
            if (mView != null && mView.get() != null) {
                mView.get().restartScan();
            }
        }
    }


    /**
     * Binds the device with the given serial number and, on success, copies the returned family,
     * role and baby data into UserCache before choosing the next screen.
     */
    private void joinBox(String serialNumber) {
        BindModel.getInstance().bindDevice(serialNumber, new ICallBack<BaseResponse<BindInfoBean>>() {
            @Override
            public void onSuccess(BaseResponse<BindInfoBean> bindInfoBeanBaseResponse) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
                // A baby counts only when present with a uid above 0. Otherwise all baby fields
                // are reset to -1 or "".
                if (bindInfoBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS && bindInfoBeanBaseResponse.getData() != null) {
                    UserCache.getInstance().saveFamilyId(bindInfoBeanBaseResponse.getData().getFamilyId());
                    UserCache.getInstance().saveBoxNum(bindInfoBeanBaseResponse.getData().getBoxNum());
                    UserCache.getInstance().saveIsAdmin(bindInfoBeanBaseResponse.getData().getIsAdmin());
                    UserCache.getInstance().saveFamilyRoleId(bindInfoBeanBaseResponse.getData().getRoleId());
                    UserCache.getInstance().saveFamilyName(bindInfoBeanBaseResponse.getData().getFamilyName());
                    UserCache.getInstance().saveBoxCount(bindInfoBeanBaseResponse.getData().getBoxCount());
                    if (bindInfoBeanBaseResponse.getData().getBaby() != null && bindInfoBeanBaseResponse.getData().getBaby().getBabyUid() > 0) {
                        UserCache.getInstance().saveBabyId(bindInfoBeanBaseResponse.getData().getBaby().getBabyUid());
                        UserCache.getInstance().saveBabyBirthday(bindInfoBeanBaseResponse.getData().getBaby().getBabyBirthday());
                        UserCache.getInstance().saveBabyAge(bindInfoBeanBaseResponse.getData().getBaby().getAge());
                        UserCache.getInstance().saveBabyName(bindInfoBeanBaseResponse.getData().getBaby().getBabyName());
                        UserCache.getInstance().saveBabySex(bindInfoBeanBaseResponse.getData().getBaby().getBabySex());
                        UserCache.getInstance().saveBabyIcon(bindInfoBeanBaseResponse.getData().getBaby().getBabyImg());
                    } else {
                        UserCache.getInstance().saveBabyId(-1);
                        UserCache.getInstance().saveBabyBirthday("");
                        UserCache.getInstance().saveBabyAge("");
                        UserCache.getInstance().saveBabyName("");
                        UserCache.getInstance().saveBabySex(-1);
                        UserCache.getInstance().saveBabyIcon("");
                    }
                    if (mView != null && mView.get() != null) {
                        // The screen is chosen from the values just cached. With role 3 and baby
                        // 7, the user goes to main with a success toast. With role 0, no baby and
                        // isAdmin 1, the user goes to baby setup. With role 3 and no baby, also
                        // baby setup. With role 0 and baby 7, the user goes to user info setup.
                        if (UserCache.getInstance().getFamilyRoleId() > 0 && UserCache.getInstance().getBabyId() > 0) {
                            ToastHelp.showShort(R.string.bind_success);
                            mView.get().jump2Main();
                        } else {
                            if ((UserCache.getInstance().getBabyId() <= 0 && UserCache.getInstance().getIsAdmin() == 1) || UserCache.getInstance().getFamilyRoleId() > 0) {
                                mView.get().jump2BabyInfoSetting();
                            } else {
                                mView.get().jump2UserInfoSetting();
                            }
                        }
                    }

                } else if (bindInfoBeanBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                    // A NO_ACTION code does nothing. Codes -5 and -4 open the bind-fail dialog
                    // with that code. Any other code shows the server's message, or the generic
                    // network text when that message is empty, and restarts the scanner.
                    if (bindInfoBeanBaseResponse.getErrorCode() == -5 || bindInfoBeanBaseResponse.getErrorCode() == -4) {
                        if (mView != null && mView.get() != null) {
                            mView.get().showBindFailDialog(bindInfoBeanBaseResponse.getErrorCode());
                        }
                    } else {
                        String netMsg = BaseApplication.getInstance().getString(R.string.base_net_error);
                        ToastHelp.showShort(TextUtils.isEmpty(bindInfoBeanBaseResponse.getErrorMsg()) ? netMsg : bindInfoBeanBaseResponse.getErrorMsg());
                        if (mView != null && mView.get() != null) {
                            mView.get().restartScan();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                netError();
            }
        }.isShowToast(false));

    }


    /**
     * Shared failure path for the family check, the version check and the bind request. It stops
     * the loading view, restarts the scanner and toasts the network error.
     */
    private void netError() {
        if (mView != null && mView.get() != null) {
            mView.get().dismissLoading();
            mView.get().restartScan();
        }
        ToastHelp.showShort(R.string.base_net_error);
    }
}
