/*
 * Rounds the corners of a TextureView by clipping it to its outline, a rounded rectangle the size
 * of the view.
 */
package com.torrono.mobile.zjt.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * TextureView for the camera preview, clipped to rounded corners.
 */
public class RoundTextureView extends TextureView {

    /**
     * Corner radius in dp.
     */
    private static final float RADIUS_DP = 12;

    public RoundTextureView(Context context) {
        this(context, null);
    }

    public RoundTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The radius is converted to px once, e.g. 12dp × density 3 = 36px.
        final float radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is built from the view's current size each time it is rebuilt, so it
                // follows resizes; setClipToOutline below makes it clip the drawing.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
