/*
 * Gson target for entries that each hold a sole string and a close flag.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import java.util.List;

public class DictionaryInfoBean {
    /**
     * The field name matches the JSON key result_list directly, because the shared Gson sets no
     * naming policy; renaming the field stops the list from filling.
     */
    private List<ResultListBean> result_list;

    public List<ResultListBean> getResult_list() { return result_list; }
    public void setResult_list(List<ResultListBean> result_list) { this.result_list = result_list; }

    public static class ResultListBean {
        private String sole;
        private boolean close;

        public String getSole() { return sole; }
        public void setSole(String sole) { this.sole = sole; }
        public boolean isClose() { return close; }
        public void setClose(boolean close) { this.close = close; }
    }
}
