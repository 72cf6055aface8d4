/*
 * Single callback with no arguments, so implementers learn only that a click happened.
 */
package com.prisaren.happyfamilyphone.baselibrary.callback;

/**
 * @Description: 自定义Dialog点击事件
 */

public interface PermissionDialogListener {
    void onClick();
}
