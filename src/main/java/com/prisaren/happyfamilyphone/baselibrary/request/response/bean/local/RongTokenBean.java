/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class RongTokenBean {
}
