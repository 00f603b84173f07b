/*
 * Feeds the picker's grid with square cells a third of the screen width, each image loaded from
 * its local file through the shared loader. At most one path, selectedPath, shows a ticked box. A
 * box tap only asks the listener for the new selection. The adapter's state changes only through
 * setSelectedPath and setPaths, and after either the grid must be refreshed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Cell 0 is the camera entry; cell n shows paths[n - 1] with a check box for the selection.
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    private final SelectionListener listener;
    private List<String> paths;
    /**
     * "" means nothing is selected.
     */
    private String selectedPath = "";

    public ImageGridAdapter(Context context, List<String> paths, SelectionListener listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
    }

    /**
     * Replaces the list without notifying the grid.
     */
    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public void setSelectedPath(String selectedPath) {
        this.selectedPath = selectedPath;
    }

    @Override
    public int getCount() {
        // The extra cell is the camera entry: three paths give four cells, and an empty list gives
        // one.
        return paths.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : paths.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types stop the grid from handing a camera TextView to an image cell or the
        // reverse, which the casts below depend on.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A screen 1080 pixels wide gives cells 360 pixels square.
        int size = context.getResources().getDisplayMetrics().widthPixels / 3;
        if (position == 0) {
            // The camera cell has no per-position content, so a recycled one is reused unchanged.
            if (convertView != null) {
                return convertView;
            }
            TextView camera = new TextView(context);
            camera.setLayoutParams(new AbsListView.LayoutParams(size, size));
            camera.setGravity(Gravity.CENTER);
            camera.setBackgroundColor(Color.DKGRAY);
            camera.setTextColor(Color.WHITE);
            camera.setText("拍照");
            return camera;
        }
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            cell = new FrameLayout(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(imageView);
            CheckBox box = new CheckBox(context);
            // Leaves the cell's own tap to the grid.
            box.setFocusable(false);
            // The image must stay child 0 and the box child 1, because binding reads them by
            // index.
            cell.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
        // Each binding resets the image, the tick and the click listener, since a recycled cell
        // may have shown another path.
        final String path = paths.get(position - 1);
        ImageLoader.getInstance().displayImage("file://" + path, (ImageView) cell.getChildAt(0));
        CheckBox box = (CheckBox) cell.getChildAt(1);
        box.setChecked(path.equals(selectedPath));
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the ticked image asks to clear the selection; tapping any other image
                // asks to select that one alone.
                listener.updateSelection(path.equals(selectedPath) ? "" : path);
            }
        });
        return cell;
    }
}
