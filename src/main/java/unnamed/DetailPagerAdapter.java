/*
 * Backs AlbumDetailActivity's pager with one fragment per entry in the activity's image path list,
 * reading the count and each path from that list whenever the pager asks. Each fragment gets its
 * path through its arguments and loads the local file via the shared image loader.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cysania.www.function.album.AlbumDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page per image path of the preview; a tap on the image shows or hides its bars.
 */
public class DetailPagerAdapter extends FragmentStatePagerAdapter {
    private final AlbumDetailActivity activity;

    public DetailPagerAdapter(AlbumDetailActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return AlbumDetailActivity.getImagePaths(activity).size();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // Arguments are kept when the state adapter restores a fragment, so the view can be
        // rebuilt without the adapter.
        args.putString("path", AlbumDetailActivity.getImagePaths(activity).get(position));
        Fragment fragment = new ImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static with the default constructor, so the fragment manager can create it again on restore.
     */
    public static class ImageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The cast in the listener requires the host to be AlbumDetailActivity.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AlbumDetailActivity) getActivity()).toggleBars();
                }
            });
            ImageLoader.getInstance().displayImage("file://" + getArguments().getString("path"), imageView);
            return imageView;
        }
    }
}
