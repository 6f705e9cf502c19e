/*
 * Contract for a page indicator tied to a ViewPager: it receives page-change callbacks itself and
 * accepts a further listener through setOnPageChangeListener.
 */
package com.zalvinor.view;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

public interface PageIndicator  extends OnPageChangeListener{
    
    public void setViewPager(ViewPager view);
    
     void setViewPager(ViewPager view, int initialPosition);
 
    
     void setCurrentItem(int item);
 
    
     void setOnPageChangeListener(OnPageChangeListener listener);
     void notifyDataSetChanged();
}
