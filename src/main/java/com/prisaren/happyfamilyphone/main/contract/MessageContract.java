/*
 * A paged presenter feeds a view that receives PushDataEntity lists with has-data and has-next
 * flags, or an error call with load-more, empty and network flags.
 */
package com.prisaren.happyfamilyphone.main.contract;

import com.prisaren.happyfamilyphone.baselibrary.db.entity.PushDataEntity;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

import java.util.List;

public interface MessageContract {

    interface MessagePresenter extends BasePresenter<MessageView> {

        void loadData(boolean isRefresh, boolean isLoadMore);

    }

    interface MessageView extends BaseView {

        void updateData(List<PushDataEntity> list, boolean hasData, boolean hasNext);

        void showErrorPage(boolean isLoadMore, boolean isEmpty, boolean isNetError);

    }

}
