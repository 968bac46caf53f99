// A stand-in for the Android Image Cropper library's CropImage class, written for this app.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage
{
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SQUARE = "com.theartofdev.edmodo.cropper.SQUARE";
    static final String EXTRA_ERROR = "com.theartofdev.edmodo.cropper.ERROR";

    private CropImage()
    {
    }

    public static ActivityBuilder activity()
    {
        return new ActivityBuilder();
    }

    // The result CropImageActivity returned, or null when it returned no data (a cancelled pick).
    public static ActivityResult getActivityResult(Intent data)
    {
        if (data == null)
        {
            return null;
        }
        return new ActivityResult(data.getData(), (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class ActivityBuilder
    {
        private boolean square;

        private ActivityBuilder()
        {
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines)
        {
            // Unlike the library, where guidelines only control when the crop grid lines are
            // shown, here ON asks the stub activity for a centred square crop.
            square = guidelines == CropImageView.Guidelines.ON;
            return this;
        }

        public void start(Activity activity)
        {
            Intent intent = new Intent(activity, CropImageActivity.class).putExtra(EXTRA_SQUARE, square);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult
    {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error)
        {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri()
        {
            return uri;
        }

        public Exception getError()
        {
            return error;
        }
    }
}
