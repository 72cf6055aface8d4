/*
 * Loads the game catalogue in groups, treats the group with code 1 as the games chosen for the TV,
 * and lets the user add or remove TV games, up to six, before saving them as a comma-separated id
 * string. formatData fills the shared lists data and tvData, editData changes them, and saveGame
 * reads them. editData and saveGame return at once until a load has filled data. The showBox flag
 * on each game bean marks whether it is chosen, and the view is redrawn from both lists after each
 * change.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GameListBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.BuriedPointUtil;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.contract.GameListContract;
import com.prisaren.happyfamilyphone.main.model.GameModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class GameListPresenterImpl implements GameListContract.GameListPresenter {
    private SoftReference<GameListContract.GameListView> mView;
    /**
     * Groups other than code 1 that have a non-empty game list, rebuilt on every successful load.
     */
    private List<GameListBean.GamesBean> data = new ArrayList<>();
    /**
     * Chosen TV games in the order they were added; editData keeps them at six or fewer.
     */
    private List<GameListBean.GameBean> tvData = new ArrayList<>();

    @Override
    public void attachView(GameListContract.GameListView pView) {
        mView = new SoftReference<>(pView);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void loadPageData(final boolean isRefresh) {
        if (mView != null && mView.get() != null && !isRefresh)
            mView.get().showLoading();
        GameModel.getInstance().getGameLists(new ICallBack<BaseResponse<GameListBean>>() {
            @Override
            public void onSuccess(BaseResponse<GameListBean> gameListBeanBaseResponse) {
                if (mView != null && mView.get() != null && !isRefresh)
                    mView.get().dismissLoading();
                if (gameListBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    // A SUCCESS reply with a null body or null list shows the no-data toast and
                    // showErrorPage(true); network errors use showErrorPage(false).
                    if (gameListBeanBaseResponse.getData() != null && gameListBeanBaseResponse.getData().getList() != null)
                        formatData(gameListBeanBaseResponse.getData().getList());
                    else {
                        if (mView != null && mView.get() != null) {
                            ToastHelp.showShort(R.string.base_response_no_data);
                            mView.get().showErrorPage(true);
                        }
                    }
                } else if (gameListBeanBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                    // Other codes except NO_ACTION only stop a refresh, with no toast, but on a
                    // normal load they show the network toast and the error page.
                    if (mView != null && mView.get() != null) {
                        if (isRefresh) mView.get().stopRefresh();
                        else {
                            ToastHelp.showShort(R.string.base_net_error);
                            mView.get().showErrorPage(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                netError(isRefresh);
            }
        });
    }

    @Override
    public void editData(GameListBean.GameBean bean, int position, int action) {
        if (bean == null || data.isEmpty()) return;
        // The limit blocks only additions. With six games chosen, tapping an unchosen game shows
        // the hint and changes nothing, while tapping a chosen one still removes it.
        if (!bean.isShowBox() && tvData != null && tvData.size() == 6) {
            //已经到达点击上限，只能取消
            ToastHelp.showShort(R.string.game_detail_edit_hint);
            return;
        }
        // The old state is read before the add branch sets showBox to true, so the loop below can
        // use its opposite.
        boolean isCheck = bean.isShowBox();
        if (isCheck) {
            //取消
            if (tvData != null && tvData.contains(bean)) tvData.remove(bean);
        } else {
            //选中
            if (tvData != null && !tvData.contains(bean)) {
                bean.setShowBox(true);
                tvData.add(bean);
            }
        }
        // Each group is searched with contains and indexOf, which compare with equals, so the same
        // game in several groups shows the same checkbox state; only the first match in each group
        // is updated.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getList().contains(bean)) {
                data.get(i).getList().get(data.get(i).getList().indexOf(bean)).setShowBox(!isCheck);
            }
        }
        if (mView != null && mView.get() != null)
            mView.get().refreshEditData(tvData, data);
    }

    @Override
    public void saveGame() {
        // With nothing loaded there is nothing to save, and no request is sent.
        if (data.isEmpty()) return;
        if (mView != null && mView.get() != null) mView.get().showLoading();
        String id = "";
        if (tvData != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < tvData.size(); i++) {
                // Ids of zero or less are skipped. For example, chosen ids 3 and 7 give "3,7", and
                // an empty selection sends an empty string.
                if (tvData.get(i).getId() > 0) {
                    builder.append(tvData.get(i).getId());
                    if (i != tvData.size() - 1) builder.append(",");//添加“,”
                }
            }
            id = builder.toString();
        }
        GameModel.getInstance().saveGames(id, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (mView != null && mView.get() != null) mView.get().dismissLoading();
                // After the dialog is hidden, a code other than SUCCESS gets no message. SUCCESS
                // tells the view, shows a toast and records a tracking point.
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (mView != null && mView.get() != null)
                        mView.get().saveGameFinish();
                    ToastHelp.showShort(R.string.game_list_edit_success);
                    BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.NINETY_FOUR);
                }
            }

            @Override
            public void onFailure(String message) {
                // The failure toast appears only while a view is attached.
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                    ToastHelp.showShort(R.string.base_net_error);
                }
            }
        });
    }

    /**
     * Both lists are cleared first so a reload does not add duplicates. The TV group is found with
     * contains and indexOf against a probe bean whose only field set is code 1, so it is found
     * only if GamesBean equality matches on code.
     */
    private void formatData(List<GameListBean.GamesBean> list) {
        if (!data.isEmpty()) data.clear();
        if (!tvData.isEmpty()) tvData.clear();
        List<GameListBean.GameBean> tv = new ArrayList<>();
        GameListBean.GamesBean gamesBean = new GameListBean.GamesBean();
        gamesBean.setCode(1);
        if (list.contains(gamesBean) && list.get(list.indexOf(gamesBean)).getList() != null && list.get(list.indexOf(gamesBean)).getList().size() > 0) {
            tv.addAll(list.get(list.indexOf(gamesBean)).getList());//添加tv上的游戏
            for (GameListBean.GameBean bean : tv) {
                // Games already on the TV start out checked.
                if (bean != null) bean.setShowBox(true);
            }
        }
        tvData.addAll(tv);
        // Null groups, the code 1 group and groups with null or empty lists are skipped. In the
        // rest, each game is checked only if it is in tvData, so a game already on the TV also
        // appears checked in its category.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null || list.get(i).getCode() == 1 || list.get(i).getList() == null || list.get(i).getList().size() <= 0)
                continue;
            for (GameListBean.GameBean bean : list.get(i).getList()) {
                bean.setShowBox(tvData.contains(bean));
            }
            data.add(list.get(i));
        }
        if (mView != null && mView.get() != null)
            mView.get().loadPageData(tvData, data);
    }

    /**
     * The toast is shown even when no view is attached. A normal load hides the dialog and shows
     * showErrorPage(false); a refresh only stops its indicator.
     */
    private void netError(boolean isRefresh) {
        ToastHelp.showShort(R.string.base_net_error);
        if (mView != null && mView.get() != null && !isRefresh) {
            mView.get().dismissLoading();
            mView.get().showErrorPage(false);
        }
        if (mView != null && mView.get() != null && isRefresh)
            mView.get().stopRefresh();
    }
}
