/*
 * Computes target width and height for downscaling, each method returning a two-element array
 * {width, height}. The max-width, max-height and bounding-box methods return the input unchanged
 * when it already fits. Otherwise they scale both sides by one ratio, round to the nearest pixel
 * and keep each side at 1 or more. The percentage method always scales.
 */
package com.jalvinor.makeup.plugin.video_compress;

public class ProportionalImageResizer {

    public static int[] calculateProportionalSize(int originalWidth, int originalHeight, int maxWidth, int maxHeight) {
        if (originalWidth <= maxWidth && originalHeight <= maxHeight) {
            return new int[] {originalWidth, originalHeight};
        }

        double widthRatio = (double) maxWidth / originalWidth;
        double heightRatio = (double) maxHeight / originalHeight;
        // Taking the smaller ratio makes both sides fit: 4000x3000 into 1920x1920 gives ratios
        // 0.48 and 0.64, so 0.48 yields 1920x1440.
        double ratio = Math.min(widthRatio, heightRatio);

        int newWidth = (int) Math.round(originalWidth * ratio);
        int newHeight = (int) Math.round(originalHeight * ratio);

        // Rounding can reach 0 for very thin inputs: 5000x1 into 1920x1920 uses ratio 0.384, so
        // the height rounds to 0 and is raised to 1 here.
        newWidth = Math.max(1, newWidth);
        newHeight = Math.max(1, newHeight);

        return new int[] {newWidth, newHeight};
    }

    public static int[] calculateSizeByMaxWidth(int originalWidth, int originalHeight, int maxWidth) {
        if (originalWidth <= maxWidth) {
            return new int[] {originalWidth, originalHeight};
        }

        double ratio = (double) maxWidth / originalWidth;
        int newWidth = maxWidth;
        int newHeight = (int) Math.round(originalHeight * ratio);

        newHeight = Math.max(1, newHeight);

        return new int[] {newWidth, newHeight};
    }

    public static int[] calculateSizeByMaxHeight(int originalWidth, int originalHeight, int maxHeight) {
        if (originalHeight <= maxHeight) {
            return new int[] {originalWidth, originalHeight};
        }

        double ratio = (double) maxHeight / originalHeight;
        int newWidth = (int) Math.round(originalWidth * ratio);
        int newHeight = maxHeight;

        newWidth = Math.max(1, newWidth);

        return new int[] {newWidth, newHeight};
    }

    public static int[] calculateSizeByPercentage(int originalWidth, int originalHeight, double percentage) {
        // Both bounds are exclusive, so 0 and 100 throw, while 50 on 1920x1080 gives 960x540.
        if (percentage <= 0 || percentage >= 100) {
            throw new IllegalArgumentException("百分比必须在0-100之间");
        }

        double ratio = percentage / 100.0;
        int newWidth = (int) Math.round(originalWidth * ratio);
        int newHeight = (int) Math.round(originalHeight * ratio);

        newWidth = Math.max(1, newWidth);
        newHeight = Math.max(1, newHeight);

        return new int[] {newWidth, newHeight};
    }

}
