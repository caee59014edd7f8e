/*
 * Keeps the page indicator of BookSelectActivity in step with its ViewPager. On each page
 * selection the indicator is set to the pager's current item, and the scroll callbacks do nothing.
 */
package com.nd.android.pandareader.bookshelf;

final class BookSelectPageListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    final BookSelectActivity activity;
    
    BookSelectPageListener( BookSelectActivity activity )
    {
        this.activity = activity;
    }
    
    @Override
    public final void onPageSelected( int pos )
    {
        // The indicator can be null, so it is checked before each update.
        if ( activity.indicator != null )
        {
            activity.indicator.setCurrentIndex( activity.viewPager.getCurrentItem() );  //viewPager 位置
        }
    }
    
    @Override
    public final void onPageScrolled( int arg0, float arg1, int arg2 )
    {
    }
    
    @Override
    public final void onPageScrollStateChanged( int arg0 )
    {
    }
}
