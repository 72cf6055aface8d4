/*
 * Loads lists of content from the HldhModel and KcModel singletons and hands them to a view held
 * through a SoftReference, which attachView sets and detachView clears. Each of the five load
 * methods follows one pattern: show the loading dialog unless refreshing, then dismiss it when the
 * callback arrives. After that, a SUCCESS code with non-empty data goes to the view's
 * loadPageData, an empty result leads to an empty page or a stopped refresh, and other codes
 * except NO_ACTION lead to an error page or a stopped refresh. Transport failures go through
 * netError. changeBean turns three different bean types into HldhCategoryBean so the view receives
 * one shape, and every view call is guarded because the view may be gone when a callback runs.
 */
package com.prisaren.sft.hx_hldh.presenter;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.CouorseSeriesGroup;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.CourseSeriesBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhBookListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.contract.HldhResourceListContract;
import com.prisaren.sft.hx_hldh.model.HldhModel;
import com.prisaren.sft.hx_hldh.model.KcModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class HldhResourceListPresenterImpl implements HldhResourceListContract.HldhResourceListPresenter{

    /**
     * A soft reference lets the view be collected while a request is pending, so get() can return
     * null; the field is also null before attachView and after detachView.
     */
    private SoftReference<HldhResourceListContract.HldhResourceListView> mView;
    @Override
    public void attachView(HldhResourceListContract.HldhResourceListView view) {
        // Calling attachView again replaces the reference, so later callbacks go to the newest
        // view.
        mView=new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            // Once cleared and nulled, callbacks that arrive later skip all view work, although
            // netError still shows its toast.
            mView.clear();
            mView=null;
        }
    }

    @Override
    public void loadPageData(String code,boolean isRefresh) {
        if (mView != null && mView.get() != null) {
            // A refresh already shows its own indicator, so the loading dialog is only shown on a
            // first load.
            if(!isRefresh){
                mView.get().showLoading();
            }
        }

        HldhModel.getInstance().getHldhList(code, new ICallBack<BaseResponse<HldhListBean>>() {
            @Override
            public void onSuccess(BaseResponse<HldhListBean> listBaseResponse) {
                if (mView != null && mView.get() != null) {
                    // This mirrors the showLoading condition, so the dialog is dismissed only when
                    // it was shown.
                    if (!isRefresh) {
                        mView.get().dismissLoading();
                    }
                }

                if (listBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    // Null data, null contents and an empty list are all treated as having no
                    // data.
                    if (listBaseResponse.getData() != null && listBaseResponse.getData().getContents() != null && listBaseResponse.getData().getContents().size()>0) {
                        if (mView != null && mView.get() != null) {
                            mView.get().loadPageData(listBaseResponse.getData().getContents());
                        }
                    } else {
                        // This branch does not look at isRefresh: an empty result during a refresh
                        // also shows the toast and the empty error page (true), and stopRefresh is
                        // not called.
                        if (mView != null && mView.get() != null) {
                            ToastHelp.showShort(R.string.base_response_no_data);
                            mView.get().showErrorPage(true);
                        }
                    }
                } else if (listBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                    if (mView != null && mView.get() != null) {
                        if (isRefresh) {
                            mView.get().stopRefresh();
                        } else {
                            ToastHelp.showShort(R.string.base_net_error);
                            mView.get().showErrorPage(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // Transport failures share netError, which resets the view according to isRefresh.
                netError(isRefresh);
            }
        });
    }

    @Override
    public void loadKcPageData(String type, boolean isRefresh) {
        if (mView != null && mView.get() != null) {
            if(!isRefresh){
                mView.get().showLoading();
            }
        }
        KcModel.getInstance().getKcList(type, new ICallBack<BaseResponse<List<KcBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<KcBean>> kcBeanBaseResponse) {
                if (mView != null && mView.get() != null) {
                    if (!isRefresh) {
                        mView.get().dismissLoading();
                    }
                }

                if (kcBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (kcBeanBaseResponse.getData() != null && kcBeanBaseResponse.getData().size()>0) {
                        if (mView != null && mView.get() != null) {
                            // The view's loadPageData takes HldhCategoryBean, so each KcBean is
                            // copied over; for example a KcBean with id 42 becomes an entry with
                            // contentId "42".
                            mView.get().loadPageData(changeBean(kcBeanBaseResponse.getData()));
                        }
                    } else {
                        if (mView != null && mView.get() != null) {
                            // During a refresh an empty result only stops the indicator and keeps the content.
                            if (!isRefresh) {
                                ToastHelp.showShort(R.string.base_response_no_data);
                                mView.get().showErrorPage(true);
                            } else {
                                mView.get().stopRefresh();
                            }
                        }
                    }
                } else if (kcBeanBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                    if (mView != null && mView.get() != null) {
                        if (isRefresh) {
                            mView.get().stopRefresh();
                        } else {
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
    public void loadCourseSeriesData(String groupId, boolean isRefresh) {
        if (mView != null && mView.get() != null) {
            if(!isRefresh){
                mView.get().showLoading();
            }
        }
        KcModel.getInstance().getCourseSeries(groupId, new ICallBack<BaseResponse<CouorseSeriesGroup>>() {

            @Override
            public void onSuccess(BaseResponse<CouorseSeriesGroup> courseSeriesGroup) {
                if (mView != null && mView.get() != null) {
                    if (!isRefresh) {
                        mView.get().dismissLoading();
                    }
                }

                if (courseSeriesGroup.getErrorCode() == ResponseCode.SUCCESS) {
                    // This needs the group, its course list and at least one entry; anything less
                    // takes the empty path below.
                    if (courseSeriesGroup.getData() != null && courseSeriesGroup.getData().getCourseList() != null && courseSeriesGroup.getData().getCourseList().size()>0) {
                        if (mView != null && mView.get() != null) {
                            mView.get().loadPageData(changeBean(courseSeriesGroup.getData().getCourseList()));
                        }
                    } else {
                        if (mView != null && mView.get() != null) {
                            if (!isRefresh) {
                                ToastHelp.showShort(R.string.base_response_no_data);
                                mView.get().showErrorPage(true);
                            } else {
                                mView.get().stopRefresh();
                            }
                        }
                    }
                } else if (courseSeriesGroup.getErrorCode() != ResponseCode.NO_ACTION) {
                    if (mView != null && mView.get() != null) {
                        if (isRefresh) {
                            mView.get().stopRefresh();
                        } else {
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
    public void loadCourseKmData(String id, boolean isRefresh) {
        if (mView != null && mView.get() != null) {
            if(!isRefresh){
                mView.get().showLoading();
            }
        }
        KcModel.getInstance().getKcKmList(id, new ICallBack<BaseResponse<List<KcBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<KcBean>> kcBeanBaseResponse) {
                if (mView != null && mView.get() != null) {
                    if (!isRefresh) {
                        mView.get().dismissLoading();
                    }
                }

                if (kcBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (kcBeanBaseResponse.getData() != null && kcBeanBaseResponse.getData().size()>0) {
                        if (mView != null && mView.get() != null) {
                            mView.get().loadPageData(changeBean(kcBeanBaseResponse.getData()));
                        }
                    } else {
                        if (mView != null && mView.get() != null) {
                            if (!isRefresh) {
                                ToastHelp.showShort(R.string.base_response_no_data);
                                mView.get().showErrorPage(true);
                            } else {
                                mView.get().stopRefresh();
                            }
                        }
                    }

                } else if (kcBeanBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                    if (mView != null && mView.get() != null) {
                        if (isRefresh) {
                            mView.get().stopRefresh();
                        } else {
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
    public void loadPageData(boolean isRefresh) {
        if (mView != null && mView.get() != null) {
            if(!isRefresh){
                mView.get().showLoading();
            }
        }
        HldhModel.getInstance().getHldhBookList(new ICallBack<BaseResponse<HldhBookListBean>>() {
            @Override
            public void onSuccess(BaseResponse<HldhBookListBean> hldhBookListBeanBaseResponse) {
                if (mView != null && mView.get() != null) {
                    if (!isRefresh) {
                        mView.get().dismissLoading();
                    }
                }

                if (hldhBookListBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (hldhBookListBeanBaseResponse.getData() != null && hldhBookListBeanBaseResponse.getData().getList() != null && hldhBookListBeanBaseResponse.getData().getList().size()>0) {
                        if (mView != null && mView.get() != null) {
                            mView.get().loadPageData(changeBean(hldhBookListBeanBaseResponse.getData().getList()));
                        }
                    } else {
                        if (mView != null && mView.get() != null) {
                            if (!isRefresh) {
                                ToastHelp.showShort(R.string.base_response_no_data);
                                mView.get().showErrorPage(true);
                            } else {
                                mView.get().stopRefresh();
                            }
                        }
                    }
                } else if (hldhBookListBeanBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                    if (mView != null && mView.get() != null) {
                        if (isRefresh) {
                            mView.get().stopRefresh();
                        } else {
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

    /**
     * The toast is shown whether or not a view is attached. On a first load the dialog is
     * dismissed and the network error page (false) is shown; on a refresh only the indicator is
     * stopped.
     */
    private void netError(boolean isRefresh){
        ToastHelp.showShort(R.string.base_net_error);
        if (mView != null && mView.get() != null) {
            if(!isRefresh){
                mView.get().dismissLoading();
                mView.get().showErrorPage(false);
            }
        }
        // The two checks split on isRefresh, so when a view is present exactly one of the two UI
        // paths runs.
        if (mView != null && mView.get() != null) {
            if (isRefresh) {
                mView.get().stopRefresh();
            }
        }
    }

    /**
     * 数据结构统一
     */
    private <T> List<HldhListBean.HldhCategoryBean> changeBean(List<T> list){
        List<HldhListBean.HldhCategoryBean> list1 = new ArrayList<>();
        for (int i=0;i<list.size();i++){
            HldhListBean.HldhCategoryBean bean = new HldhListBean.HldhCategoryBean();
            if(list.get(i) instanceof HldhBookListBean.HldhBookBean){
                bean.setTitle(((HldhBookListBean.HldhBookBean)list.get(i)).getTitle());
                // The horizontal image comes from getxImg and the vertical image from getImg; book
                // entries get no subtitle.
                bean.sethImage(((HldhBookListBean.HldhBookBean)list.get(i)).getxImg());
                bean.setvImage(((HldhBookListBean.HldhBookBean)list.get(i)).getImg());
                // The id is turned into its string form by concatenation, because the content id
                // on the target bean is set as text.
                bean.setContentId(""+((HldhBookListBean.HldhBookBean)list.get(i)).getId());
                // Book entries carry no type of their own, so every one of them gets the same
                // fixed content type.
                bean.setContentType("LYHB_JM");
                list1.add(bean);
            }else if(list.get(i) instanceof KcBean){
                bean.setTitle(((KcBean)list.get(i)).getTitle());
                bean.setSubTitle(((KcBean)list.get(i)).getSubTitle());
                bean.sethImage(((KcBean)list.get(i)).getxImg());
                bean.setvImage(((KcBean)list.get(i)).getyImg());
                bean.setContentId(""+((KcBean)list.get(i)).getId());
                bean.setContentType(((KcBean)list.get(i)).getType());
                // Only KcBean entries carry the episode count and its visibility flag; the other
                // two branches leave them unset.
                bean.setPhoneEpisodesIsshow(((KcBean)list.get(i)).getPhoneEpisodesIsshow());
                bean.setEpisodes(((KcBean)list.get(i)).getEpisodes());
                list1.add(bean);
            }else if(list.get(i) instanceof CourseSeriesBean){
                bean.setTitle(((CourseSeriesBean)list.get(i)).getTitle());
                bean.setSubTitle(((CourseSeriesBean)list.get(i)).getSubTitle());
                bean.sethImage(((CourseSeriesBean)list.get(i)).getxImg());
                bean.setvImage(((CourseSeriesBean)list.get(i)).getyImg());
                // Series entries take their content id from getCourseSeriesId rather than a
                // general id.
                bean.setContentId(""+((CourseSeriesBean)list.get(i)).getCourseSeriesId());
                bean.setContentType(((CourseSeriesBean)list.get(i)).getType());
                list1.add(bean);
            }
        }
        // The result is a new list, and the input list is left unchanged.
        return list1;
    }
}
