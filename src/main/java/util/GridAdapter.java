/*
 * Builds grid cells for a list of video location strings. Each cell is inflated once, its child
 * views are cached in a holder stored in the view's tag, and it is sized from the screen metrics.
 * The thumbnail comes from a LoadImage task: generateThumbnail runs off the main thread, and the
 * bitmap is set on the main thread afterwards. The list passed to the constructor is kept by
 * reference, not copied.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldavik.goodmorningvideostatus.R;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> items = new ArrayList<>();

    public GridAdapter(Context con, ArrayList<String> items) {
        context = con;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Together with getItemViewType returning the position, each position gets its own view
        // type, so a recycled view only ever returns to its own position. For example, 3 items
        // give 3 types (0, 1, 2). An empty list falls back to the base class count.
        return getCount() > 0 ? getCount() : super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        MyViewHolder holder = null;

        if (view == null) {

            LayoutInflater layoutinflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutinflater.inflate(R.layout.videolist_item, parent, false);
            holder = new MyViewHolder(view);

            view.setTag(holder);

        } else {
            holder = (MyViewHolder) view.getTag();
        }

        // The card height is half the display width minus 60 pixels. For example, a
        // 1080-pixel-wide display gives 540 - 60 = 480.
        int ht = Helper.getDisplayWidth(context) / 2 - 60;
        // A new task starts on every getView call, including for recycled views, and the image is
        // set whenever that task finishes.
        new LoadImage(holder.iv, items.get(pos)).execute();
        holder.card.getLayoutParams().height = ht;

        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // This scales the play icon so it is 101 pixels on a 1080x1920 screen. For example,
        // 720x1280 gives 72720/1080 = 67 wide and 129280/1920 = 67 high, using integer division.
        holder.ivplay.getLayoutParams().width = width * 101 / 1080;
        holder.ivplay.getLayoutParams().height = height * 101 / 1920;

        return view;

    }

    /**
     * Returns the frame at or before 5 ms into the video, or null if anything fails.
     */
    public Bitmap generateThumbnail(String path) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

        try {
            // The path is parsed as a Uri, so it is resolved through the context rather than
            // opened as a raw file.
            Uri videoURI = Uri.parse(path);
            mediaMetadataRetriever.setDataSource(context, videoURI);
            bitmap = mediaMetadataRetriever
                    .getFrameAtTime(5000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);    //unit in microsecond
        } catch (Exception e) {
            // On failure the bitmap stays null, and onPostExecute then clears the ImageView.
            e.printStackTrace();
        } finally {
            try {
                // Release runs whether or not extraction succeeded, so the retriever's resources
                // are always freed.
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Carries the target view and path into the background step, and the resulting bitmap out to
     * the main-thread step.
     */
    public class LoadImage extends AsyncTask<Void, Void, Void> {
        ImageView ivthumb;
        Bitmap thumb;
        String path;

        public LoadImage(ImageView iv, String path) {
            ivthumb = iv;
            this.path = path;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            thumb = generateThumbnail(path);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // This runs on the main thread, which is why the bitmap is set here and not in
            // doInBackground.
            ivthumb.setImageBitmap(thumb);
        }
    }

    class MyViewHolder {
        ImageView iv, ivplay;
        TextView tv;
        CardView card;

        MyViewHolder(View v) {
            iv = v.findViewById(R.id.ivlist);
            tv = v.findViewById(R.id.tvlist);
            card = v.findViewById(R.id.card_view);
            ivplay = v.findViewById(R.id.ivplay);
        }
    }
}
