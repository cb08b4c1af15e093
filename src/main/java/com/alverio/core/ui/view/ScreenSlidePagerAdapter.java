/*
 * Forward-only page flow backed by a stack of fragments. next pushes a fragment and scrolls to it.
 * back scrolls one page left but leaves the later fragments in place until the scroll settles.
 * When the scroll goes idle, cleanUp pops every fragment after the current page, and
 * notifyDataSetChanged lets the pager drop those pages. Selection callbacks are sent to the
 * entering and leaving fragments so each knows when it is shown.
 */
package com.alverio.core.ui.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.alverio.core.fragment.AbstractFragment;

import java.util.Stack;

public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

  private Stack<AbstractFragment> fragments;
  private ViewPager pager;
  private Boolean movingForward = true;

  public ScreenSlidePagerAdapter(FragmentManager fm, ViewPager pager) {
    super(fm);
    this.fragments = new Stack<AbstractFragment>();
    this.pager = pager;
    pager.setAdapter(this);
    pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        // Trimming waits until the scroll animation has finished, so the page being left stays in
        // place while it is still sliding out.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
          startUpdate(pager);
          cleanUp();
          notifyDataSetChanged();
          finishUpdate(pager);
        }
      }

    });
  }

  @Override
  public Fragment getItem(int position) {
    return this.fragments.get(position);
  }

  @Override
  public int getCount() {
    return this.fragments.size();
  }
 
  @Override
  public int getItemPosition(Object object){
    // Matches fragments by ID, not by identity; a fragment found in the stack keeps its index, and
    // one that was popped returns POSITION_NONE so its page is removed.
    for (int i=0; i < this.fragments.size(); i++) {   
      AbstractFragment frag = this.fragments.get(i);
      if(frag.ID.equals(((AbstractFragment) object).ID))
        return i;
    }

    return POSITION_NONE;
  }

  public void next(AbstractFragment frag){
    Log.v("KMD", "ScreenSlidePagerAdapter.next "+frag.getClass().getSimpleName());
       
    this.movingForward = true;

    startUpdate(this.pager);
    this.fragments.add(frag);    
    notifyDataSetChanged();
    // The pager clamps an index past the end to the last page, so this lands on the fragment that
    // was just pushed.
    this.pager.setCurrentItem(getCount(), true);
    frag.onPageSelect();

    // Deselects the fragment just before the new page; with only one fragment there is no previous
    // page.
    if(getCount() > 1)
      this.fragments.get(this.pager.getCurrentItem() -1).onPageDeselect();
    finishUpdate(this.pager);  
  }

  /**
   * Returns false on the first page so the caller can handle the back press itself.
   */
  public Boolean back(){
    if(this.pager.getCurrentItem() > 0){
      this.movingForward = false;

      startUpdate(this.pager);


      // The leaving fragment is told first; it is popped later, when cleanUp runs on idle.
      this.fragments.get(this.pager.getCurrentItem()).onPageDeselect();

      this.pager.setCurrentItem(this.pager.getCurrentItem() - 1, true);
      notifyDataSetChanged();
      finishUpdate(this.pager);
      return true;
    }
    return false;
  }

  /**
   * Empties the flow and rebuilds the pager, leaving no pages.
   */
  public void clear(){
    this.movingForward = false;
    this.fragments.clear();
    notifyDataSetChanged();
  }

  /**
   * Detaches the idle listener so no trimming runs after teardown, then removes the page views.
   */
  public void destroy(){
    this.pager.setOnPageChangeListener(null);
    this.pager.removeAllViews();
  }

  /**
   * Returns null while the pager has no page views yet.
   */
  public AbstractFragment getCurrentItem(){
    if(this.pager.getChildCount() > 0)
      return this.fragments.get(this.pager.getCurrentItem()); 
    return null;
  }

  /**
   * Example: with four fragments and the current page at index 1, pops the fragments at indices 3
   * and 2, leaving two.
   */
  private void cleanUp(){
    while (this.fragments.size() > this.pager.getCurrentItem()+1){
      this.fragments.pop();
    }
  }
}
