// A stand-in for the PhotoView library's PhotoView class, written for this app: an ImageView
// that shows the image loaded into it.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView
{
    public PhotoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
