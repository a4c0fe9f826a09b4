/*
 * Robolectric tests for VideoList, which shows either the bundled raw videos or the files in the
 * external save folder, chosen by the static Constant.from. Static helpers, shared with PlayTest,
 * build a list for a source, locate the folder named by R.string.folder_name, collect the grid
 * adapter's items and check the empty-state view. The tests cover what each source lists, the back
 * button, and the card sizes and thumbnail on a fixed 720x1280 pixel screen.
 */
package com.soldavik.goodmorningvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.Constant;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    /**
     * A bundled item is this prefix followed by its raw resource id.
     */
    static final String RES = "android.resource://com.soldavik.goodmorningvideostatus/";

    static VideoList list(int from) {
        // This must be set before the activity is built, because the two sources give different
        // lists at setup.
        Constant.from = from;
        return Robolectric.buildActivity(VideoList.class).setup().get();
    }

    static File folder() {
        return new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.folder_name));
    }

    static List<Object> items(VideoList list) {
        List<Object> items = new ArrayList<>();
        ListAdapter adapter = ((GridView) list.findViewById(R.id.gvvideo)).getAdapter();
        // A null adapter yields an empty list rather than a failure.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    static void assertEmpty(VideoList list) {
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvnodata).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.gvvideo).getVisibility());
    }

    @Test
    public void bundledListLeavesOutSavedVideos() throws Exception {
        List<Object> all = items(list(0));
        assertEquals(VideoList.vid.length, all.size());
        for (int i = 0; i < VideoList.vid.length; i++) {
            assertEquals(RES + VideoList.vid[i], all.get(i));
        }

        // One saved copy leaves 8 items, so vid holds nine ids, and the saved v3 must be the one
        // missing.
        new File(folder(), "VideoStatus_" + R.raw.v3 + ".mp4").createNewFile();
        List<Object> left = items(list(0));
        assertEquals(8, left.size());
        assertFalse(left.contains(RES + R.raw.v3));

        // Once every bundled id has a saved copy, the bundled list is empty and shows the no-data
        // view.
        for (int id : VideoList.vid) {
            new File(folder(), "VideoStatus_" + id + ".mp4").createNewFile();
        }
        assertEmpty(list(0));
    }

    @Test
    public void savedListHoldsFolderFiles() throws Exception {
        // Before any file is saved, the saved list shows the no-data view.
        assertEmpty(list(1));

        folder().mkdirs();
        // Any file in the folder counts, and the item is its absolute path.
        File saved = new File(folder(), "VideoStatus_1.mp4");
        saved.createNewFile();
        List<Object> items = items(list(1));
        assertEquals(1, items.size());
        assertEquals(saved.getAbsolutePath(), items.get(0));
    }

    @Test
    public void backFinishesList() {
        VideoList list = list(0);
        list.findViewById(R.id.ivback).performClick();
        assertTrue(list.isFinishing());
    }

    // Counts the retrievers that are released
    @Implements(MediaMetadataRetriever.class)
    public static class ReleasedRetriever extends ShadowMediaMetadataRetriever {
        /**
         * Static, so the count spans every shadow instance; the test compares it before and after
         * rather than checking an absolute value.
         */
        static int released;

        @Implementation
        protected void release() {
            released++;
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ReleasedRetriever.class)
    public void gridCardIsSizedAndShowsThumbnail() {
        // Runs the thumbnail task inline, so the bitmap is set once the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // Registers a red frame at time 5000 for v1's URI; the card for item 0 gets this frame
        // only if it asks for that time.
        ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(),
                Uri.parse(RES + R.raw.v1), 5000, frame);
        GridView grid = list(0).findViewById(R.id.gvvideo);

        int released = ReleasedRetriever.released;
        View card = grid.getAdapter().getView(0, null, grid);
        shadowOf(Looper.getMainLooper()).idle();
        // 360dp at xhdpi is 720 px wide, and the card is half the width minus 60: 360 - 60 = 300.
        assertEquals(720 / 2 - 60, card.findViewById(R.id.card_view).getLayoutParams().height);
        ImageView play = card.findViewById(R.id.ivplay);
        // The play icon scales 101 px from a 1080x1920 base to this screen: 720*101/1080 = 67 and
        // 1280*101/1920 = 67 with integer division.
        assertEquals(720 * 101 / 1080, play.getLayoutParams().width);
        assertEquals(1280 * 101 / 1920, play.getLayoutParams().height);
        assertNotNull(play.getDrawable());
        ImageView thumb = card.findViewById(R.id.ivlist);
        assertNotNull(thumb.getBackground());
        assertEquals(Color.RED, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(0, 0));
        // One more release means the retriever used for this thumbnail is freed exactly once.
        assertEquals(released + 1, ReleasedRetriever.released);
    }
}
