/*
 * MVP contract for the photo detail screen: the presenter deletes an item by id and reports
 * success through the view's deleteSuccess.
 */
package fm.jiecao.jcvideoplayer_lib.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public interface PhotoDetailContract {
    interface PhotoDetailPresenter extends BasePresenter<PhotoDetailView> {
        void deletePhoto(int id);
    }

    interface PhotoDetailView extends BaseView {
        void deleteSuccess();
    }
}
