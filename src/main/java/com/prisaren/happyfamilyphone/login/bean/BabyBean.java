/*
 * Holds the name, birthday string, icon string and sex code of a baby entered during sign-up, with
 * plain getters and setters and a toString that prints all four fields.
 */
package com.prisaren.happyfamilyphone.login.bean;

/**
 * 功能描述:注册流程添加宝宝的实体类
 */
public class BabyBean {
    /**
     * These are the codes stored in babySex: 1 for a boy and 2 for a girl. A bean whose sex was
     * never set holds 0, which matches neither code.
     */
    public static int SEX_BOY = 1;
    public static int SEX_GIRL = 2;
    private String babyName;
    private String babyBirthday;
    private String babyIcon;
    private int babySex;//1男宝，2.女宝

    public String getBabyName() {
        return babyName;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public String getBabyBirthday() {
        return babyBirthday;
    }

    public void setBabyBirthday(String babyBirthday) {
        this.babyBirthday = babyBirthday;
    }

    public String getBabyIcon() {
        return babyIcon;
    }

    public void setBabyIcon(String babyIcon) {
        this.babyIcon = babyIcon;
    }

    public int getBabySex() {
        return babySex;
    }

    public void setBabySex(int sex) {
        this.babySex = sex;
    }

    @Override
    public String toString() {
        return "BabyBean{" +
                "babyName='" + babyName + '\'' +
                ", babyBirthday='" + babyBirthday + '\'' +
                ", babyIcon='" + babyIcon + '\'' +
                ", babySex=" + babySex +
                '}';
    }
}
