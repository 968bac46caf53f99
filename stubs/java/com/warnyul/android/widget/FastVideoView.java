// A stand-in for the FastVideoView library's FastVideoView class, written for this app: playback
// is left to Android's VideoView.
package com.warnyul.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FastVideoView extends VideoView
{
    public FastVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
