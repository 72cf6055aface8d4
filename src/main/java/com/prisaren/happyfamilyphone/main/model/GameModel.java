/*
 * Wraps the game endpoints of the local service: fetching the game list, saving a selection of
 * games, and reading or changing the on/off state. Each method passes at most one parameter
 * through RequestParamUtil.createLocalParams and enqueues the call with a callback wrapped by
 * CallBackFactory. Results arrive only through that callback.
 */
package com.prisaren.happyfamilyphone.main.model;

import com.prisaren.happyfamilyphone.baselibrary.request.RequestParamUtil;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.CallBackFactory;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.help.RequestHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GameListBean;

import java.util.Map;

public class GameModel {

    /**
     * Volatile, so a thread that skips the lock in getInstance still sees a fully constructed
     * instance.
     */
    private volatile static GameModel instance = null;

    private GameModel() {

    }

    /**
     * The outer check avoids the lock after first use. The inner check stops a second thread from
     * replacing an instance that was just built.
     */
    public static GameModel getInstance() {
        if (instance == null) {
            synchronized (GameModel.class) {
                if (instance == null) {
                    instance = new GameModel();
                }
            }
        }
        return instance;
    }

    /**********************************新增游戏****************************************/

    /**
     * 获取游戏列表
     */
    public void getGameLists(ICallBack<BaseResponse<GameListBean>> callback) {
        // The list is fetched through the getGameRecord service method, and no parameters are
        // added here.
        Map<String, String> map = RequestParamUtil.createLocalParams();
        RequestHelp.getInstance().getLService().getGameRecord(map)
                .enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * 保存游戏
     */
    public void saveGames(String ids, ICallBack<BaseResponse> callback) {
        // ids is forwarded unchanged as a single value under the ids key.
        Map<String, String> map = RequestParamUtil.createLocalParams("ids", ids);
        RequestHelp.getInstance().getLService().saveGames(map)
                .enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * 获取游戏开或关状态，{ 0：关闭 ，1：开 }
     */
    public void getGameState(ICallBack<BaseResponse<String>> callback) {
        Map<String, String> map = RequestParamUtil.createLocalParams();
        RequestHelp.getInstance().getLService().getGameState(map)
                .enqueue(CallBackFactory.getInstance().callback(callback));
    }

    /**
     * 修改游戏
     * { 0：关闭 ，1：开 }
     */
    public void updateGameState(String status, ICallBack<BaseResponse> callback) {
        // status is passed through as a string, exactly as the caller gives it.
        Map<String, String> map = RequestParamUtil.createLocalParams("status", status);
        RequestHelp.getInstance().getLService().updateGameState(map)
                .enqueue(CallBackFactory.getInstance().callback(callback));
    }

}
