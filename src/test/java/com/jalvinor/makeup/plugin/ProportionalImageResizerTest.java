/*
 * Pins both sizing helpers with worked numbers; no Android runtime is needed.
 */
package com.jalvinor.makeup.plugin;

import static com.jalvinor.makeup.plugin.video_compress.ProportionalImageResizer.calculateProportionalSize;
import static com.jalvinor.makeup.plugin.video_compress.ProportionalImageResizer.calculateSizeByPercentage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ProportionalImageResizerTest {

    @Test
    public void fitsInsideKeepingTheRatioAndNeverEnlarges() {
        // 4000×3000 in a 1920 box scales by 1920/4000 = 0.48, giving 1920×1440; the portrait case
        // mirrors it.
        assertArrayEquals(new int[] {1920, 1440}, calculateProportionalSize(4000, 3000, 1920, 1920));
        assertArrayEquals(new int[] {1440, 1920}, calculateProportionalSize(3000, 4000, 1920, 1920));
        // A size already inside the box is returned unchanged, not enlarged.
        assertArrayEquals(new int[] {800, 600}, calculateProportionalSize(800, 600, 1920, 1920));
        // The short side, 2 × 0.192 ≈ 0.38, still comes out as 1.
        assertArrayEquals(new int[] {1920, 1}, calculateProportionalSize(10000, 2, 1920, 1920));
    }

    @Test
    public void percentageMustLieStrictlyBetweenZeroAndHundred() {
        // 50% halves each side; 0 and 100 are both rejected.
        assertArrayEquals(new int[] {960, 540}, calculateSizeByPercentage(1920, 1080, 50));
        assertThrows(IllegalArgumentException.class, () -> calculateSizeByPercentage(1920, 1080, 0));
        assertThrows(IllegalArgumentException.class, () -> calculateSizeByPercentage(1920, 1080, 100));
    }
}
