package com.norbetix.lorvivio.xmw.calendarview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;

/**
 * A month calendar that pages to the previous and next months: a ViewPager over the three month
 * views of CalendarPagerAdapter, as tall as a month view.
 */
public class CalendarView extends ViewPager {

    private final CalendarPagerAdapter adapter;

    public CalendarView(Context context) {
        super(context);
        adapter = new CalendarPagerAdapter(LayoutInflater.from(context), this);
        setAdapter(adapter);
        // Start in the middle, so there are months to page to on both sides.
        setCurrentItem(adapter.getCount() / 2, false);
    }

    public void setMonth(Calendar month) {
        adapter.setCenterMonth(month);
    }

    /**
     * Marks the day and shows its month.
     */
    public void setCurrentDay(Calendar day) {
        adapter.setSelectedDay(day);
        adapter.setCenterMonth(day);
    }

    public void setDayClickListener(DayClickListener dayClickListener) {
        adapter.setDayListener(dayClickListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
