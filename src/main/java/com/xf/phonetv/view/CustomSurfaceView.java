package com.xf.phonetv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 频道播放控件
 */
public class CustomSurfaceView extends VideoView {

    public CustomSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
