/*
 * Full-screen pager over a list of image paths passed in the starting intent, where the user marks
 * at most one image and sends that choice back to the grid screen. onCreate reads the path list,
 * and initViews opens the pager at the requested index with the incoming selection. The pager
 * listener and the select box keep currentPosition, the counter, the check mark and selectedPath
 * in step. Leaving by back returns the selection with RESULT_OK, while the send button returns it
 * with RESULT_FIRST_USER, which ChooceLocalPic takes as a final pick.
 */
package com.cysania.www.function.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cysania.www.R;

import java.util.ArrayList;

import unnamed.DetailPagerAdapter;

/**
 * 显示已有相片，可进行选择操作
 *
 */
public class AlbumDetailActivity extends FragmentActivity {
    // // Image paths
    private ArrayList<String> imagePaths;
    // // View pager
    private ViewPager viewPager;
    // // Title bar
    private View titleBar;
    // // Bottom bar
    private View bottomBar;
    private View sendButton;
    // // Title bar and bottom bar on/off
    private boolean barsVisible = true;

    int currentPosition;
    CheckBox selectBox;
    TextView countView;
    /**
     * Path of the single selected image. The empty string means nothing is selected, and it is
     * used instead of null so every equals call can run on it.
     */
    String selectedPath = "";

    private void initViews() {
        // Index of the page to open first, defaulting to 0 when the caller passes none.
        int position = getIntent().getIntExtra("com.cysania.www.intent.extra.EXTRA_POSITION", 0);
        selectedPath = getIntent().getStringExtra("com.cysania.www.intent.extra.EXTRA_DATA");
        if (null == selectedPath) {
            selectedPath = "";
        }

        viewPager = (ViewPager) findViewById(R.id.pager);
        countView = (TextView) findViewById(R.id.count);
        selectBox = (CheckBox) findViewById(R.id.select);
        sendButton = findViewById(R.id.send);
        // Send only acts when an image is selected; with an empty selection the tap is ignored and
        // the screen stays open.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!selectedPath.equals("")) {
                    Intent intent = new Intent(AlbumDetailActivity.this, ChooceLocalPic.class);
                    intent.putExtra("com.cysania.www.intent.extra.EXTRA_DATA", selectedPath);
                    setResult(RESULT_FIRST_USER, intent);
                    finish();
                }
            }
        });

        // Toggles the selection for the page being shown. Tapping the selected image clears it,
        // and tapping any other image replaces the earlier choice, so at most one path is ever
        // held. The checkbox flips its own check mark on the click.
        selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imagePaths.get(currentPosition).equals(selectedPath)) {
                    selectedPath = "";
                } else {
                    selectedPath = imagePaths.get(currentPosition);
                }
            }
        });

        titleBar = findViewById(R.id.title);
        bottomBar = findViewById(R.id.bottom);

        DetailPagerAdapter pagerAdapter = new DetailPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Keeps currentPosition in step for the select box and writes a one-based counter:
            // index 2 of 10 paths shows "3/10". It then checks the box only when this page is the
            // selected image.
            public void onPageSelected(int position) {
                currentPosition = position;
                countView.setText(position + 1 + "/" + imagePaths.size());

                if (selectedPath.equals(imagePaths.get(position))) {
                    selectBox.setChecked(true);
                } else {
                    selectBox.setChecked(false);
                }
            }
        });
        // Keeps up to four pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(4);

        // The counter and the select box are set here as well, because ViewPager does not call
        // onPageSelected when the requested item is already current, as with position 0.
        countView.setText(position + 1 + "/" + imagePaths.size());
        selectBox.setChecked(selectedPath.equals(imagePaths.get(position)));
        viewPager.setCurrentItem(position);
    }

    /**
     * Static access to the private path list; it returns null once onDestroy has run.
     */
    public static ArrayList<String> getImagePaths(AlbumDetailActivity activity) {
        return activity.imagePaths;
    }

    /**
     * Toggle title bar and bottom bar on/off state.
     */
    public void toggleBars() {
        // barsVisible starts true, so the first call hides both bars and the next shows them
        // again. The flag flips only after both views are set, so the two bars always agree.
        titleBar.setVisibility(barsVisible ? View.GONE : View.VISIBLE);
        bottomBar.setVisibility(barsVisible ? View.GONE : View.VISIBLE);
        barsVisible = !barsVisible;
    }

    /**
     * Returns RESULT_OK with the current selection, which may be empty so the grid can clear an
     * earlier choice.
     */
    public void backClick(View view) {
        Intent intent = new Intent(this, ChooceLocalPic.class);
        intent.putExtra("com.cysania.www.intent.extra.EXTRA_DATA", selectedPath);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Same result as backClick, set before super.onBackPressed finishes the screen so the
        // caller receives it.
        Intent intent = new Intent(this, ChooceLocalPic.class);
        intent.putExtra("com.cysania.www.intent.extra.EXTRA_DATA", selectedPath);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_image_preview);

        // The path list must be read before initViews, which sizes the counter and looks up the
        // selected page from it.
        imagePaths = getIntent().getStringArrayListExtra("com.cysania.www.intent.extra.EXTRA_CURSOR");
        initViews();
    }

    @Override
    protected void onDestroy() {
        imagePaths = null;
        super.onDestroy();
    }
}
