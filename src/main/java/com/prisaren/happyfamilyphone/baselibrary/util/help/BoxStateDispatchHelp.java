/*
 * Turns box state records from the server into EventBus events and tracks whether any initial
 * state has been received. dispatchBoxState parses the record's JSON message and posts a video or
 * course start/stop event depending on the state. It then posts a state-refresh event unless the
 * record's subCode is 2. The isInit flag is shared: saveBoxStateInit or any dispatched record with
 * a positive state sets it, and clearState clears it.
 */
package com.prisaren.happyfamilyphone.baselibrary.util.help;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.request.gson.GsonHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateMessageBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcCourseStateBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.StateBean;

import org.greenrobot.eventbus.EventBus;

public class BoxStateDispatchHelp {

    /**
     * Double-checked singleton. The field is volatile so the unlocked read sees a fully built
     * object.
     */
    private static volatile BoxStateDispatchHelp instance;

    //是否从服务器获取到了初始化状态
    private boolean isInit = false;

    private BoxStateDispatchHelp(){

    }

    public static BoxStateDispatchHelp getInstance(){

        if(instance == null){

            synchronized (BoxStateDispatchHelp.class){

                if(instance == null){
                    instance = new BoxStateDispatchHelp();
                }
            }
        }

        return instance;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Sets the flag without dispatching anything. clearState is its reverse.
     */
    public void saveBoxStateInit(){
        isInit = true;
    }

    /**
     * Null records, and records with a state of 0 or below, post nothing and leave isInit
     * unchanged.
     */
    public void dispatchBoxState(BoxStateListBean.BoxStateBean bean){

        if(bean == null){
            return;
        }

        if(bean.getState() > 0){
            isInit = true;

            BoxStateMessageBean msgBean = null;

            if(!TextUtils.isEmpty(bean.getJsonMsg())){
                Gson gson = GsonHelp.getInstance().createGson();

                // Malformed JSON makes fromJson throw, which leaves this method after isInit is
                // set but before any event is posted. An empty jsonMsg leaves msgBean null, which
                // skips both specific events but not the state refresh.
                msgBean = gson.fromJson(bean.getJsonMsg(), BoxStateMessageBean.class);
            }

            int state = bean.getState();
            int subCode = bean.getSubCode();

            if(state == AppConstance.BOX_STATE_VIDEO){//点播
                if(msgBean != null && !TextUtils.isEmpty(msgBean.getProgramId())){
                    BaseEvent<String> event = new BaseEvent<>();
                    // subCode 2 posts the stop flag, and every other value, including 0, posts the
                    // start flag.
                    event.setFlag(subCode == 2 ? "videoStop" : "videoStart");
                    event.setT(msgBean.getProgramId());
                    EventBus.getDefault().post(event);
                }

            }
            else if(state == AppConstance.BOX_STATE_COLLEGE || state == AppConstance.BOX_STATE_FAMILY_VIDEO || state == AppConstance.BOX_STATE_FAMILY_SUMMER_VIDEO || state == AppConstance.BOX_STATE_FAMILY_JYGY_JJTZ){//课程
                // Unlike the video case, the course event is posted even when the message fields
                // are empty, as long as the JSON parsed.
                if(msgBean != null){
                    BaseEvent<KcCourseStateBean> event = new BaseEvent<>();
                    event.setFlag(subCode == 2 ? "kcVideoStop" : "kcVideoStart");
                    KcCourseStateBean kcCourseStateBean = new KcCourseStateBean();
                    kcCourseStateBean.setCourseId(msgBean.getId());
                    kcCourseStateBean.setPackId(msgBean.getPackId());
                    kcCourseStateBean.setPageId(msgBean.getPageId());
                    kcCourseStateBean.setType(msgBean.getType());

                    event.setT(kcCourseStateBean);

                    EventBus.getDefault().post(event);
                }
            }


                // Runs for every positive state, not only the video and course ones. For example,
                // BOX_STATE_VIDEO with a programId and subCode 1 posts videoStart and then
                // stateRefresh, while subCode 2 posts only videoStop.
                if(subCode != 2){//结束状态除状态小板外

                    BaseEvent<StateBean> event = new BaseEvent<>();
                    event.setFlag("stateRefresh");
                    StateBean stateBean = new StateBean();
                    stateBean.setMessage(bean.getMessage());
                    stateBean.setState(bean.getState());
                    stateBean.setTime(bean.getCreateTime());
                    stateBean.setIcon(bean.getIcon());
                    stateBean.setSecondType(bean.getSecondType());
                    stateBean.setBackgroundImage(bean.getBackgroundImage());
                    stateBean.setForegroundImage(bean.getForegroundImage());
                    stateBean.setHomePageTitle(bean.getHomePageTitle());
                    stateBean.setHomePageFlag(bean.getHomePageFlag());
                    stateBean.setJsonMsg(bean.getJsonMsg());

                    event.setT(stateBean);
                    EventBus.getDefault().post(event);
                }

        }

    }

    /**
     * Only resets the flag. No event is posted.
     */
    public void clearState(){
        isInit = false;
    }

}
