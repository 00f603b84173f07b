/*
 * Gives screens a shared frame: setContentLayout places a screen's own layout inside
 * activity_base's content area, and the other methods fill and wire that frame's top bar. After
 * initTopBar, taps on back or the drop-down both reach handleTopBarAction, which does nothing here
 * until a subclass overrides it.
 */
package com.cysania.www;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Screen with a top bar (back, title, drop-down text) above its own content.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Must run before the top-bar methods, because their views exist only once activity_base is
     * set.
     */
    protected void setContentLayout(int layoutResID) {
        setContentView(R.layout.activity_base);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.content_layout));
    }

    protected void setTopBarTitle(String title) {
        ((TextView) findViewById(R.id.topbar_title)).setText(title);
    }

    protected void setDropdownText(String text) {
        ((TextView) findViewById(R.id.topbar_dropdown)).setText(text);
    }

    // 4: 返回, 8: 下拉
    protected void initTopBar() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleTopBarAction(v.getId() == R.id.topbar_back ? 4 : 8);
            }
        };
        findViewById(R.id.topbar_back).setOnClickListener(listener);
        findViewById(R.id.topbar_dropdown).setOnClickListener(listener);
    }

    protected void handleTopBarAction(int id) {
    }
}
