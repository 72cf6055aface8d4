/*
 * Loads a family's members for a selection screen, keeps only entries whose isAdmin is not 1, and
 * sends an admin change request for the chosen member through InfoModel. loadMemberList drives the
 * loading, list, empty and error states on the view. changeFamily shows the dialog and, on
 * success, shows a toast and passes the family id back through the view's changeFamily. The view
 * is held through a SoftReference set by attachView, and each callback checks it first because
 * responses may arrive after detachView has run.
 */
package com.prisaren.happyfamilyphone.login.presenter;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyMemberListBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.contract.FamilyMemberSelectContract;
import com.prisaren.happyfamilyphone.login.model.InfoModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class FamilyMemberSelectPresenterImpl implements FamilyMemberSelectContract.FamilyMemberSelectPresenter {
    /**
     * Null until attachView runs and again after detachView.
     */
    private SoftReference<FamilyMemberSelectContract.FamilyMemberSelectView> mView;

    @Override
    public void attachView(FamilyMemberSelectContract.FamilyMemberSelectView view) {
        this.mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void loadMemberList(int familyId, final boolean isRefresh) {
        if (mView != null && mView.get() != null) {
            if (!isRefresh) {
                // The dialog is skipped on pull-to-refresh, which has its own indicator.
                mView.get().showLoading();
            }
        }

        InfoModel.getInstance().getFamilyMemberList(familyId, new ICallBack<BaseResponse<FamilyMemberListBean>>() {
            @Override
            public void onSuccess(BaseResponse<FamilyMemberListBean> listBaseResponse) {
                if (mView != null && mView.get() != null) {
                    // The dialog is dismissed on every response, whatever the code.
                    mView.get().dismissLoading();
                }

                if (listBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (listBaseResponse.getData() != null && listBaseResponse.getData().getList() != null && listBaseResponse.getData().getList().size() > 0) {

                        // A list that holds only admins counts as empty and gets the same no-data
                        // toast and showErrorPage(true) as an empty response. checkData builds a
                        // new filtered list on each call, so the list passed to the view is a
                        // fresh copy.
                        if (checkData(listBaseResponse.getData().getList()).size()>0) {
                            if (mView != null && mView.get() != null) {
                                mView.get().loadMemberList(checkData(listBaseResponse.getData().getList()));
                            }
                        } else {
                            if (mView != null && mView.get() != null) {
                                ToastHelp.showShort(R.string.base_response_no_data);
                                mView.get().showErrorPage(true);
                            }
                        }
                    } else {
                        if (mView != null && mView.get() != null) {
                            ToastHelp.showShort(R.string.base_response_no_data);
                            mView.get().showErrorPage(true);
                        }
                    }
                } else {
                    // A NO_ACTION code leaves the view unchanged.
                    if (listBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                        if (mView != null && mView.get() != null) {
                            // A failed refresh stops the indicator and keeps the shown list. A
                            // normal load shows the toast and the error page instead.
                            if (isRefresh) {
                                mView.get().stopRefresh();
                            } else {
                                ToastHelp.showShort(R.string.base_net_error);
                                mView.get().showErrorPage(false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                netError(isRefresh);
            }
        });

    }

    @Override
    public void changeFamily(final int familyId, int userId) {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }

        // Both ids are sent as decimal strings, so a familyId of 12 becomes "12".
        InfoModel.getInstance().changeFamilyAdmin("" + familyId, "" + userId, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {

                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }

                // Any other code only closes the dialog, with no toast and no call back to the
                // view.
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    ToastHelp.showShort(R.string.family_member_change_success);
                    if (mView != null && mView.get() != null) {
                        mView.get().changeFamily(familyId);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {

                // On a transport failure the dialog closes and the network error toast shows, but
                // the view gets no callback.
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }

                ToastHelp.showShort(R.string.base_net_error);
            }
        });
    }

    // 过滤掉管理员，只保留普通成员
    private List<FamilyMemberListBean.FamilyMemberBean> checkData(List<FamilyMemberListBean.FamilyMemberBean> list) {
        // Keeps the original order. Every entry must be non-null, because getIsAdmin is called on
        // each one. Only the value 1 is dropped, so for isAdmin values [1, 0, 2] the second and
        // third entries are kept.
        List<FamilyMemberListBean.FamilyMemberBean> familyMemberList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIsAdmin() != 1) {
                familyMemberList.add(list.get(i));
            }
        }

        return familyMemberList;
    }

    /**
     * During a refresh only the indicator stops. Otherwise the dialog closes and
     * showErrorPage(false) is shown. The network error toast appears either way.
     */
    private void netError(boolean isRefresh) {
        if (mView != null && mView.get() != null) {
            if (isRefresh) {
                mView.get().stopRefresh();
            } else {
                mView.get().dismissLoading();
                mView.get().showErrorPage(false);
            }
        }

        ToastHelp.showShort(R.string.base_net_error);
    }
}
