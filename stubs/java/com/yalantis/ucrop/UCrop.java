// Replacement for uCrop: hands on to the system's crop action with the aspect ratio, size limit
// and output uri, and reads the cropped file's uri back from its result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public final class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";

    private final Intent cropIntent = new Intent("com.android.camera.action.CROP");

    private UCrop(Uri source, Uri destination) {
        cropIntent.setDataAndType(source, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra("crop", "true").putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        // Truncated to whole numbers here; uCrop keeps the ratio as floats.
        cropIntent.putExtra("aspectX", (int) x).putExtra("aspectY", (int) y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        cropIntent.putExtra("outputX", width).putExtra("outputY", height);
        return this;
    }

    public UCrop withOptions(Options options) {
        cropIntent.putExtra("outputFormat", options.format.name());
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    /** The output uri, as uCrop names it, as the crop action names it, or as the result's data. */
    public static Uri getOutput(Intent result) {
        Uri uri = result.getParcelableExtra(EXTRA_OUTPUT_URI);
        if (uri == null) uri = result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        return uri != null ? uri : result.getData();
    }

    public static final class Options {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            this.format = format;
        }

        /**
         * Empty here, like the setters below; uCrop styles its crop screen with them.
         */
        public void setToolbarColor(int color) {
        }

        public void setStatusBarColor(int color) {
        }

        public void setActiveWidgetColor(int color) {
        }

        public void setShowCropGrid(boolean show) {
        }

        public void setToolbarWidgetColor(int color) {
        }

        public void setCropFrameColor(int color) {
        }
    }
}
