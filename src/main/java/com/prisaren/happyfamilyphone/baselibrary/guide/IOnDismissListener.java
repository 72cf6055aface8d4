/*
 * Callback run after the guide overlay's dismiss button is clicked.
 */
package com.prisaren.happyfamilyphone.baselibrary.guide;

public interface IOnDismissListener {
    void onDismiss();
}
