/*
 * Full-screen pager over one deal's images, with its title, HTML description and a page counter.
 * The field bindings and the deal extra are declared by annotations and filled in by
 * DealAlbumActivity_, which calls setupPager once the layout is set. setupPager installs the page
 * listener, builds the image URLs and the adapter, then moves to currentPosition.
 * onSaveInstanceState stores the page index and onCreate reads it back, so a recreated screen
 * reopens on the same image.
 */
package com.cysania.www.function.album;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.widget.TextView;

import com.cysania.www.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import unnamed.ApiUrls;
import unnamed.Deal;
import unnamed.DealPageListener;
import unnamed.DealPagerAdapter;

/**
 * 查看某一优惠，用于查看某一家商户的优惠
 *
 */
@EActivity(R.layout.activity_albums)
public class DealAlbumActivity extends Activity {

    @ViewById(R.id.pager)
    ViewPager viewPager;
    @ViewById(R.id.title)
    TextView titleView;
    @ViewById(R.id.count)
    public TextView countView;
    @ViewById(R.id.description)
    TextView descriptionView;
    @Extra("com.cysania.www.intent.extra.EXTRA_DEAL")
    Deal deal;
    /**
     * Page to show when the pager is set up; it is 0 unless onCreate restores a saved index.
     */
    int currentPosition = 0;

    // 当前优惠的图片列表
    private ArrayList<String> imageUrls;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    /**
     * Static getters for private state; both return null until setupPager has run.
     */
    public static DisplayImageOptions getDisplayOptions(DealAlbumActivity activity) {
        return activity.displayOptions;
    }

    public static ImageLoader getImageLoader(DealAlbumActivity activity) {
        return activity.imageLoader;
    }

    private void populateViews() {
        // A fresh list is made on each call, so the URLs are never appended twice.
        imageUrls = new ArrayList<String>();
        titleView.setText(deal.title);
        if (deal.description != null) {
            // Html.fromHtml renders the description's markup; a null description leaves the view
            // as the layout defines it.
            descriptionView.setText(Html.fromHtml(deal.description));
        }

        if (deal.images != null) {
            for (int i = 0; i < deal.images.size(); i++) {
                // Each image entry is turned into its large-image URL, in the deal's own order. A
                // null image list leaves the pager empty.
                imageUrls.add(ApiUrls.getInstance(this).getImageLargeUrl(deal.images.get(i)));
            }
        }

        // The counter starts at the first page: with 5 images it shows "1/5". A restored page is
        // shown by setupPager afterwards, and DealPageListener moves the counter with it.
        countView.setText("1/" + imageUrls.size());

        // // 照片控件初始化
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.defalut_image)
                .showImageOnFail(R.drawable.list_thumbnail_none_m)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        // The adapter is built from imageUrls only after every URL has been added.
        DealPagerAdapter pagerAdapter = new DealPagerAdapter(this, imageUrls);
        viewPager.setAdapter(pagerAdapter);
    }

    public static ArrayList<String> getImageUrls(DealAlbumActivity activity) {
        return activity.imageUrls;
    }

    @AfterViews
    void setupPager() {
        // The listener is set before the adapter, so page changes, including the restore below,
        // reach it. Its second argument is the marker parameter, passed as null.
        viewPager.setOnPageChangeListener(new DealPageListener(this, null));
        imageLoader = ImageLoader.getInstance();
        populateViews();
        // Index 0 on first launch; otherwise the index saved before recreation.
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Runs before setupPager, because DealAlbumActivity_ calls super.onCreate ahead of
            // setting the layout.
            currentPosition = savedInstanceState.getInt("STATE_POSITION");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the page actually showing rather than currentPosition, which paging does not
        // update here.
        outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
    }

}
