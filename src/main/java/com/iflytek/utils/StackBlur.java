/*
 * Blurs a bitmap in place with the stack blur approximation of a Gaussian. A horizontal pass
 * writes per-channel results into rBlur, gBlur and bBlur, then a vertical pass blurs those arrays
 * and writes the pixels back with their original alpha. Each pass keeps a sliding window of
 * 2*radius+1 pixels in the ring buffer sir, weights each pixel by its distance from the center,
 * and updates running sums rather than adding up the whole window again for every pixel. Edge
 * pixels are repeated to fill the window beyond the image.
 */
package com.iflytek.utils;

import android.graphics.Bitmap;

public final class StackBlur {
    public static Bitmap stackBlur(Bitmap bitmap, int radius) {
        // A radius of zero or less gives callers null, not the original bitmap.
        if (radius <= 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int widthMinusOne = width - 1;
        int heightMinusOne = height - 1;
        int pixelCount = width * height;
        int r_div = radius * 2 + 1;
        int[] rBlur = new int[pixelCount];
        int[] gBlur = new int[pixelCount];
        int[] bBlur = new int[pixelCount];
        int[] vmin = new int[Math.max(width, height)];
        // divSum equals the total weight (radius+1)^2. With radius 1 the weights are 1, 2, 1,
        // summing to 4, so dv turns a weighted sum directly into its average by lookup.
        int divSum = (r_div + 1) >> 1;
        divSum *= divSum;
        // Sized 256*divSum because the largest possible weighted sum is 255*divSum.
        int[] dv = new int[256 * divSum];
        for (int i = 0; i < 256 * divSum; ++i)
            dv[i] = (i / divSum);
        int[][] sir = new int[r_div][3];
        int index = 0;
        int randius1 = radius + 1;


        //水平方向模糊
        for (int y = 0; y < height; ++y) {
            int bOutSum = 0;
            int gOutSum = 0;
            int rOutSum = 0;
            int bInSum = 0;
            int gInSum = 0;
            int rInSum = 0;
            int bSum = 0;
            int gSum = 0;
            int rSum = 0;
            int xx, p, stackIndex, rbs;
            int yi = index;

            for (int i = -radius; i <= radius; ++i) {
                // Positions left of the row clamp to pixel 0, and positions past the right edge
                // clamp to the last pixel, so edge values are repeated.
                xx = Math.min(widthMinusOne, Math.max(i, 0));
                p = pixels[index + xx];
                stackIndex = i + radius;
                sir[stackIndex][0] = (p >> 16) & 0xFF;
                sir[stackIndex][1] = (p >> 8) & 0xFF;
                sir[stackIndex][2] = (p) & 0xFF;
                // A pixel's weight is radius+1 minus its distance from the center. inSum holds the
                // center and the left half, and outSum holds the right half.
                rbs = randius1 - Math.abs(i);
                rSum += sir[stackIndex][0] * rbs;
                gSum += sir[stackIndex][1] * rbs;
                bSum += sir[stackIndex][2] * rbs;
                if (i > 0) {
                    rOutSum += sir[stackIndex][0];
                    gOutSum += sir[stackIndex][1];
                    bOutSum += sir[stackIndex][2];
                } else {
                    rInSum += sir[stackIndex][0];
                    gInSum += sir[stackIndex][1];
                    bInSum += sir[stackIndex][2];
                }
            }
            stackIndex = radius;

            for (int x = 0; x < width; ++x) {
                rBlur[yi] = dv[rSum];
                gBlur[yi] = dv[gSum];
                bBlur[yi] = dv[bSum];
                // When the window slides right, every pixel in the left half loses one unit of
                // weight, so the whole inSum is subtracted.
                rSum -= rInSum;
                gSum -= gInSum;
                bSum -= bInSum;
                // This is the slot of the window's leftmost pixel, which leaves the window and is
                // overwritten by the incoming one; with radius 1 and stackIndex 1 it is slot 0.
                int stackStart = (stackIndex - radius + r_div) % r_div;
                rInSum -= sir[stackStart][0];
                gInSum -= sir[stackStart][1];
                bInSum -= sir[stackStart][2];
                // Incoming column indices depend only on x, so they are computed on the first row
                // and reused for the rest.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, widthMinusOne);
                }
                p = pixels[index + vmin[x]];
                sir[stackStart][0] = (p >> 16) & 0xFF;
                sir[stackStart][1] = (p >> 8) & 0xFF;
                sir[stackStart][2] = (p) & 0xFF;
                rOutSum += sir[stackStart][0];
                gOutSum += sir[stackStart][1];
                bOutSum += sir[stackStart][2];
                rSum += rOutSum;
                gSum += gOutSum;
                bSum += bOutSum;
                // The pixel that is now at the center moves from the right half to the left half.
                stackIndex = (stackIndex + 1) % r_div;
                rInSum += sir[(stackIndex) % r_div][0];
                gInSum += sir[(stackIndex) % r_div][1];
                bInSum += sir[(stackIndex) % r_div][2];

                rOutSum -= sir[(stackIndex) % r_div][0];
                gOutSum -= sir[(stackIndex) % r_div][1];
                bOutSum -= sir[(stackIndex) % r_div][2];
                ++yi;
            }
            index += width;
        }


        //垂直方向模糊
        for (int x = 0; x < width; ++x) {
            int gInSum;
            int rInSum;
            int gOutSum;
            int rOutSum;
            int bInSum;
            int bOutSum;
            int gSum;
            int rSum;
            int bSum;
            // Starts radius rows above the top; max(0, yp) makes those rows repeat row 0.
            int yp = -radius * width;
            bOutSum = rOutSum = gOutSum = bInSum = rInSum = gInSum = bSum = rSum = gSum = 0;
            for (int yy = -radius; yy <= radius; ++yy) {
                int stackIndex;
                int rbs;
                index = Math.max(0, yp) + x;
                sir[stackIndex = yy + radius][0] = rBlur[index];
                sir[stackIndex][1] = gBlur[index];
                sir[stackIndex][2] = bBlur[index];
                rbs = randius1 - Math.abs(yy);
                rSum += rBlur[index] * rbs;
                gSum += gBlur[index] * rbs;
                bSum += bBlur[index] * rbs;
                if (yy > 0) {
                    rOutSum += sir[stackIndex][0];
                    gOutSum += sir[stackIndex][1];
                    bOutSum += sir[stackIndex][2];
                } else {
                    rInSum += sir[stackIndex][0];
                    gInSum += sir[stackIndex][1];
                    bInSum += sir[stackIndex][2];
                }
                // Once the last row is reached, yp stops advancing, so a window reaching below the
                // image repeats the bottom row.
                if (yy >= heightMinusOne) continue;
                yp += width;
            }
            index = x;
            int stackIndex = radius;
            for (int y = 0; y < height; ++y) {
                int rbs;
                int rInSum1, gInSum1, bInSum1;
                int stackStart;
                // Alpha comes from the untouched source pixel, since the horizontal pass stored
                // only RGB.
                pixels[index] = pixels[index] & 0xFF000000 | dv[rSum] << 16 | dv[gSum] << 8 | dv[bSum];
                rSum -= rInSum;
                gSum -= gInSum;
                bSum -= bInSum;
                stackStart = (stackIndex - radius + r_div) % r_div;
                rInSum1 = rInSum;
                gInSum1 = gInSum;
                bInSum1 = bInSum;
                rInSum = rInSum1 - sir[stackStart][0];
                gInSum = gInSum1 - sir[stackStart][1];
                bInSum = bInSum1 - sir[stackStart][2];
                if (x == 0) {
                    // vmin is reused for rows and now holds the row offset, the row index times
                    // width, of the incoming pixel.
                    vmin[y] = Math.min(y + randius1, heightMinusOne) * width;
                }
                rbs = x + vmin[y];
                sir[stackStart][0] = rBlur[rbs];
                sir[stackStart][1] = gBlur[rbs];
                sir[stackStart][2] = bBlur[rbs];
                rOutSum += sir[stackStart][0];
                gOutSum += sir[stackStart][1];
                bOutSum += sir[stackStart][2];
                rSum += rOutSum;
                gSum += gOutSum;
                bSum += bOutSum;
                stackIndex = (stackIndex + 1) % r_div;
                rInSum1 = rInSum;
                gInSum1 = gInSum;
                bInSum1 = bInSum;
                rInSum = rInSum1 + sir[stackIndex][0];
                gInSum = gInSum1 + sir[stackIndex][1];
                bInSum = bInSum1 + sir[stackIndex][2];
                rOutSum -= sir[stackIndex][0];
                gOutSum -= sir[stackIndex][1];
                bOutSum -= sir[stackIndex][2];
                index += width;
            }
        }

        // setPixels writes into the caller's bitmap, which must be mutable, and the same object is
        // returned.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
