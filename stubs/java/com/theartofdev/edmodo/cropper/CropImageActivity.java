// A stand-in for the Android Image Cropper library's CropImageActivity, written for this app: it
// asks for an image, crops it (a centred square when asked, else the whole picture) and returns a
// JPEG in the cache dir.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity
{
    private static final int PICK_IMAGE_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
        {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                    PICK_IMAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null)
        {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try
        {
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(data.getData()))
            {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null)
            {
                throw new IOException("The picked file is not an image");
            }
            // The library lets the user drag a crop window, while this stub crops without any user
            // input: for a 400x300 image, side is 300 and the crop starts at x 50, y 0.
            if (getIntent().getBooleanExtra(CropImage.EXTRA_SQUARE, false))
            {
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                        (bitmap.getHeight() - side) / 2, side, side);
            }
            File file = File.createTempFile("crop", ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(file))
            {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        catch (Exception e)
        {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                    new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }
}
