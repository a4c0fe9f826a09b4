/*
 * Static Android helpers that report screen width in pixels, show a short toast, log at debug
 * level, and open a share chooser for a video. Both share methods build their ACTION_SEND intent
 * through one private builder.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

public class Helper {
    public static int getDisplayWidth(Context context) {
        // Raw pixels, not density-independent units.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void shareVideo(Context context, Uri uri) {
        context.startActivity(Intent.createChooser(shareIntent(uri), "Share"));
    }

    // Shares the bundled video now playing, with its name as the text
    public static void shareVideoText(Context context, String name) {
        Intent intent = shareIntent(Uri.parse(Constant.path));
        // The name travels as EXTRA_TEXT beside the video stream.
        intent.putExtra(Intent.EXTRA_TEXT, name);
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    private static Intent shareIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        // The URI goes in EXTRA_STREAM, so receiving apps get the video as an attachment.
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        return intent;
    }
}
