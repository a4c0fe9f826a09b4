/*
 * Robolectric tests for the Play screen, reached the way a user reaches it: a VideoList is built
 * for a source flag, a grid item is clicked, and the intent that click starts is built into a Play
 * activity. VideoListTest supplies the list builder, the save folder and the resource URI prefix.
 * The tests cover which video plays and how it loops, saving a bundled video, sharing through a
 * chooser, deleting a saved copy, the back button and the button art. Constant fields are static
 * and shared, so each check reads them right after the click that set them.
 */
package com.soldavik.goodmorningvideostatus;

import static com.soldavik.goodmorningvideostatus.VideoListTest.RES;
import static com.soldavik.goodmorningvideostatus.VideoListTest.folder;
import static com.soldavik.goodmorningvideostatus.VideoListTest.items;
import static com.soldavik.goodmorningvideostatus.VideoListTest.list;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import util.Constant;
import util.Sp;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    // Clicks a grid item of the list and starts the Play screen it asks for
    static Play play(VideoList list, int position) {
        ((GridView) list.findViewById(R.id.gvvideo)).performItemClick(null, position, 0);
        // getNextStartedActivity removes the recorded start, so each call takes the intent that
        // this click just made.
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(Play.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(Play.class, started).setup().get();
    }

    /**
     * Creates an empty file named like a saved copy of raw v2, VideoStatus_ plus the resource id
     * plus .mp4; mkdirs runs first so that createNewFile has a parent folder.
     */
    static File saved() throws Exception {
        folder().mkdirs();
        File file = new File(folder(), "VideoStatus_" + R.raw.v2 + ".mp4");
        file.createNewFile();
        return file;
    }

    /**
     * Clicks share and unwraps the chooser, since the real send intent travels in the chooser's
     * EXTRA_INTENT.
     */
    static Intent shared(Play play) {
        play.findViewById(R.id.ivshare).performClick();
        Intent chooser = shadowOf(play).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        return send;
    }

    @Test
    public void gridClickPlaysVideoInLoop() throws Exception {
        // Position 1 of the bundled list is raw v2, so selected, path and vname all follow from
        // that index.
        Play bundled = play(list(0), 1);
        assertEquals(1, Constant.selected);
        assertEquals(RES + R.raw.v2, Constant.path);
        assertEquals(String.valueOf(R.raw.v2), Constant.vname);
        assertEquals(RES + R.raw.v2, shadowOf((VideoView) bundled.findViewById(R.id.vvplay)).getVideoURIString());

        File file = saved();
        // With from set to 1 the grid lists folder files, so position 0 is the single file saved()
        // made.
        Play play = play(list(1), 0);
        assertEquals(file.getName(), Constant.vname);
        assertEquals(View.GONE, play.findViewById(R.id.ivdownload).getVisibility());
        assertEquals(View.VISIBLE, play.findViewById(R.id.ivdelete).getVisibility());
        ShadowVideoView video = shadowOf((VideoView) play.findViewById(R.id.vvplay));
        assertEquals(file.getAbsolutePath(), video.getVideoURIString());
        // Firing the completion listener simulates the end of playback; a START state afterwards
        // shows that the listener starts the video again, which makes it loop.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void downloadSavesRawVideo() throws Exception {
        // Runs AsyncTask work inline, so the copy finishes within the click and the following
        // looper idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Play play = play(list(0), 0);
        File file = new File(folder(), "VideoStatus_" + R.raw.v1 + ".mp4");
        // A plain file where the folder belongs makes the copy fail
        folder().delete();
        folder().createNewFile();
        play.findViewById(R.id.ivdownload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        // A failed copy must leave no preference entry, so the lookup falls back to "default", the
        // value Sp returns for a missing string key.
        assertEquals("default", Sp.getString(play, Constant.prefname, file.getPath()));
        // Removing the blocking file lets the second click succeed.
        folder().delete();

        play.findViewById(R.id.ivdownload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        try (InputStream raw = play.getResources().openRawResource(R.raw.v1)) {
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
        // On success the preference stores the file path under that same path as its key.
        assertEquals(file.getPath(), Sp.getString(play, Constant.prefname, file.getPath()));
        assertEquals("Download Complete", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, play.findViewById(R.id.relprog).getVisibility());
        // Once saved, v1 drops out of the bundled list and shows up in the saved list.
        assertFalse(items(list(0)).contains(RES + R.raw.v1));
        assertTrue(items(list(1)).contains(file.getAbsolutePath()));
    }

    @Test
    public void shareSendsVideoThroughChooser() throws Exception {
        // Position 4 is raw v5; the text extra is VideoStatus_ plus the position, not the resource
        // id that saved file names use.
        Intent bundled = shared(play(list(0), 4));
        assertEquals(Uri.parse(RES + R.raw.v5), bundled.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("VideoStatus_4", bundled.getStringExtra(Intent.EXTRA_TEXT));

        File file = saved();
        Intent saved = shared(play(list(1), 0));
        assertEquals(Uri.parse("file:///" + file.getAbsolutePath()), saved.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesSavedVideo() throws Exception {
        File file = saved();
        Play play = play(list(1), 0);
        play.findViewById(R.id.ivdelete).performClick();
        assertFalse(file.exists());
        assertEquals("Video Deleted", ShadowToast.getTextOfLatestToast());
        // Deleting also clears the preference entry keyed by the absolute path, and it finishes
        // Play.
        assertEquals("default", Sp.getString(play, Constant.prefname, file.getAbsolutePath()));
        assertTrue(play.isFinishing());

        file = saved();
        play = play(list(1), 0);
        // Removing the file after Play opens sends the delete click down its missing-file branch,
        // where a toast shows and the screen stays open.
        file.delete();
        play.findViewById(R.id.ivdelete).performClick();
        assertEquals("Video not Exist...", ShadowToast.getTextOfLatestToast());
        assertFalse(play.isFinishing());
    }

    @Test
    public void backFinishesPlay() {
        Play play = play(list(0), 0);
        play.findViewById(R.id.ivback).performClick();
        assertTrue(play.isFinishing());
    }

    @Test
    public void everyButtonShowsItsArtAndPressedState() throws Exception {
        saved();
        Play play = play(list(1), 0);
        for (int id : new int[] {R.id.ivback, R.id.ivdownload, R.id.ivshare, R.id.ivdelete}) {
            Drawable art = ((ImageView) play.findViewById(id)).getDrawable();
            // Each button drawable must react to state: setting the pressed state must switch to a
            // different current drawable than the one shown with no state.
            art.setState(new int[0]);
            Drawable normal = art.getCurrent();
            art.setState(new int[] {android.R.attr.state_pressed});
            assertNotSame(normal, art.getCurrent());
        }
    }
}
