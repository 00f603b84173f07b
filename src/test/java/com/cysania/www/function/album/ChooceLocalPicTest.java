/*
 * Tests the picker ChooceLocalPic and its preview AlbumDetailActivity under Robolectric, against
 * an in-memory media provider seeded with three real PNG files. Each test opens the picker and
 * waits for the grid to fill. It then taps cells, boxes and the folder drop-down. Results from
 * started activities are fed back through receiveResult, and the test checks the views, the
 * picker's fields and the result the picker sets.
 */
package com.cysania.www.function.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysania.www.R;
import com.cysania.www.function.camera.CommentCameraActivity;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChooceLocalPicTest extends AlbumTestBase {
    /**
     * Holds the PNG files the provider rows point to; it is emptied after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Filled by fillGallery: index i is the file whose _ID is i + 1.
     */
    private final String[] paths = new String[3];
    private ChooceLocalPic picker;
    private GridView grid;

    /** The phone's MediaStore images in SQLite; scan_file (a camera's file:// output) adds one. */
    public static class MediaProvider extends ContentProvider {
        /**
         * A null path makes the database in-memory, so it is fresh for each provider instance.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        public boolean onCreate() {
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT)");
            return true;
        }

        /**
         * Ignores the URI, so any query reads this one table with the caller's projection,
         * selection and order.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("images", projection, selection, args, null, null, order);
        }

        /**
         * Stores the given path as a new row and returns its content URI. With the three seeded
         * rows, the first call yields id 4.
         */
        public Bundle call(String method, String path, Bundle extras) {
            ContentValues values = new ContentValues();
            values.put("_data", path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM,
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, values)));
            return out;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Paths 0 and 1 in "Camera", 2 in "Screens"; _ID grows with the index. */
    @Before
    public void fillGallery() throws Exception {
        // Registered under "media", MediaStore's own authority, so the picker's MediaStore queries
        // reach this provider.
        MediaProvider media = Robolectric.buildContentProvider(MediaProvider.class).create("media").get();
        for (int i = 0; i < 3; i++) {
            // Shifting 0xFF left by 16, 8 and 0 bits gives red 0xFF0000, green 0x00FF00 and blue
            // 0x0000FF for i = 0, 1 and 2.
            paths[i] = Files.write(folder.newFile().toPath(), png(0xFF << (16 - 8 * i))).toString();
            media.db.execSQL("INSERT INTO images VALUES (?, ?, ?)", new Object[]{i + 1, paths[i], i < 2 ? "Camera" : "Screens"});
        }
    }

    /**
     * setup() runs create, start, resume and visible before waiting for the grid.
     */
    private void open() throws Exception {
        load(Robolectric.buildActivity(ChooceLocalPic.class).setup());
    }

    private void load(ActivityController<ChooceLocalPic> controller) throws Exception {
        picker = controller.get();
        grid = (GridView) picker.findViewById(R.id.gridview);
        // More than three children means the camera cell and all three images are laid out.
        waitUntil(() -> grid.getChildCount() > 3);
    }

    private String text(int id) {
        return ((TextView) picker.findViewById(id)).getText().toString();
    }

    /**
     * Child 1 of an image cell is its CheckBox; idling runs whatever the click posted before the
     * asserts.
     */
    private void tapBox(int cell) {
        ((ViewGroup) grid.getChildAt(cell)).getChildAt(1).performClick();
        shadowOf(picker.getMainLooper()).idle();
    }

    private static String path(Intent data) {
        return data.getStringExtra(EXTRA + "EXTRA_DATA");
    }

    @Test
    public void opensOnAllImagesNewestFirst() throws Exception {
        ActivityController<ChooceLocalPic> controller = Robolectric.buildActivity(ChooceLocalPic.class).setup();
        load(controller);
        assertEquals("拍照", ((TextView) grid.getChildAt(0)).getText().toString());
        // Blue, green, red is paths 2, 1, 0, so rows with a higher _ID come first.
        waitUntil(() -> shownColours(grid).equals(Arrays.asList(0x0000FF, 0x00FF00, 0xFF0000)));
        assertEquals("选择图片", text(R.id.topbar_title));
        assertEquals("全部图片", text(R.id.topbar_dropdown));
        // Nothing is selected yet, so the pick button starts disabled.
        assertFalse(picker.findViewById(R.id.pick).isEnabled());
        // The recreated picker gets the same, already read cursor again.
        load(controller.recreate());
        assertEquals(Arrays.asList(paths[2], paths[1], paths[0]), picker.currentPaths);
    }

    @Test
    public void dropDownChoosesFolderOnlyAfterLoad() throws Exception {
        // Stops after onCreate; a drop-down tap at this stage must leave folderPopup null.
        ActivityController<ChooceLocalPic> controller = Robolectric.buildActivity(ChooceLocalPic.class).create();
        controller.get().findViewById(R.id.topbar_dropdown).performClick();
        assertNull(controller.get().folderPopup);

        load(controller.start().resume().visible());
        picker.findViewById(R.id.topbar_dropdown).performClick();
        // 0 is View.VISIBLE, so showing the popup shows the translucent view.
        assertEquals(0, picker.findViewById(R.id.translucent_view).getVisibility());
        ListView names = (ListView) picker.folderPopup.getContentView();
        assertEquals("全部图片", names.getItemAtPosition(0));
        // Names after the first follow a HashMap's key order, so "Camera" may be at 1 or 2.
        int camera = names.getItemAtPosition(1).equals("Camera") ? 1 : 2;
        names.performItemClick(null, camera, camera);
        assertFalse(picker.folderPopup.isShowing());
        // 8 is View.GONE, set by the popup's dismiss listener.
        assertEquals(8, picker.findViewById(R.id.translucent_view).getVisibility());
        assertEquals("Camera", text(R.id.topbar_dropdown));
        assertEquals(Arrays.asList(paths[1], paths[0]), picker.currentPaths);
        // Two Camera images plus the camera cell.
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void checkBoxSelectsOneImageToPickOrPreview() throws Exception {
        open();
        // With no selection, pick and preview do nothing: the picker does not finish and starts no
        // activity.
        picker.findViewById(R.id.pick).performClick();
        picker.findViewById(R.id.preview).performClick();
        assertFalse(picker.isFinishing());
        assertNull(shadowOf(picker).getNextStartedActivity());
        // Cell 2 is the second-newest image, paths[1]; a second tap on it clears the selection.
        tapBox(2);
        assertEquals("(1)完成", text(R.id.pick));
        tapBox(2);
        assertEquals("完成", text(R.id.pick));
        assertFalse(picker.findViewById(R.id.pick).isEnabled());
        // Cell 1 is the newest image, paths[2].
        tapBox(1);
        picker.findViewById(R.id.preview).performClick();
        Intent preview = shadowOf(picker).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives only the selected path, not the whole folder.
        assertEquals(Arrays.asList(paths[2]), preview.getStringArrayListExtra(EXTRA + "EXTRA_CURSOR"));
        picker.findViewById(R.id.pick).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(paths[2], path(shadowOf(picker).getResultIntent()));
    }

    /** The preview runs on the picker's intent; its answers go back as Android hands them. */
    @Test
    public void tappingImageOpensPreviewAndTakesItsAnswers() throws Exception {
        open();
        // Cell 2 shows paths[1]; the position sent is 1, the cell index minus the camera cell.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent started = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(1, started.getIntExtra(EXTRA + "EXTRA_POSITION", -1));
        // Round 0 answers with back and round 1 with send. Each round starts a fresh preview from
        // the same intent and ticks the image shown there.
        for (int send = 0; send < 2; send++) {
            AlbumDetailActivity preview = Robolectric.buildActivity(AlbumDetailActivity.class, started).setup().get();
            preview.findViewById(R.id.select).performClick();
            if (send == 0) {
                preview.onBackPressed();
            } else {
                preview.findViewById(R.id.send).performClick();
            }
            shadowOf(picker).receiveResult(started, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
            // Only send finishes the picker, yet both answers carry the ticked path.
            assertEquals(send == 1, picker.isFinishing());
            assertEquals(paths[1], picker.selectedPath);
            // An OK answer carrying "" clears the selection, even after the picker is finishing.
            shadowOf(picker).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(EXTRA + "EXTRA_DATA", ""));
            assertEquals("完成", text(R.id.pick));
        }
        // The result set in the send round stays; the later empty answer does not replace it.
        assertEquals(paths[1], path(shadowOf(picker).getResultIntent()));
    }

    @Test
    public void cameraCellTakesPhoto() throws Exception {
        open();
        // Cell 0 starts an activity for a result; the test runs CommentCameraActivity on that
        // intent.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent started = shadowOf(picker).getNextStartedActivityForResult().intent;
        CommentCameraActivity camera = Robolectric.buildActivity(CommentCameraActivity.class, started).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The data is null: CommentCameraActivity answers with the file it chose, not with
        // anything in the intent.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        Intent photo = shadowOf(camera).getResultIntent();
        assertTrue(path(photo).endsWith(".jpg"));

        // With RESULT_FIRST_USER the photo is selected but the picker stays open; with the
        // camera's RESULT_OK the picker returns the photo at once.
        shadowOf(picker).receiveResult(started, Activity.RESULT_FIRST_USER, photo);
        assertFalse(picker.isFinishing());
        assertEquals("(1)完成", text(R.id.pick));
        shadowOf(picker).receiveResult(started, shadowOf(camera).getResultCode(), photo);
        assertTrue(picker.isFinishing());
        assertEquals(path(photo), path(shadowOf(picker).getResultIntent()));
    }

    /**
     * Opens the preview directly on all three paths, at the given position and with the given
     * selected path.
     */
    private AlbumDetailActivity preview(int position, String selected) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class)
                .putStringArrayListExtra(EXTRA + "EXTRA_CURSOR", new ArrayList<>(Arrays.asList(paths)))
                .putExtra(EXTRA + "EXTRA_POSITION", position).putExtra(EXTRA + "EXTRA_DATA", selected);
        return Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
    }

    @Test
    public void previewSwipesAndTogglesBars() throws Exception {
        AlbumDetailActivity preview = preview(1, null);
        // The counter is position + 1 over the path count: position 1 of three shows "2/3".
        assertEquals("2/3", preview.countView.getText().toString());
        ViewPager pager = (ViewPager) preview.findViewById(R.id.pager);
        // From position 1 the pager also builds both neighbours, so all three colours appear.
        waitUntil(() -> shownColours(pager).containsAll(Arrays.asList(0xFF0000, 0x00FF00, 0x0000FF)));
        pager.setCurrentItem(2);
        assertEquals("3/3", preview.countView.getText().toString());
        // The first page's image sits inside the page's view; tapping it hides both bars, and a
        // second tap shows them again.
        View image = ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        image.performClick();
        assertEquals(8, preview.findViewById(R.id.title).getVisibility());
        assertEquals(8, preview.findViewById(R.id.bottom).getVisibility());
        image.performClick();
        assertEquals(0, preview.findViewById(R.id.title).getVisibility());
    }

    @Test
    public void previewBoxStartsOnSelectedImage() {
        AlbumDetailActivity preview = preview(0, paths[0]);
        CheckBox box = (CheckBox) preview.findViewById(R.id.select);
        // The box starts ticked because the selected path is the image at the start position.
        assertTrue(box.isChecked());
        box.performClick();
        // With the box cleared, send does nothing.
        preview.findViewById(R.id.send).performClick();
        assertFalse(preview.isFinishing());
        ((ViewGroup) preview.findViewById(R.id.title)).getChildAt(0).performClick();
        // The title bar's first child closes the preview with RESULT_OK and "", which reports the
        // cleared selection.
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals("", path(shadowOf(preview).getResultIntent()));
    }

    @Test
    public void backClosesPicker() throws Exception {
        open();
        picker.findViewById(R.id.topbar_back).performClick();
        assertTrue(picker.isFinishing());
    }
}
