package com.norbetix.lorvivio.xmw.calendarview;

import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// Pages through months by recycling three month views (previous, current, next).
class CalendarPagerAdapter extends PagerAdapter {
    private ViewPager pager;
    /**
     * Holds exactly three month views, added by the constructor. Positions wrap onto them with position %
     * size, so position 4 uses view 1 and position 5 uses view 2.
     */
    private List months = new ArrayList();

    private CalendarMonthView createMonthView(LayoutInflater layoutInflater) {
        // Inflated with no parent, so the view is not attached here. The pager attaches it later
        // in instantiateItem(...).
        return (CalendarMonthView) layoutInflater.inflate(R.layout.calendar_month, null, false);
    }

    @Override
    public void destroyItem(View viewGroup, int position, Object object) {
    }

    @Override
    public void finishUpdate(View viewGroup) {
    }

    @Override
    public final int getCount() {
        return 998;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem(...) is the view itself, so a view matches only its own
        // page object.
        return view.equals(object);
    }

    @Override
    public final Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View viewGroup) {
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public final Object instantiateItem(View view, int position) {
        // Keeps the pager passed in, so later calls use whichever pager last asked for a page.
        int currentItem = (this.pager = (ViewPager) view).getCurrentItem();
        CalendarMonthView calendarMonthView = (CalendarMonthView) this.months.get(position % this.months.size());
        // For the visible page, the two neighbour views are reset to the month before and the
        // month after it. A swipe either way then lands on an adjacent month. Each view gets its
        // own clone, so no two views share a Calendar. Calendar carries the year: January minus one
        // gives December of the year before.
        if (position == currentItem) {
            Calendar month = calendarMonthView.getMonth();
            Calendar previousMonth = (Calendar) month.clone();
            Calendar nextMonth = (Calendar) month.clone();
            previousMonth.add(Calendar.MONTH, -1);
            nextMonth.add(Calendar.MONTH, 1);
            CalendarMonthView previousView = (CalendarMonthView) this.months.get((position - 1) % this.months.size());
            CalendarMonthView nextView = (CalendarMonthView) this.months.get((position + 1) % this.months.size());
            nextView.setMonth(nextMonth);
            previousView.setMonth(previousMonth);
        }
        // After all three views are attached, a page to the right of the current one gets the
        // current month plus one, and a page to the left gets it minus one. For example, if the
        // current item is 5 showing March, item 6 maps to view 0 and becomes April.
        if (this.pager.getChildCount() == this.months.size()) {
            Calendar currentMonth = ((CalendarMonthView) this.months.get(currentItem % this.months.size())).getMonth();
            Calendar calendar;
            if (position > currentItem) {
                calendar = (Calendar) currentMonth.clone();
                calendar.add(Calendar.MONTH, 1);
                ((CalendarMonthView) this.months.get(position % this.months.size())).setMonth(calendar);
            } else if (position < currentItem) {
                calendar = (Calendar) currentMonth.clone();
                calendar.add(Calendar.MONTH, -1);
                ((CalendarMonthView) this.months.get(position % this.months.size())).setMonth(calendar);
            }
        }
        // Views are only added while fewer than three are attached. After that the same three
        // views stay in place and only their months change.
        if (this.pager.getChildCount() < this.months.size()) {
            this.pager.addView(calendarMonthView, 0);
        }
        return calendarMonthView;
    }

    public final Calendar getCurrentMonth() {
        return ((CalendarMonthView) this.months.get(this.pager.getCurrentItem() % this.months.size())).getMonth();
    }

    /**
     * Does nothing until a pager is known. The day is marked on all three views, so it shows
     * whichever neighbour becomes visible.
     */
    public void setSelectedDay(Calendar calendar) {
        if (this.pager == null) {
            return;
        }
        int currentItem = this.pager.getCurrentItem();
        CalendarMonthView previousView = (CalendarMonthView) this.months.get((currentItem - 1) % this.months.size());
        CalendarMonthView currentView = (CalendarMonthView) this.months.get(currentItem % this.months.size());
        CalendarMonthView nextView = (CalendarMonthView) this.months.get((currentItem + 1) % this.months.size());
        previousView.setCurrentDay(calendar);
        currentView.setCurrentDay(calendar);
        nextView.setCurrentDay(calendar);
    }

    /**
     * Starts from today: if today is in May, the views hold April, May and June.
     */
    public CalendarPagerAdapter(LayoutInflater layoutInflater, ViewPager viewPager) {
        this.pager = viewPager;
        Calendar previousMonth = CalendarUtils.newCalendar();
        Calendar currentMonth = CalendarUtils.newCalendar();
        Calendar nextMonth = CalendarUtils.newCalendar();
        CalendarMonthView previousView = createMonthView(layoutInflater);
        CalendarMonthView currentView = createMonthView(layoutInflater);
        CalendarMonthView nextView = createMonthView(layoutInflater);
        previousMonth.add(Calendar.MONTH, -1);
        currentMonth.add(Calendar.MONTH, 0);
        nextMonth.add(Calendar.MONTH, 1);
        previousView.setMonth(previousMonth);
        currentView.setMonth(currentMonth);
        nextView.setMonth(nextMonth);
        this.months.add(previousView);
        this.months.add(currentView);
        this.months.add(nextView);
    }
    /**
     * Moves the three views around the given month without changing the pager position. Clones
     * keep the caller's Calendar unchanged.
     */
    public final void setCenterMonth(Calendar calendar) {
        if (this.pager != null) {
            Calendar previousMonth = (Calendar) calendar.clone();
            Calendar centerMonth = (Calendar) calendar.clone();
            Calendar nextMonth = (Calendar) calendar.clone();
            int currentItem = this.pager.getCurrentItem();
            CalendarMonthView previousView = (CalendarMonthView) this.months.get((currentItem - 1) % this.months.size());
            CalendarMonthView centerView = (CalendarMonthView) this.months.get(currentItem % this.months.size());
            CalendarMonthView nextView = (CalendarMonthView) this.months.get((currentItem + 1) % this.months.size());
            previousMonth.add(Calendar.MONTH, -1);
            centerMonth.add(Calendar.MONTH, 0);
            nextMonth.add(Calendar.MONTH, 1);
            previousView.setMonth(previousMonth);
            centerView.setMonth(centerMonth);
            nextView.setMonth(nextMonth);
        }
    }
    /**
     * All three views share the one listener, so it fires whichever month is shown.
     */
    public final void setDayListener(DayClickListener dayClickListener) {
        for (CalendarMonthView calendarMonthView : (List<CalendarMonthView>) this.months) {
            calendarMonthView.setDayClickListener(dayClickListener);
        }
    }

}
