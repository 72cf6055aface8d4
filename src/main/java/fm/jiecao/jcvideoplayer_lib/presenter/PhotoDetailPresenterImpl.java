/*
 * Presenter that deletes a family album entry through FamilyAlbumModel and shows the view's
 * loading state while the request runs. It tells the view when the delete succeeds. The view is
 * held through a SoftReference and checked before every use. If a callback arrives after
 * detachView, or after the view has been collected, it does not touch the view, although its
 * toasts still show.
 */
package fm.jiecao.jcvideoplayer_lib.presenter;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;

import fm.jiecao.jcvideoplayer_lib.R;
import fm.jiecao.jcvideoplayer_lib.contract.PhotoDetailContract;
import fm.jiecao.jcvideoplayer_lib.model.FamilyAlbumModel;

import java.lang.ref.SoftReference;

public class PhotoDetailPresenterImpl implements PhotoDetailContract.PhotoDetailPresenter {
    private SoftReference<PhotoDetailContract.PhotoDetailView> mView;

    @Override
    public void attachView(PhotoDetailContract.PhotoDetailView view) {
        mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (null != mView) {
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void deletePhoto(int id) {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        FamilyAlbumModel.getInstance().deleteFamilyAlbum(id, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
                // Loading is dismissed on every response, but the success toast and deleteSuccess
                // follow only when the error code equals SUCCESS; any other code shows nothing
                // further.
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    ToastHelp.showShort(R.string.family_album_delete_success);
                    if (mView != null && mView.get() != null) {
                        mView.get().deleteSuccess();
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // On a failed request the failure toast shows and loading is dismissed, but
                // deleteSuccess is not called.
                ToastHelp.showShort(R.string.family_album_delete_failed);
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
            }
        });
    }
}
