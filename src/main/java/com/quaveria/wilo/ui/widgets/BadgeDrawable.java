/*
 * Paints a text badge over an icon. setBadgeCount finds or creates the BadgeDrawable in the icon's
 * ic_badge layer, sets its text and installs it. draw then lays out the circle and the text from
 * the current bounds. setCount triggers a redraw through invalidateSelf, and alpha and colour
 * filter apply to both paints alike.
 */
package com.quaveria.wilo.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;

import com.quaveria.wilo.R;

/**
 * A count in a red circle at the top-right corner of its bounds; draws nothing for "0".
 */
public class BadgeDrawable extends Drawable {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    /**
     * Starts empty, so a badge drawn before setCount shows a circle with no text; only "0" hides
     * it.
     */
    private String count = "";

    public BadgeDrawable(Context context) {
        circlePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 10 sp is turned into pixels through the display metrics, so the text follows the user's
        // font scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, context.getResources().getDisplayMetrics()));
    }

    /**
     * Puts the count on the icon's badge layer, reusing the badge already there.
     */
    public static void setBadgeCount(Context context, LayerDrawable icon, String count) {
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        BadgeDrawable badge = reuse instanceof BadgeDrawable ? (BadgeDrawable) reuse : new BadgeDrawable(context);
        badge.setCount(count);
        // mutate() gives this icon its own state, so swapping the layer does not change other
        // drawables loaded from the same resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }

    public void setCount(String count) {
        this.count = count;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if ("0".equals(count)) {
            return;
        }
        Rect bounds = getBounds();
        // For 48x48 bounds the radius is 16 and the centre is (right-16, top+16), so the circle
        // touches the top and right edges.
        float radius = Math.min(bounds.width(), bounds.height()) / 3f;
        float centerX = bounds.right - radius;
        float centerY = bounds.top + radius;
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
        // Centres the text vertically on the circle's middle.
        textPaint.getTextBounds(count, 0, count.length(), textBounds);
        // drawText's y is the baseline, so half the measured text height is added to the circle's
        // centre.
        canvas.drawText(count, centerX, centerY + textBounds.height() / 2f, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        circlePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, since the area outside the circle is left unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
