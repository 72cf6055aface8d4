package com.prisaren.happyfamilyphone.main.weight;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseLoadingDialog;

/**
 * Loading shown while a box command (parental guidance) waits for the box's answer.
 */
public class FunctionLoadingDialog extends BaseLoadingDialog {
}
