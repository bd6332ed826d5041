/*
 * Seek bar that draws a marker bitmap over the track at each integer position passed to setDots.
 * The marker can come from a layout attribute or from setDotsDrawable, which recolours it. Each
 * onDraw recomputes the width, height, step and top that the getters return, so they read zero
 * until the first draw.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.brentvatne.react.R;

import java.util.List;

public class JTVSeekBar extends AppCompatSeekBar {
    private List<Integer> mDotsPositions = null;
    private int width;
    private int height;
    private float step;
    private int top;
    private Bitmap mDotBitmap = null;
    private  String cuePointColor = "#ffffff00";
    private Context context;


    public JTVSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The TypedArray must be recycled after reading, which is done at the end of this method.
        TypedArray ta = getContext().obtainStyledAttributes(attrs,R.styleable.JTVSeekBar, 0, 0);

        int mDotPositionsId = ta.getResourceId(R.styleable.JTVSeekBar_dots_positions, 0);
        if (mDotPositionsId != 0) {
            int[] mImageIds = getResources().getIntArray(mDotPositionsId);
        }

        int mDotDrawableId = ta.getResourceId(R.styleable.JTVSeekBar_dots_drawable, 0);
        if (mDotDrawableId != 0) {
            mDotBitmap = BitmapFactory.decodeResource(getResources(), mDotDrawableId);
        }
        ta.recycle();
    }

    public void setDots(List<Integer> mDotsPositions) {
        this.mDotsPositions = mDotsPositions;
        // Always reloads the default dot and colour, replacing any bitmap set earlier by an
        // attribute or by setDotsDrawable.
        setDotsDrawable(R.drawable.dot,"#ffffff00");
    }

    public void setDotsDrawable(int dotDrawable, String colorString) {
        this.mDotBitmap = BitmapFactory.decodeResource(getResources(), dotDrawable);
        cuePointColor = colorString;
        // Replaces the decoded bitmap with a recoloured mutable copy. invalidate then schedules a
        // redraw with it.
        mDotBitmap = setBitMapColor(cuePointColor);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

         width = getMeasuredWidth();
         height = getMeasuredHeight();
         // Progress units are converted to pixels. For example, width 1000 and max 200 give a step
         // of 5, so position 40 draws at 40*5+10 = 210.
         step = (float)width / getMax();
         // With density 2, 3.78dp becomes 7 after truncation. With a height of 40, the dot's top
         // edge is at 20-7 = 13.
         top = (height / 2) - dpToPx(3.78f);

        if(mDotsPositions == null || mDotsPositions.size() == 0 || mDotBitmap == null) {
            return;
        }

        float left;
        for(Integer i : mDotsPositions) {
            left = i * step;
            canvas.drawBitmap(mDotBitmap, left + 10, top, null);
        }
    }

    public float getStep() {
        return step;
    }
    public int getViewWidth() {
        return width;
    }
    public int getViewHeight() {
        return height;
    }
    public int getViewTop() {
        return top;
    }

    // Recolours white pixels with the given colour and makes all other pixels transparent.
    private Bitmap setBitMapColor(String colorString) {
        // The copy is mutable ARGB_8888, which setPixels requires.
        Bitmap bitmap = mDotBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int color = 0;
        try {
            // If parsing fails, color stays 0, which is fully transparent, so the dots become
            // invisible.
            color = Color.parseColor(colorString);
        }catch (Throwable ignored) {}


        try {
            int[] allPixels = new int[bitmap.getHeight() * bitmap.getWidth()];
            bitmap.getPixels(allPixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

            for (int i = 0; i < allPixels.length; i++) {
                // Only exact opaque white matches. Anti-aliased edge pixels become transparent.
                if (allPixels[i] == Color.WHITE) {
                    allPixels[i] = color;
                } else {
                    allPixels[i] = 0;
                }
            }

            bitmap.setPixels(allPixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        }catch (Throwable ignored) {}

        return bitmap;
    }

    private int dpToPx(float dp){
        // Uses the system display density and truncates toward zero.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
