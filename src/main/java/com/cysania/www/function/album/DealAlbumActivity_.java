package com.cysania.www.function.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysania.www.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import unnamed.Deal;

/**
 * Subclass that carries out DealAlbumActivity's annotations: it reads the deal extra, sets the
 * layout, binds the four views and then calls setupPager. onCreate swaps its own notifier in while
 * init_ runs, so registering this class lands on that notifier, and it puts the previous notifier
 * back afterwards. Each setContentView override then reports the new layout to the notifier, which
 * calls onViewChanged.
 */
public final class DealAlbumActivity_ extends DealAlbumActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        // The parent's onCreate runs before the layout is set, so the restored page index is in
        // place by the time setupPager runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_albums);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up in the layout just set. setupPager needs all four, so it is called
        // only after they are bound.
        countView = ((TextView) hasViews.findViewById(R.id.count));
        descriptionView = ((TextView) hasViews.findViewById(R.id.description));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.pager));
        titleView = ((TextView) hasViews.findViewById(R.id.title));
        setupPager();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras or no deal key, deal is left unchanged.
        if (extras_ != null) {
            if (extras_.containsKey("com.cysania.www.intent.extra.EXTRA_DEAL")) {
                deal = ((Deal) extras_.getSerializable("com.cysania.www.intent.extra.EXTRA_DEAL"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        // A new intent re-reads the deal extra into the field.
        injectExtras_();
    }

}
