/*
 * Singleton that sends family album network requests through the shared request service; each
 * result comes back asynchronously through the ICallBack it is given.
 */
package fm.jiecao.jcvideoplayer_lib.model;

import com.prisaren.happyfamilyphone.baselibrary.request.RequestParamUtil;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.CallBackFactory;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.help.RequestHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;

public class FamilyAlbumModel {
    private static volatile FamilyAlbumModel instance;

    private FamilyAlbumModel() {
    }

    /**
     * Uses double-checked locking; because the field is volatile, threads that skip the lock still
     * see a fully built instance.
     */
    public static FamilyAlbumModel getInstance() {
        if (instance == null) {
            synchronized (FamilyAlbumModel.class) {
                if (instance == null) {
                    instance = new FamilyAlbumModel();
                }
            }
        }
        return instance;
    }

    /**
     * 家庭相册界面删除接口
     */
    public void deleteFamilyAlbum(int id, ICallBack<BaseResponse> callBack) {
        // Sends the id as a string parameter named id, and enqueue returns at once; the callback
        // factory adapts the response to the given ICallBack.
        RequestHelp.getInstance().getLService().deleteFamilyAlbum(RequestParamUtil.createLocalParams("id", id + ""))
                .enqueue(CallBackFactory.getInstance().callback(callBack));
    }
}
