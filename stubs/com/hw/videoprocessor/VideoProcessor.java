package com.hw.videoprocessor;

import android.content.Context;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for a video transcoder (no served package does it): process() copies the input to
 * the output unchanged and reports the progress; the size, bitrate and frame
 * rate are taken and not applied.
 */
public class VideoProcessor {

    public interface ProgressListener {
        void onProgress(float progress);
    }

    public static Processor processor(Context context) {
        return new Processor();
    }

    public static class Processor {
        private String input;
        private String output;
        private ProgressListener listener;

        public Processor input(String input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        public Processor outWidth(int outWidth) {
            return this;
        }

        public Processor outHeight(int outHeight) {
            return this;
        }

        public Processor bitrate(int bitrate) {
            return this;
        }

        public Processor frameRate(int frameRate) {
            return this;
        }

        public Processor progressListener(ProgressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Throws when the input can't be read or the output can't be written. */
        public void process() throws IOException {
            Files.copy(Paths.get(input), Paths.get(output), StandardCopyOption.REPLACE_EXISTING);
            // The listener hears progress only once, as 1 after the copy ends, whereas the library
            // reports rising values while it transcodes.
            if (listener != null) {
                listener.onProgress(1f);
            }
        }
    }
}
