/*
 * Shows a full-width white drop-down listing every key of the folder map, with "全部图片" on top even
 * if the map lacks it. Choosing a name reports it through showFolder and dismisses the popup.
 * Showing the popup makes the listener show the translucent view, and any dismissal hides it
 * again. setListener must come before show or a tap, since both listener fields start null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Drop-down list of the folder names, "全部图片" first.
 */
public class FolderPopup extends PopupWindow {
    private VisibilityListener visibilityListener;
    private SelectionListener selectionListener;

    public FolderPopup(Context context, HashMap<String, List<String>> folders) {
        super(context);
        final List<String> names = new ArrayList<>(folders.keySet());
        // Removing and then inserting at 0 keeps the entry single and first. Other names follow
        // the HashMap's key order, which is not fixed.
        names.remove("全部图片");
        names.add(0, "全部图片");
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectionListener.showFolder(names.get(position));
                dismiss();
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                visibilityListener.setTranslucentVisibility(View.GONE);
            }
        });
    }

    /**
     * One object must implement both interfaces, so both fields always hold the same listener.
     */
    public <T extends VisibilityListener & SelectionListener> void setListener(T listener) {
        visibilityListener = listener;
        selectionListener = listener;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
        visibilityListener.setTranslucentVisibility(View.VISIBLE);
    }
}
