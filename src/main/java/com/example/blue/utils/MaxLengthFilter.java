/*
 * Limits an Android text field by an estimated byte count rather than by characters, counting
 * ASCII as 1 byte and every other char as 2. filter subtracts the bytes of the range being
 * replaced, then accepts, rejects or truncates the incoming text so the total stays within
 * maxBytes.
 */
package com.example.blue.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class MaxLengthFilter implements InputFilter {
    private final int maxBytes;

    public MaxLengthFilter(int max) {
        this.maxBytes = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int dindex = 0;
        int count = 0;

        // Example: maxBytes 10 and dest "abcdef" with no selection give keep 4, so pasting "中文x"
        // returns "中文" (2+2 bytes, with x dropped).
        int keep = maxBytes - (getBytesLength(dest.toString()) - getBytesLength(dest.subSequence(dstart, dend).toString()));
        if (keep <= 0) {
            return "";
        } else if (keep >= getBytesLength(source.subSequence(start, end).toString())) {
            // Returning null tells the framework to insert the source text as given.
            return null; // 保持原始文本
        } else {
            for (dindex = start; dindex < end; dindex++) {
                int c = getCharBytes(source.charAt(dindex));
                if (count + c > keep) {
                    break;
                }
                count += c;
            }
            return source.subSequence(start, dindex);
        }
    }

    private int getBytesLength(String str) {
        int bytes = 0;
        for (int i = 0; i < str.length(); i++) {
            bytes += getCharBytes(str.charAt(i));
        }
        return bytes;
    }

    // 返回单个字符的字节长度，这里假设英文和数字为1字节，其他字符为2字节
    private int getCharBytes(char c) {
        if (c <= 0x007F) {
            return 1;
        } else {
            return 2;
        }
    }
}
