/*
 * Draws a chart's horizontal axis: vertical tick marks in the lower half of the view and
 * whole-number labels along its middle line, spaced evenly between a minimum and a maximum value.
 * Callers set the range, part count, font size and direction through the setters, and onDraw reads
 * those fields on every draw. The setters do not call invalidate, so a change appears on the next
 * redraw. With zero parts nothing is drawn.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

public class XMWHorizontalAxis extends View {
/**
 * A view widget that runs along the horizontal axis of a chart
 */
    private Paint mDrawingPaint;
    /**
     * Both default to 0. Labels are interpolated linearly between them, so if min and max are
     * equal, every label shows the same number.
     */
    private double minValue=0,maxValue=0;
    float fontSize;
    /**
     * Number of equal segments. The one-argument constructor sets 4, but the attribute constructor
     * leaves it at 0, so that view draws nothing until setParts is called.
     */
    private int parts=0;
    /**
     * When true, the leftmost label shows maxValue and the values fall toward minValue on the
     * right.
     */
    private boolean isDescending=false;

    public XMWHorizontalAxis(Context context) {
        super(context);
        init(context);
        parts=4;
        isDescending=false;
    }

    public XMWHorizontalAxis(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        isDescending=false;

    }

    private void init(Context context){
        mDrawingPaint=new Paint(); // initialise the drawing util
    }

    public float getFontSize() {
        return fontSize;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public int getParts() {
        return parts;
    }

    public boolean isDescending() {
        return isDescending;
    }

    /**
     * Draw the axis lines and descriptions
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mDrawingPaint.setColor(Color.BLACK);
        // Also guards the getWidth() / parts division below against a zero divisor.
        if (parts==0){
            return;
        }
        // Integer division drops the remainder. A width of 403 with 4 parts gives 100, so the last
        // tick lands at x = 401. The loop draws parts + 1 ticks, at i = 0 through parts.
        int part = getWidth() / parts;
        for(int i=0;i<=parts;i++){
            canvas.drawLine(part*i+1, getHeight()/2, part*i+1, getHeight(), mDrawingPaint);
        }

        //Draw text
        mDrawingPaint.setAntiAlias(true);
        mDrawingPaint.setTypeface(Typeface.DEFAULT_BOLD);

        mDrawingPaint.setTextAlign(Paint.Align.LEFT);
        // fontSize is 0 unless setFontSize has been called.
        mDrawingPaint.setTextSize(getFontSize());
        mDrawingPaint.setTextScaleX(1);
        if (!isDescending){


            mDrawingPaint.setTextAlign(Paint.Align.LEFT);

            // The pattern "#" prints no decimals and rounds half-even, so 12.5 shows as "12" and
            // 13.5 as "14".
            DecimalFormat df=new DecimalFormat("#");
            // The first label is left-aligned and the last right-aligned, each inset 5 pixels, so
            // neither runs past the view's edges.
            canvas.drawText(""+df.format(minValue), 0+5, getHeight()/2, mDrawingPaint);


            for (int i=1;i<parts;i++){
                mDrawingPaint.setTextAlign(Paint.Align.CENTER);
                // Interior label i sits at min + i*(max-min)/parts, centred on its tick. For min
                // 0, max 100 and 4 parts this gives 25, 50 and 75.
                canvas.drawText(""+df.format(minValue+(i*(maxValue-minValue)/parts)), part*i, getHeight()/2, mDrawingPaint);


            }
            mDrawingPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(""+df.format(maxValue), getWidth()-5, getHeight()/2, mDrawingPaint);
        }else{

            mDrawingPaint.setTextAlign(Paint.Align.LEFT);
            DecimalFormat df=new DecimalFormat("#");
            canvas.drawText(""+df.format(maxValue), 0+5, getHeight()/2, mDrawingPaint);

            for (int i=1;i<parts;i++){

                mDrawingPaint.setTextAlign(Paint.Align.CENTER);
                // Mirrors the ascending case: with the same numbers the interior labels read 75,
                // 50 and 25.
                canvas.drawText(""+df.format(maxValue-(i*(maxValue-minValue)/parts)), part*i, getHeight()/2, mDrawingPaint);


            }
            mDrawingPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(""+df.format(minValue), getWidth()-5, getHeight()/2, mDrawingPaint);
        }

    }


    /**
     * Sets whether the axis values run in descending order
     */
    public void setDescending(boolean descending) {
        isDescending = descending;
    }

    /**
     * Set the font size for rendering the descriptions
     */
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Sets the maximum value the horizontal axis will support
     */
    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Sets the minimum value the horizontal axis will support
     */
    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    /**
     * Set the number of parts the horizontal axis should be divided in to
     */
    public void setParts(int parts) {
        this.parts = parts;
    }
}
