/*
 * Image picker that lists device photos in a grid, groups them by folder and lets the user choose
 * one image for the calling screen. A CursorLoader queries the media store; each finished load
 * rebuilds folderMap and shows the all-images list, and the folder popup switches currentPaths to
 * another folder. Grid cell 0 opens the camera and the other cells open AlbumDetailActivity on
 * currentPaths. Their results come back through onActivityResult and feed updateSelection, which
 * keeps selectedPath, the pick button and the adapter in step. The pick button, or a final choice
 * made in the detail or camera screen, returns the path with RESULT_OK and finishes.
 */
package com.cysania.www.function.album;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.cysania.www.BaseActivity;
import com.cysania.www.R;
import com.cysania.www.function.camera.CommentCameraActivity;
import com.cysania.www.function.evaluation.CommentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.FolderPopup;
import unnamed.ImageGridAdapter;
import unnamed.SelectionListener;
import unnamed.VisibilityListener;

/**
 * 获取本地相册的图片
 *
 */
public class ChooceLocalPic extends BaseActivity implements
        VisibilityListener,
        SelectionListener,
        LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Request codes telling onActivityResult whether a result came from the detail pager or from
     * the camera screen.
     */
    public static int REQUEST_PREVIEW = 0;
    public static int REQUEST_CAMERA = 1;
    // // 查询图片返回的列
    private static final String[] PROJECTION =
            {Media.DATA, Media._ID, Media.BUCKET_DISPLAY_NAME};
    // // 图片GridView
    private GridView gridView;
    // // 预览按钮
    private Button previewButton;
    // // 确认按钮
    private Button pickButton;
    public View translucentView;
    //文件夹目录集合
    private HashMap<String, List<String>> folderMap = new HashMap<>();
    private ImageGridAdapter gridAdapter = null;
    /**
     * List currently shown in the grid. It is also the list passed to the detail pager, so its
     * indexes match grid cells shifted by one for the camera cell.
     */
    ArrayList<String> currentPaths;
    FolderPopup folderPopup;
    /**
     * Single selected path; the empty string means none.
     */
    String selectedPath = "";

    /**
     * "全部图片" gets every path. Each bucket name gets its own list. Both keep cursor order, which is
     * newest _ID first. Clearing first makes a reload replace the map instead of appending to it.
     * The cursor is rewound first, as the loader hands the same one again to a recreated screen.
     * A bucket actually named "全部图片" would merge into the all-images list.
     */
    private void loadFolders(Cursor data) {
        // 获取图片列表，并按照文件夹进行管理
        folderMap.clear();

        folderMap.put("全部图片", new ArrayList<String>());

        data.moveToPosition(-1);
        while (data.moveToNext()) {
            folderMap.get("全部图片").add(data.getString(data
                    .getColumnIndex(Media.DATA)));
            if (!folderMap.containsKey(data.getString(data.getColumnIndex(Media.BUCKET_DISPLAY_NAME)))) {
                List<String> newFolder = new ArrayList<>();
                newFolder.add(data.getString(data.getColumnIndex(Media.DATA)));
                folderMap.put(data.getString(data.getColumnIndex(Media.BUCKET_DISPLAY_NAME)),
                        newFolder);
            } else
                folderMap.get(data.getString(data.getColumnIndex(Media.BUCKET_DISPLAY_NAME)))
                        .add(data.getString(data.getColumnIndex(Media.DATA)));
        }
    }

    private void initViews() {

        gridView = (GridView) findViewById(R.id.gridview);

        pickButton = (Button) findViewById(R.id.pick);
        // Stays disabled until updateSelection receives a non-empty path.
        pickButton.setEnabled(false);
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!selectedPath.equals("")) {
                    Intent intent = new Intent(ChooceLocalPic.this, CommentActivity.class);
                    intent.putExtra("com.cysania.www.intent.extra.EXTRA_DATA", selectedPath);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        previewButton = (Button) findViewById(R.id.preview);
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Previews only the selected image. The detail screen gets a one-item list and,
                // with no position or selection extras, opens at index 0 with nothing checked.
                if (!selectedPath.equals("")) {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(selectedPath);
                    Intent intent = new Intent(ChooceLocalPic.this, AlbumDetailActivity.class);
                    intent.putStringArrayListExtra("com.cysania.www.intent.extra.EXTRA_CURSOR", paths);
                    startActivity(intent);
                }
            }
        });

        // The adapter starts on an empty list; showAllImages swaps in the loaded paths.
        currentPaths = new ArrayList<>();
        gridAdapter = new ImageGridAdapter(this, currentPaths, this);

        translucentView = findViewById(R.id.translucent_view);
        translucentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderPopup.showAsDropDown(findViewById(R.id.topbar_rl));
            }
        });

        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Cell 0 is the camera entry, so image cells are offset by one: tapping cell 3
                // opens the pager at index 2 of currentPaths. The current selection is sent along
                // so the pager can restore its check mark.
                if (position == 0) {
                    Intent intent = new Intent(ChooceLocalPic.this, CommentCameraActivity.class);
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else {
                    Intent intent = new Intent(ChooceLocalPic.this, AlbumDetailActivity.class);
                    intent.putStringArrayListExtra("com.cysania.www.intent.extra.EXTRA_CURSOR", currentPaths);
                    intent.putExtra("com.cysania.www.intent.extra.EXTRA_POSITION", position - 1);
                    intent.putExtra("com.cysania.www.intent.extra.EXTRA_DATA", selectedPath);
                    startActivityForResult(intent, REQUEST_PREVIEW);
                }
            }
        });

        // Starts, or reconnects to, loader 0; its cursor arrives in onLoadFinished.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void handleTopBarAction(int id) {

        // 8: 下拉选择文件夹, 4: 返回
        if (id == 8 && folderMap.size() > 0) {
            // The map is empty until the first load, so action 8 does nothing before then. The
            // popup is built on first use and reused after that.
            if (folderPopup == null) {
                folderPopup = new FolderPopup(this, folderMap);
                folderPopup.setListener(this);
            }
            folderPopup.show(findViewById(R.id.topbar_rl));
        } else if (id == 4) {
            ChooceLocalPic.this.finish();
        }
        // Every action, handled here or not, is still passed on to the base class.
        super.handleTopBarAction(id);
    }


    public void showAllImages(Loader<Cursor> loader, Cursor data) {
        loadFolders(data);
        // The cast holds because loadFolders stores only ArrayList instances. Assigning
        // currentPaths here keeps the detail pager's list equal to what the grid shows.
        currentPaths = (ArrayList<String>) folderMap.get("全部图片");
        gridAdapter.setPaths(folderMap.get("全部图片"));
        setDropdownText("全部图片");
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void setTranslucentVisibility(int visibility) {
        translucentView.setVisibility(visibility);
    }


    @Override
    public void updateSelection(String path) {
        // Every selection change goes through here. An empty path disables the pick button and
        // resets its label; any other path enables it with a count of one, since only one image is
        // held. The adapter is then redrawn to show the mark.
        selectedPath = path;
        if (selectedPath.equals("")) {
            pickButton.setText("完成");
            pickButton.setEnabled(false);
        } else {
            pickButton.setEnabled(true);
            pickButton.setText("(1)完成");
        }
        gridAdapter.setSelectedPath(selectedPath);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void showFolder(String folder) {
        // Unknown folder names are ignored, and the grid keeps its current list.
        if (folderMap.containsKey(folder)) {
            setDropdownText(folder);
            currentPaths = (ArrayList<String>) folderMap.get(folder);
            gridAdapter.setPaths(currentPaths);
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Preview results: RESULT_OK (back from the pager) only adopts the returned selection,
        // which may be empty. RESULT_FIRST_USER (send) adopts it and then finishes with it at
        // once.
        if (requestCode == REQUEST_PREVIEW) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("com.cysania.www.intent.extra.EXTRA_DATA");
                if (result != null) {
                    updateSelection(result);
                }
            } else if (resultCode == RESULT_FIRST_USER) {
                //选中直接返回
                String result = data.getStringExtra("com.cysania.www.intent.extra.EXTRA_DATA");
                if (result != null) {
                    updateSelection(result);
                }
                Intent intent = new Intent(ChooceLocalPic.this, CommentActivity.class);
                intent.putExtra("com.cysania.www.intent.extra.EXTRA_DATA", selectedPath);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("com.cysania.www.intent.extra.EXTRA_DATA");
                Intent intent = new Intent(ChooceLocalPic.this, CommentActivity.class);
                if (null != result && !result.equals("")) {
                    intent.putExtra("com.cysania.www.intent.extra.EXTRA_DATA", result);
                }
                setResult(RESULT_OK, intent);
                finish();
            } else if (resultCode == RESULT_FIRST_USER) {
                String result = data.getStringExtra("com.cysania.www.intent.extra.EXTRA_DATA");
                if (null != result && !result.equals("")) {
                    updateSelection(result);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentLayout(R.layout.fragment_image_grid);
        setTopBarTitle(getString(R.string.chooice_image));
        initTopBar();
        initViews();
    }

    // 加载loader
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries all external-storage images with path, ID and folder name, newest ID first; this
        // order carries into every folder list.
        return new CursorLoader(this,
                Media.EXTERNAL_CONTENT_URI,
                PROJECTION,
                null,
                null,
                Media._ID + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Called for the first load and again whenever the loader delivers new data. Each call
        // rebuilds the folders and returns the grid to the all-images list.
        showAllImages(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
