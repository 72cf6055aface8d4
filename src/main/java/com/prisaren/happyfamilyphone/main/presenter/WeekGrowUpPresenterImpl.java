/*
 * Loads a week of growth data in two chained requests, first the week list and then the liked
 * content, and gives both to the view in one loadWeekData call. The week list from the first reply
 * is carried into loadLikeData and held until the like reply arrives. formatData flattens the like
 * reply into one list of GrowUpLikeBean items, with liked ones ahead of maybe-liked ones, the
 * first item of each group marked for display, and game fields copied into a GameBean. isRefresh
 * chooses between the loading indicator with an error page and the pull-to-refresh path. A soft
 * reference to the view is checked before each call.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GameListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GrowWeekBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GrowWeekLikeBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.bean.GrowUpLikeBean;
import com.prisaren.happyfamilyphone.main.contract.WeekGrowUpContract;
import com.prisaren.happyfamilyphone.main.model.GrowUpModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class WeekGrowUpPresenterImpl implements WeekGrowUpContract.WeekGrowUpPresenter {

    /**
     * Null before attachView and after detachView, and get() may also return null once the view is
     * collected.
     */
    private SoftReference<WeekGrowUpContract.WeekGrowUpView> mView;

    @Override
    public void attachView(WeekGrowUpContract.WeekGrowUpView view) {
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
    public void loadWeekData(final boolean isRefresh) {
        // On a first load the indicator stays up across both requests and is normally closed by
        // the like response. Refreshes show nothing here.
        if (mView == null || mView.get() == null) {
        } else {
            if (!isRefresh) {
                mView.get().showLoading();
            }
        }
        GrowUpModel.getInstance().getGrowWeek(new ICallBack<BaseResponse<List<GrowWeekBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GrowWeekBean>> listBaseResponse) {
                // The loading indicator is left up on success, and loadLikeData closes it. The
                // week list, possibly null, is passed on unchanged.
                if (listBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    loadLikeData(isRefresh, listBaseResponse.getData());
                } else if (listBaseResponse.getErrorCode() == ResponseCode.NO_ACTION) {
                    if (mView != null && mView.get() != null && !isRefresh) {
                        mView.get().dismissLoading();
                    }
                } else {
                    // This branch closes the loading state itself because the like request never
                    // starts. Code 100 above only closes the loading state on a first load.
                    if (mView != null && mView.get() != null) {
                        // A refresh only stops the spinner and keeps the current screen, while a
                        // first load closes the indicator, toasts and shows the error page.
                        if (isRefresh) {
                            mView.get().stopRefresh();
                        } else {
                            mView.get().dismissLoading();
                            ToastHelp.showShort(R.string.base_net_error);
                            mView.get().showErrorPage();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                netError(isRefresh);
            }
        });
    }

    /**
     * Second step of loadWeekData. The callback captures data, and it only reaches the view if
     * this request succeeds.
     */
    private void loadLikeData(final boolean isRefresh, final List<GrowWeekBean> data){
        GrowUpModel.getInstance().getGrowWeekLike(new ICallBack<BaseResponse<GrowWeekLikeBean>>() {
            @Override
            public void onSuccess(BaseResponse<GrowWeekLikeBean> growWeekLikeBeanBaseResponse) {
                // On a first load the indicator closes for every like reply before its code is
                // checked, so the error paths below need not close it.
                if (mView == null || mView.get() == null || isRefresh) {
                } else {
                    mView.get().dismissLoading();
                }
                if (growWeekLikeBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (mView != null && mView.get() != null) {
                        // The like list given to the view can be null when formatData finds
                        // nothing to show.
                        mView.get().loadWeekData(data, formatData(growWeekLikeBeanBaseResponse.getData()));
                    }
                }else if (growWeekLikeBeanBaseResponse.getErrorCode() == ResponseCode.NO_ACTION) {
                } else {
                    // The week list already fetched is discarded here: a refresh just stops, and a
                    // first load toasts and shows the error page.
                    if (mView != null && mView.get() != null) {
                        if (isRefresh) {
                            mView.get().stopRefresh();
                        } else {
                            ToastHelp.showShort(R.string.base_net_error);
                            mView.get().showErrorPage();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // netError closes the indicator on a first load, since a failure skips the
                // onSuccess path that would close it.
                netError(isRefresh);
            }
        });
    }


    /**
     * Returns null, never an empty list, when data is null or neither group yields an item.
     * Otherwise the liked items come first and the maybe-liked ones after, each group in course,
     * program, game order.
     */
    private List<GrowUpLikeBean> formatData(GrowWeekLikeBean data) {
        if (data != null) {
            List<GrowUpLikeBean> likeDataList = new ArrayList<>();
            if (data.getLikeData() != null) {
                if (data.getLikeData().getCourse() != null) {
                    GrowUpLikeBean likeBean = new GrowUpLikeBean();
                    likeBean.setImg(data.getLikeData().getCourse().getxImg());
                    // likeType is 1 for every item built from getLikeData and 2 for every item
                    // built from getMayLikeData. type is 1 for a course, 3 for a program and 2 for
                    // a game.
                    likeBean.setLikeType(1);
                    likeBean.setType(1);
                    // setShow is true only for the first item of its own group: with a program and
                    // a game but no course, the program is marked and the game is not.
                    likeBean.setShow(!(likeDataList.size() > 0));
                    likeBean.setTitle(data.getLikeData().getCourse().getTitle());
                    // Courses and programs carry contentType and contentId, while game items set
                    // neither and carry the GameBean instead.
                    likeBean.setContentType(data.getLikeData().getCourse().getType());
                    likeBean.setContentId(data.getLikeData().getCourse().getId());
                    likeDataList.add(likeBean);
                }
                if (data.getLikeData().getProgram() != null) {
                    GrowUpLikeBean likeBean = new GrowUpLikeBean();
                    likeBean.setImg(data.getLikeData().getProgram().getxImg());
                    likeBean.setLikeType(1);
                    likeBean.setType(3);
                    likeBean.setShow(!(likeDataList.size() > 0));
                    likeBean.setTitle(data.getLikeData().getProgram().getTitle());
                    likeBean.setContentType(data.getLikeData().getProgram().getType());
                    likeBean.setContentId(data.getLikeData().getProgram().getId());
                    likeDataList.add(likeBean);
                }
                if (data.getLikeData().getGame() != null) {
                    GrowUpLikeBean likeBean = new GrowUpLikeBean();
                    likeBean.setImg(data.getLikeData().getGame().getImg());
                    likeBean.setLikeType(1);
                    likeBean.setType(2);
                    likeBean.setShow(!(likeDataList.size() > 0));
                    likeBean.setTitle(data.getLikeData().getGame().getTitle());
                    // The GameBean is rebuilt from the like reply's game fields, with the one
                    // image reused for the item, phoneImg and smallImg.
                    GameListBean.GameBean gameBean = new GameListBean.GameBean();
                    gameBean.setShowBox(false); //喜欢的游戏不显示应用盒子
                    gameBean.setAgeIcon(data.getLikeData().getGame().getAgeIcon());
                    gameBean.setAppName(data.getLikeData().getGame().getAppname());
                    gameBean.setDescribe(data.getLikeData().getGame().getDesc());
                    gameBean.setGameScheme(data.getLikeData().getGame().getGameScheme());
                    // kind and id arrive as strings and are parsed only when non-empty and all
                    // digits, so "12" sets 12 while "" or "1a" leave the GameBean's default.
                    if (!TextUtils.isEmpty(data.getLikeData().getGame().getKind()) && TextUtils.isDigitsOnly(data.getLikeData().getGame().getKind())) {
                        gameBean.setGameType(Integer.parseInt(data.getLikeData().getGame().getKind()));
                    }
                    if (!TextUtils.isEmpty(data.getLikeData().getGame().getId()) && TextUtils.isDigitsOnly(data.getLikeData().getGame().getId())) {
                        gameBean.setId(Integer.parseInt(data.getLikeData().getGame().getId()));
                    }
                    gameBean.setName(data.getLikeData().getGame().getTitle());
                    gameBean.setPhoneImg(data.getLikeData().getGame().getImg());
                    gameBean.setSmallImg(data.getLikeData().getGame().getImg());
                    gameBean.setUrl(data.getLikeData().getGame().getUrl());
                    likeBean.setGameBean(gameBean);
                    likeDataList.add(likeBean);
                }
            }
            // Built the same way as the liked group but checked against its own size, so the first
            // item of this group is marked for display as well.
            List<GrowUpLikeBean> maybeLikeDataList = new ArrayList<>();
            if (data.getMayLikeData() != null) {
                if (data.getMayLikeData().getCourse() != null) {
                    GrowUpLikeBean likeBean = new GrowUpLikeBean();
                    likeBean.setImg(data.getMayLikeData().getCourse().getxImg());
                    likeBean.setLikeType(2);
                    likeBean.setType(1);
                    likeBean.setShow(!(maybeLikeDataList.size() > 0));
                    likeBean.setTitle(data.getMayLikeData().getCourse().getTitle());
                    likeBean.setContentType(data.getMayLikeData().getCourse().getType());
                    likeBean.setContentId(data.getMayLikeData().getCourse().getId());
                    maybeLikeDataList.add(likeBean);
                }
                if (data.getMayLikeData().getProgram() != null) {
                    GrowUpLikeBean likeBean = new GrowUpLikeBean();
                    likeBean.setImg(data.getMayLikeData().getProgram().getxImg());
                    likeBean.setLikeType(2);
                    likeBean.setType(3);
                    likeBean.setShow(!(maybeLikeDataList.size() > 0));
                    likeBean.setTitle(data.getMayLikeData().getProgram().getTitle());
                    likeBean.setContentId(data.getMayLikeData().getProgram().getId());
                    likeBean.setContentType(data.getMayLikeData().getProgram().getType());
                    maybeLikeDataList.add(likeBean);
                }
                if (data.getMayLikeData().getGame() != null) {
                    GrowUpLikeBean likeBean = new GrowUpLikeBean();
                    likeBean.setImg(data.getMayLikeData().getGame().getImg());
                    likeBean.setLikeType(2);
                    likeBean.setType(2);
                    likeBean.setShow(!(maybeLikeDataList.size() > 0));
                    likeBean.setTitle(data.getMayLikeData().getGame().getTitle());
                    GameListBean.GameBean gameBean = new GameListBean.GameBean();
                    // Unlike the liked game, whose box is forced off, showBox here is true only
                    // when isshowbox is exactly the string "1". Null or any other value gives
                    // false.
                    gameBean.setShowBox("1".equals(data.getMayLikeData().getGame().getIsshowbox()));
                    gameBean.setAgeIcon(data.getMayLikeData().getGame().getAgeIcon());
                    gameBean.setAppName(data.getMayLikeData().getGame().getAppname());
                    gameBean.setDescribe(data.getMayLikeData().getGame().getDesc());
                    gameBean.setGameScheme(data.getMayLikeData().getGame().getGameScheme());
                    if (!TextUtils.isEmpty(data.getMayLikeData().getGame().getKind()) && TextUtils.isDigitsOnly(data.getMayLikeData().getGame().getKind())) {
                        gameBean.setGameType(Integer.parseInt(data.getMayLikeData().getGame().getKind()));
                    }
                    if (!TextUtils.isEmpty(data.getMayLikeData().getGame().getId()) && TextUtils.isDigitsOnly(data.getMayLikeData().getGame().getId())) {
                        gameBean.setId(Integer.parseInt(data.getMayLikeData().getGame().getId()));
                    }
                    gameBean.setName(data.getMayLikeData().getGame().getTitle());
                    gameBean.setPhoneImg(data.getMayLikeData().getGame().getImg());
                    gameBean.setSmallImg(data.getMayLikeData().getGame().getImg());
                    gameBean.setUrl(data.getMayLikeData().getGame().getUrl());
                    likeBean.setGameBean(gameBean);
                    maybeLikeDataList.add(likeBean);
                }
            }
            // Concatenation keeps the liked items first, so the view gets the group order without
            // sorting: a liked course plus a maybe-liked game gives [course, game].
            if (likeDataList.size() > 0 || maybeLikeDataList.size() > 0) {
                List<GrowUpLikeBean> likeAllDataList = new ArrayList<>();
                likeAllDataList.addAll(likeDataList);
                likeAllDataList.addAll(maybeLikeDataList);
                return likeAllDataList;
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Shows the toast even when no view is attached. On a first load it also closes the indicator,
     * which neither request closed on this path, and shows the error page.
     */
    private void netError(boolean isRefresh) {
        ToastHelp.showShort(R.string.base_net_error);
        if (mView != null && mView.get() != null) {
            if (isRefresh) {
                mView.get().stopRefresh();
            } else {
                mView.get().dismissLoading();
                mView.get().showErrorPage();
            }
        }
    }
}
