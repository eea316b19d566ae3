// Stand-in for the IndicatorsView library (net.alexandroid.utils:indicators, not on Maven Central):
// a row of page dots bound to a ViewPager; the current page's dot is drawn with the selected drawable.
package net.alexandroid.utils.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class IndicatorsView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable selectedDrawable;
    private ViewPager viewPager;
    private boolean smoothTransition;
    private boolean clickChangePage;

    public IndicatorsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.LTGRAY);
    }

    public void setSelectedDrawable(Drawable selectedDrawable) {
        this.selectedDrawable = selectedDrawable;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    public void setSmoothTransition(boolean smoothTransition) {
        this.smoothTransition = smoothTransition;
    }

    public void setIndicatorsClickChangePage(boolean clickChangePage) {
        this.clickChangePage = clickChangePage;
    }

    private int getDotCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    /** Dots are squares as tall as the view, one dot's width apart, centred. */
    private float getDotsLeft(int count) {
        return (getWidth() - (2 * count - 1) * getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getDotCount();
        int size = getHeight();
        float left = getDotsLeft(count);
        for (int i = 0; i < count; i++) {
            int x = Math.round(left + 2 * i * size);
            if (i == viewPager.getCurrentItem() && selectedDrawable != null) {
                selectedDrawable.setBounds(x, 0, x + size, size);
                selectedDrawable.draw(canvas);
            } else {
                canvas.drawCircle(x + size / 2f, size / 2f, size / 2f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getDotCount();
        if (!clickChangePage || count == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int page = (int) ((event.getX() - getDotsLeft(count)) / (2 * getHeight()));
            if (page >= 0 && page < count) {
                viewPager.setCurrentItem(page, smoothTransition);
            }
        }
        return true;
    }
}
