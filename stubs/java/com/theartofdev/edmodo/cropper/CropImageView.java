// A stand-in for the Android Image Cropper library's CropImageView class, written for this app:
// only the Guidelines option remains.
package com.theartofdev.edmodo.cropper;

public class CropImageView
{
    // With guidelines on, the stand-in crops a centred square.
    public enum Guidelines
    {
        ON
    }
}
