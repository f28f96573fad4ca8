/* Stand-in for the LoadingDots library view (not served): three dots that show the app is loading. */
package com.eyalbira.loadingdots;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LoadingDots extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoadingDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth() / 6f, getHeight() / 2f) / 2f;
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(getWidth() * (i * 2 + 1) / 6f, getHeight() / 2f, radius, paint);
        }
    }
}
