/*
 * Groups five lists: three of HomeFunctionBean, one of MenuListBean code-and-switch pairs, and
 * pictureList, which reuses HldhPageBean.HldhBean items. Each list is stored by reference and
 * stays null until set.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import java.util.List;

public class HomeDataBean {
    /**
     * functionList, myList and pfsList share one element type, so the same HomeFunctionBean shape
     * serves all three.
     */
    private List<HomeFunctionBean> functionList;
    private List<HomeFunctionBean> myList;
    private List<HomeFunctionBean> pfsList;
    private List<MenuListBean> menuList;
    /**
     * The element type is HldhPageBean.HldhBean, so its null-to-empty episode getters apply to
     * these items too.
     */
    private List<HldhPageBean.HldhBean> pictureList;

    public List<HomeFunctionBean> getFunctionList() { return functionList; }
    public void setFunctionList(List<HomeFunctionBean> functionList) { this.functionList = functionList; }
    public List<HomeFunctionBean> getMyList() { return myList; }
    public void setMyList(List<HomeFunctionBean> myList) { this.myList = myList; }
    public List<HomeFunctionBean> getPfsList() { return pfsList; }
    public void setPfsList(List<HomeFunctionBean> pfsList) { this.pfsList = pfsList; }
    public List<MenuListBean> getMenuList() { return menuList; }
    public void setMenuList(List<MenuListBean> menuList) { this.menuList = menuList; }
    public List<HldhPageBean.HldhBean> getPictureList() { return pictureList; }
    public void setPictureList(List<HldhPageBean.HldhBean> pictureList) { this.pictureList = pictureList; }

    /**
     * One entry of code, name and image strings plus an int isOpen that reads 0 when unset.
     */
    public static class HomeFunctionBean {
        private String code;
        private String name;
        private String img;
        private int isOpen;

        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getImg() { return img; }
        public void setImg(String img) { this.img = img; }
        public int getIsOpen() { return isOpen; }
        public void setIsOpen(int isOpen) { this.isOpen = isOpen; }
    }

    /**
     * Pairs the scode string with the int sswitch. Nothing here limits sswitch to particular
     * values.
     */
    public static class MenuListBean {
        private String scode;
        private int sswitch;

        public String getScode() { return scode; }
        public void setScode(String scode) { this.scode = scode; }
        public int getSswitch() { return sswitch; }
        public void setSswitch(int sswitch) { this.sswitch = sswitch; }
    }
}
