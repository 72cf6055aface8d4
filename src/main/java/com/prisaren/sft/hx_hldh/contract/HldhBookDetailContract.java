/*
 * Declares the contract for a book's recordings. The presenter lists local records by bookId and
 * type or fetches the online list by bookId, builds a file path from a name, and saves and deletes
 * records. The view receives lists, with or without an audio URL, an audio path, an error toggle
 * and whether a save finished.
 */
package com.prisaren.sft.hx_hldh.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.sft.hx_hldh.bean.HldhBookRecordBean;

import java.util.List;

public interface HldhBookDetailContract {

    interface HldhBookDetailPresenter extends BasePresenter<HldhBookDetailView> {

        /**
         * 展示本地列表
         * @param bookId
         * @param type
         */
        public void loadLocalPageData(String bookId,int type);

        /**
         * 拼接路径
         * @param name
         */
        public String filePath(String name);

        /**
         * 绘本录音地址保存
         * @param bookName
         * @param audioUrl
         * @param bookId
         */
        void saveRecord(String bookName,String audioUrl,String bookId);

        /**
         * Besides the name, URL and book id of the three-argument form, this overload takes the
         * whole current record list, a pre string and a type.
         */
        void saveRecord(List<HldhBookRecordBean> allRecord,String bookName,String audioUrl,String pre,String bookId,int type);


        /**
         * 获取在线列表
         * @param bookId
         */
        void loadPageData(String bookId);

        /**
         * 删除录音
         * @param bookId
         * @param type
         */
        void deleteRecord(String bookId,int type);

    }

    interface HldhBookDetailView extends BaseView {

        void loadPageData(List<HldhBookRecordBean> list);

        void loadPageData(List<HldhBookRecordBean> message, String audioUrl);

        void showErrorPage(boolean isError);

        /**
         * 展示录音地址
         * @param audioUrl
         */
        void loadAudioPath(String audioUrl);


        void saveFinish(boolean success);

    }
}
