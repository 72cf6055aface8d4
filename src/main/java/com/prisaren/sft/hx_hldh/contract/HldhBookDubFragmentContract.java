/*
 * Connects a presenter that loads dub resources by type (draft, unpublished, published), counts
 * drafts and deletes a published book by audioId and modelId, with a view that shows the list,
 * stops refreshing, toggles errors, shows counts and reports the delete result.
 */
package com.prisaren.sft.hx_hldh.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.sft.hx_hldh.bean.HldhBookDubBean;

import java.util.List;

public interface HldhBookDubFragmentContract {

    interface HldhBookDubFragmentPresenter extends BasePresenter<HldhBookDubFragmentView>{

        /**
         * 获取配音资源
         * @param type 0:草稿,1:末发布,2:已发布
         * @param isRefresh
         */
        public void loadPageData(int type, boolean isRefresh);

        /**
         * 更新历史音频大小
         * @param type 0:草稿,1:末发布
         */
        public void getDraftsSize(int type);


        /**
         * 删除已发布的绘本
         *
         * @param audioId
         */
        public void deleteRecords(int audioId, String modelId);
    }

    interface HldhBookDubFragmentView extends BaseView{

        /**
         * Receives the HldhBookDubBean list that loadPageData produces.
         */
        void loadPageData(List<HldhBookDubBean> message);

        /**
         * 刷新
         */
        void stopRefresh();

        /**
         * isError switches the error page on or off.
         */
        void showErrorPage(boolean isError);

        /**
         * 更新数据和草稿箱
         * @param dataSize 数量
         * @param meiFadSize 未发布草稿
         */
        public void updateDataSize(int dataSize, int meiFadSize);

        /**
         * 删除已发布的绘本状态
         * @param b
         */
        public void deleteResult(boolean b);

    }
}
