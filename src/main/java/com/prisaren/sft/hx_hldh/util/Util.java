/*
 * Static text helpers with no shared state. One indents every line of a text by two full-width
 * spaces. One keeps only the checked ace beans that have at least one checked child. One joins
 * nlbq, the checked ace names and a knowledges string into a tag line separated by "/". That last
 * helper reads a boolean from SpHelp under AppConstance.NLBQ to decide whether nlbq is included.
 */
package com.prisaren.sft.hx_hldh.util;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhDetailAceBean;

import java.util.ArrayList;
import java.util.List;

public class Util {

    /**
     * 文本首行缩进两字
     */
    public static String formatTextIndent(String text) {
        // Null or empty text returns "" rather than null.
        if (!TextUtils.isEmpty(text)) {
            StringBuilder mStringBuilder = new StringBuilder();
            mStringBuilder.append("　　");
            if (text.contains("\n")) {
                int start = 0;
                while (start < text.length()) {
                    int temp = text.indexOf("\n", start);
                    mStringBuilder.append(text.substring(start, temp));
                    mStringBuilder.append("\n");
                    mStringBuilder.append("　　");
                    if (temp == text.lastIndexOf("\n") && temp != text.length() - 1) {
                        mStringBuilder.append(text.substring(temp + 1));
                        start = text.length();
                    } else {
                        start = temp + 1;
                    }
                }
            } else {
                mStringBuilder.append(text);
            }
            return mStringBuilder.toString();
        }
        return "";
    }

    /**
     * list中选中的对象中childList内的对象也是选中
     */
    public static List<HldhDetailAceBean> formatAceList(List<HldhDetailAceBean> aceBean){
        List<HldhDetailAceBean> list = new ArrayList<>();
        if(aceBean!=null){
            // The returned list is new, and the beans in it are the same objects as in the input.
            // A null input returns an empty list. Child entries must be non-null, because
            // getChecked is called on each one.
            for(int i = 0;i<aceBean.size();i++){
                if(aceBean.get(i)!=null&&aceBean.get(i).getChecked()&&aceBean.get(i).getChildList()!=null&&aceBean.get(i).getChildList().size()>0){
                    boolean childCheck = false;
                    for(int j=0;j<aceBean.get(i).getChildList().size();j++){
                        if(aceBean.get(i).getChildList().get(j).getChecked()){
                            childCheck = true;
                            break;
                        }
                    }
                    if(childCheck){
                        list.add(aceBean.get(i));
                    }
                }
            }
        }
        return list;
    }

    /**
     * 拼接科创列表中标签显示的字符串
     */
    public static String formatKcAceString(String nlbq, String knowledges, List<HldhDetailAceBean> aceList) {
        StringBuilder builder = new StringBuilder();
        // nlbq appears only when the stored flag is true, and then only if it is non-empty.
        if (SpHelp.getInstance().getBoolean(AppConstance.NLBQ)) {
            if (!TextUtils.isEmpty(nlbq)) {
                builder.append(nlbq).append("/");
            }
        }
        if (aceList != null) {
            boolean isAppend = false;
            // Example: nlbq "A" with the flag on, checked names "X" and "Y", and knowledges "
            // k1|k2 ". The builder goes from "A/" to "A/X·Y·", drops the last "·", and adds "/" to
            // give "A/X·Y/". Then "k1·k2" is appended, so the result is "A/X·Y/k1·k2".
            for (int i = 0; i < aceList.size(); i++) {
                if (aceList.get(i) != null && aceList.get(i).getChecked()) {
                    builder.append(aceList.get(i).getName()).append("·");
                    isAppend = true;
                }
            }
            if (isAppend) {
                if (builder.toString().endsWith("·")) {
                    builder.deleteCharAt(builder.lastIndexOf("·"));
                }
                builder.append("/");
            }
        }
        if (!TextUtils.isEmpty(knowledges)) {
            knowledges = knowledges.trim().replace("|","·");
            builder.append(knowledges);
        }
        // Only one trailing "/" is removed. It is left when knowledges is empty, as in "A/X·Y/"
        // becoming "A/X·Y".
        if (builder.toString().endsWith("/")) {
            builder.deleteCharAt(builder.lastIndexOf("/"));
        }
        return builder.toString();
    }
}
