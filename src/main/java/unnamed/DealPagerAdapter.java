/*
 * Feeds DealAlbumActivity's pager. Each page is a full-size ImageView created when the pager asks
 * for it and filled asynchronously through the activity's image loader and display options. It is
 * removed from the container again when the pager drops it.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cysania.www.function.album.DealAlbumActivity;

import java.util.ArrayList;

/**
 * One image page per URL.
 */
public class DealPagerAdapter extends PagerAdapter {
    private final DealAlbumActivity activity;
    private final ArrayList<String> urls;

    public DealPagerAdapter(DealAlbumActivity activity, ArrayList<String> urls) {
        this.activity = activity;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        // The adapter must add the page to the container itself.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        DealAlbumActivity.getImageLoader(activity).displayImage(urls.get(position), imageView,
                DealAlbumActivity.getDisplayOptions(activity));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
