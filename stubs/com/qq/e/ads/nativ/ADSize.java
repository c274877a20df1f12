/*
 * Stand-in for the GDT ad SDK's native ad size (an ad service, not to be had here): a width and a
 * height in dp, -2 for one that wraps its content.
 */
package com.qq.e.ads.nativ;

public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
