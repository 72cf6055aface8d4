package com.prisaren.happyfamilyphone.baselibrary.util;

/**
 * Text helpers that count an emoji as one character, so a cut never splits a surrogate pair.
 */
public class EmojiUtil {

    /**
     * Keeps the first maxLength characters and appends "..." when text is longer; null gives "".
     */
    public static String ellipsizeText(String text, int maxLength) {
        if (text == null) {
            return "";
        }
        if (text.codePointCount(0, text.length()) <= maxLength) {
            return text;
        }
        return text.substring(0, text.offsetByCodePoints(0, Math.max(maxLength, 0))) + "...";
    }
}
