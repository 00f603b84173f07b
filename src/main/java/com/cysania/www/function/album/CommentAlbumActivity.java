/*
 * Shows one shared album image full screen with an uploader caption, loaded from the AlbumInfo
 * passed as the intent's EXTRA_DATA. Tapping the image or the close button finishes the screen.
 */
package com.cysania.www.function.album;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysania.www.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import unnamed.AlbumInfo;
import unnamed.DateUtils;

/**
 * 显示用户分享图片
 *
 */
public class CommentAlbumActivity extends Activity {

    private ImageView imageView;
    private TextView titleView;
    // 照片
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    private AlbumInfo album;

    // // 关闭当前页事件
    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommentAlbumActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_albums);


        album = (AlbumInfo) getIntent().getSerializableExtra("com.cysania.www.intent.extra.EXTRA_DATA");

        imageView = (ImageView) findViewById(R.id.image);
        imageView.setOnClickListener(closeListener);

        findViewById(R.id.close_image).setOnClickListener(closeListener);

        titleView = (TextView) findViewById(R.id.title);
        // When displayType is "1", only the formatted uploader name is shown; any other value adds
        // "上传于" and the upload date. uploadTime is multiplied by 1000L, so the product is computed
        // as a long: 1500000000 becomes 1500000000000.
        titleView.setText(album.displayType.equals("1") ? DateUtils.formatName(album.uploaderName) : album.uploaderName + " 上传于 " + DateUtils.formatDate(album.uploadTime * 1000L, "yyyy-MM-dd"));

        // // 照片控件初始化
        imageLoader = ImageLoader.getInstance();
        // Empty URIs and failed loads get their own placeholders. The view is cleared before
        // loading, and files are cached on disk. Images are scaled exactly to the view, decoded as
        // RGB_565 (two bytes per pixel, no alpha), rotated per their EXIF data and faded in over
        // 300 ms.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.defalut_image)
                .showImageOnFail(R.drawable.list_thumbnail_none_m)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        imageLoader.displayImage(album.imageUrl, imageView, displayOptions);
    }
}
