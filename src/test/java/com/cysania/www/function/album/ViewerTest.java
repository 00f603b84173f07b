/*
 * Tests CommentAlbumActivity, DealAlbumActivity_ and DateUtils under Robolectric. A local HTTP
 * server answers at the image_large_url address, so image loading runs for real, including a
 * failed load.
 */
package com.cysania.www.function.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysania.www.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AlbumInfo;
import unnamed.DateUtils;
import unnamed.Deal;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest extends AlbumTestBase {
    private HttpServer server;
    private String imageUrl;
    /**
     * Saved before any test changes the default, so stopServer can restore it.
     */
    private TimeZone timeZone = TimeZone.getDefault();

    /** Serves the image setting's address: ".../RRGGBB" is a PNG of that colour. */
    @Before
    public void startServer() throws Exception {
        imageUrl = RuntimeEnvironment.getApplication().getString(R.string.image_large_url);
        URI uri = URI.create(imageUrl);
        // Binds to the host and port of the setting itself, so the app's own image URLs reach this
        // server.
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath(), exchange -> {
            // The name after the context path decides the answer: "00FF00" gives a green PNG, and
            // anything else, such as "missing", gives a 404.
            String name = exchange.getRequestURI().getPath().substring(uri.getPath().length());
            byte[] body = name.matches("[0-9A-F]{6}") ? png(Integer.parseInt(name, 16)) : new byte[0];
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // UTC makes the upload day format the same on every machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void stopServer() {
        server.stop(0);
        TimeZone.setDefault(timeZone);
    }

    private CommentAlbumActivity showAlbum(String displayType, String url) {
        AlbumInfo album = new AlbumInfo();
        album.displayType = displayType;
        album.uploaderName = "张三丰";
        album.uploadTime = 1500000000;
        album.imageUrl = url;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentAlbumActivity.class)
                .putExtra(EXTRA + "EXTRA_DATA", album);
        return Robolectric.buildActivity(CommentAlbumActivity.class, intent).setup().get();
    }

    private static int placeholder(CommentAlbumActivity activity) {
        ImageView image = (ImageView) activity.findViewById(R.id.image);
        // Returns 0 when nothing is shown, and otherwise the drawable resource it was created
        // from, so each placeholder can be identified.
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sharedPictureShowsImageAndTitleAndCloses() throws Exception {
        // Type "1" uses the masked name alone as the title, with no date.
        CommentAlbumActivity named = showAlbum("1", imageUrl + "00FF00");
        assertEquals("张**", ((TextView) named.findViewById(R.id.title)).getText().toString());
        waitUntil(() -> shownColours(named.findViewById(R.id.image)).equals(Collections.singletonList(0x00FF00)));
        named.findViewById(R.id.image).performClick();
        assertTrue(named.isFinishing());

        // Type "0" gives the full name, " 上传于 " and the UTC upload day; an empty URL leaves the
        // defalut_image placeholder.
        CommentAlbumActivity dated = showAlbum("0", "");
        assertEquals("张三丰 上传于 2017-07-14", ((TextView) dated.findViewById(R.id.title)).getText().toString());
        assertEquals(R.drawable.defalut_image, placeholder(dated));
        dated.findViewById(R.id.close_image).performClick();
        assertTrue(dated.isFinishing());

        // A 404 ends on list_thumbnail_none_m once the failed load returns, hence the wait.
        CommentAlbumActivity missing = showAlbum("0", imageUrl + "missing");
        waitUntil(() -> placeholder(missing) == R.drawable.list_thumbnail_none_m);
    }

    private ActivityController<DealAlbumActivity_> showDeal(String... images) {
        Deal deal = new Deal();
        deal.title = "Half price";
        deal.description = "<b>Two</b> for one";
        // No images gives a null list, not an empty one.
        deal.images = images.length > 0 ? Arrays.asList(images) : null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealAlbumActivity_.class)
                .putExtra(EXTRA + "EXTRA_DEAL", deal);
        return Robolectric.buildActivity(DealAlbumActivity_.class, intent).setup();
    }

    @Test
    public void dealShowsItsImagesAndCounts() throws Exception {
        DealAlbumActivity deal = showDeal("FF0000", "00FF00", "0000FF").get();
        assertEquals("Half price", deal.titleView.getText().toString());
        // The HTML description is shown as styled text, so the tags drop out of the plain string.
        assertEquals("Two for one", deal.descriptionView.getText().toString());
        assertEquals("1/3", deal.countView.getText().toString());
        // Page 0 and its neighbour load first; page 2 shows only after the move to page 1.
        waitUntil(() -> shownColours(deal.viewPager).containsAll(Arrays.asList(0xFF0000, 0x00FF00)));
        deal.viewPager.setCurrentItem(1);
        assertEquals("2/3", deal.countView.getText().toString());
        waitUntil(() -> shownColours(deal.viewPager).contains(0x0000FF));

        // With no images the counter still shows page 1 over 0.
        assertEquals("1/0", showDeal().get().countView.getText().toString());
    }

    @Test
    public void dealKeepsItsPageOnRecreation() {
        ActivityController<DealAlbumActivity_> controller = showDeal("FF0000", "00FF00", "0000FF");
        controller.get().viewPager.setCurrentItem(2);
        // After recreation the pager keeps its page, and the counter matches it.
        ViewPager pager = controller.recreate().get().viewPager;
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", controller.get().countView.getText().toString());
    }

    @Test
    public void dateUtilsRules() {
        assertEquals("张**", DateUtils.formatName("张三丰"));
        assertEquals("", DateUtils.formatName(""));
        // The instant that falls on the album's upload day in UTC lands a day earlier in New York;
        // stopServer restores the zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        assertEquals("2017-07-13", DateUtils.formatDate(1500000000000L, "yyyy-MM-dd"));
    }
}
