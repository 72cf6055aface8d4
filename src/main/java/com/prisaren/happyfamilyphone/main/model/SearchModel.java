/*
 * Sends the search requests for hint words, a result summary and a page of detailed results,
 * through one lazily created instance. The caller supplies every value, and nothing is read from
 * UserCache. Each method wraps its arguments with RequestParamUtil.createLocalParams and enqueues
 * the call with a CallBackFactory callback around the caller's ICallBack.
 */
package com.prisaren.happyfamilyphone.main.model;

import com.prisaren.happyfamilyphone.baselibrary.request.RequestParamUtil;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.CallBackFactory;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.help.RequestHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.SearchResultBean;

import java.util.List;

public class SearchModel {
    private volatile static SearchModel instance;

    private SearchModel() {
    }

    /**
     * Checks once without the lock and again inside it, so concurrent first calls still share one
     * instance.
     */
    public static SearchModel getInstance() {
        if (null == instance){
            synchronized (SearchModel.class) {
                if (null == instance) {
                    instance = new SearchModel();
                }
            }
        }
        return instance;
    }

    // 获取搜索框的热词或默认词
    public void searchWord(String searchWord, final ICallBack<BaseResponse<List<String>>> callback) {
        // searchWord is passed through unchanged, so an empty or null word reaches
        // createLocalParams as it is.
        RequestHelp.getInstance()
                .getLService()
                .searchWord(RequestParamUtil.createLocalParams("searchWord", searchWord))
                .enqueue(CallBackFactory.getInstance().callback(callback));
    }

    // 用户输入关键字后输出搜索数量和内容的概述
    public void searchResults(String searchWord, final ICallBack<BaseResponse<SearchResultBean>> callback) {
        RequestHelp.getInstance()
                .getLService()
                .searchResults(RequestParamUtil.createLocalParams("searchWord", searchWord))
                .enqueue(CallBackFactory.getInstance().callback(callback));
    }

    // 获取搜索结果的具体信息
    public void searchResult(String searchWord, String type, String page,
                             final ICallBack<BaseResponse<List<SearchResultBean.ResultInfoBean>>> callback) {
        // type and page arrive as strings from the caller and are sent without checks or
        // conversion.
        RequestHelp.getInstance()
                .getLService()
                .searchResult(RequestParamUtil.createLocalParams("searchWord", searchWord, "type", type, "page", page))
                .enqueue(CallBackFactory.getInstance().callback(callback));
    }
}
