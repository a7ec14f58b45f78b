/*
 * A TextView that draws a rounded border in borderCol. While enabled, it also installs, during
 * drawing, a background filled with that color for the pressed state, plus text colors that turn
 * white when pressed. setEnabled switches to a second border color with a single text color, and
 * setBorderColor stores a color and requests a redraw that onDraw picks up. onDraw draws nothing
 * while the text is empty.
 */
package com.norvinor.appdirectload.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class BorderTextView extends TextView {

    private Paint borderPaint = null;
    private Context context;
    private int borderCol;
    /**
     * Reused by every onDraw instead of allocating a new rect each frame.
     */
    private RectF r;
    private static final int STROKE_WIDTH = 2;
    private boolean isEnable = true;
    private StateListDrawable drawable ;
    /**
     * A single state spec that needs both pressed and enabled, so the StateListDrawable fill shows
     * only while an enabled view is pressed.
     */
    int[] stateIndex;
    private ColorStateList colorStateList;

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context.getApplicationContext();
        this.borderCol = Color.parseColor("#4fc1e9");

        this.r = new RectF();
        drawable = new StateListDrawable();
        stateIndex = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(STROKE_WIDTH);
        borderPaint.setAntiAlias(true);

        //文字颜色有按压和默认两种状态
        int[] colorSet = {Color.WHITE, borderCol};
        //对应按压和默认两种状态
        int[][] colorState = {{android.R.attr.state_pressed}, {}};
        // ColorStateList takes the first spec that matches, so the empty catch-all spec must come
        // after the pressed one.
        colorStateList = new ColorStateList(colorState,colorSet);

    }

    public BorderTextView(Context context) {
        super(context);
        this.context = context.getApplicationContext();
        // Here borderCol is white, so both text colors built below are white.
        this.borderCol = Color.WHITE;
        this.borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(STROKE_WIDTH);
        borderPaint.setAntiAlias(true);
        r = new RectF();
        drawable = new StateListDrawable();
        stateIndex = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};

        //文字颜色有按压和默认两种状态
        int[] colorSet = {Color.WHITE, borderCol};
        //对应按压和默认两种状态
        int[][] colorState = {{android.R.attr.state_pressed}, {}};
        colorStateList = new ColorStateList(colorState,colorSet);
    }

    public static GradientDrawable getDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Overrides View.setEnabled to also swap colors. A background installed earlier stays after
     * disabling, but its only item needs state_enabled, so a disabled view shows no fill.
     */
    public void setEnabled(boolean isEnable) {
        super.setEnabled(isEnable);
        this.isEnable = isEnable;
        if (isEnable) {
            this.borderCol = Color.parseColor("#4fc1e9");
            //文字颜色有按压和默认两种状态
            int[] colorSet = {Color.WHITE, borderCol};
            //对应按压和默认两种状态
            int[][] colorState = {{android.R.attr.state_pressed}, {}};
            colorStateList = new ColorStateList(colorState, colorSet);
            setBorderColor(borderCol);
        } else {
            this.borderCol = Color.parseColor("#d7d7d7");
            //禁用时文字颜色只有默认一种状态
            int[] colorSet = {borderCol};
            //对应默认状态
            int[][] colorState = {{}};
            colorStateList = new ColorStateList(colorState, colorSet);
            setBorderColor(borderCol);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returning before super.onDraw skips the border and the text view's own drawing,
        // including any hint.
        if (this.getText().toString().length() == 0)
            return;
        borderPaint.setColor(borderCol);
        int w = this.getMeasuredWidth();
        int h = this.getMeasuredHeight();
        // w - w and h - h are 0, so the rect is inset 2*STROKE_WIDTH = 4 px on every side, which
        // keeps the centered 2 px stroke inside the view; for example, 100×40 gives (4,4)-(96,36).
        r.set(w - w + 2 * STROKE_WIDTH, h - h + 2 * STROKE_WIDTH, w - 2 * STROKE_WIDTH, h - 2 * STROKE_WIDTH);
        float rx = 5, ry = 5;//修改rx,ry可改变矩形的平滑度
        canvas.drawRoundRect(r, rx, ry, this.borderPaint);//绘制边框
        GradientDrawable mDrawablePressed = getDrawable(borderCol);
        mDrawablePressed.setCornerRadius(5);

        // setBackground needs API 16, so on older releases neither the background nor the text
        // colors are set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if(isEnable) {
                if (this.getBackground() != null) {
                    Drawable drawable = this.getBackground();
                    // A background whose class is named StateListDrawable, such as the one set on
                    // an earlier draw, is kept; any other background is replaced.
                    if (!drawable.getClass().getSimpleName().equals("StateListDrawable")) {
                        this.drawable.addState(stateIndex, mDrawablePressed);
                        this.setBackground(this.drawable);
                    }
                } else {
                    this.drawable.addState(stateIndex, mDrawablePressed);
                    this.setBackground(this.drawable);
                }
            }
            this.setTextColor(colorStateList);
        }
        super.onDraw(canvas);

    }

    public int getBorderColor() {
        return this.borderCol;
    }

    /**
     * A color set here lasts only until the next setEnabled call, which overwrites borderCol.
     */
    public void setBorderColor(int col) {
        this.borderCol = col;
        this.invalidate();
        this.requestLayout();
    }
}
