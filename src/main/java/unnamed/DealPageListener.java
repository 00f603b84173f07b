/*
 * Keeps DealAlbumActivity's countView at the 1-based page number over the count of image URLs.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.cysania.www.function.album.DealAlbumActivity;
import com.cysania.www.function.album.DealAlbumActivity$1;

/**
 * Keeps the deal's counter on the page shown.
 */
public class DealPageListener implements ViewPager.OnPageChangeListener {
    private final DealAlbumActivity activity;

    public DealPageListener(DealAlbumActivity activity, DealAlbumActivity$1 marker) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Position 1 of three URLs shows "2/3"; the size is read again on each page change.
        activity.countView.setText(position + 1 + "/" + DealAlbumActivity.getImageUrls(activity).size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
