/*
 * Shows a grid of videos in one of two modes chosen by Constant.from. Mode 0 lists the bundled raw
 * videos whose copy is not yet in the app folder, as android.resource URIs. Mode 1 lists every
 * file in that folder. init() builds the list on creation and again in every onResume, so
 * downloads and deletes made in Play show up on return. A tap stores the position, name and path
 * in Constant and opens Play.
 */
package com.soldavik.goodmorningvideostatus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import util.Constant;
import util.GridAdapter;

public class VideoList extends AppCompatActivity {
Context context;
    GridView gv;
    /**
     * The nine bundled videos; their resource ids also name the saved copies, as in
     * VideoStatus_<id>.mp4.
     */
    public static int[] vid={R.raw.v1,R.raw.v2,R.raw.v3,R.raw.v4,R.raw.v5,R.raw.v6,R.raw.v7,R.raw.v8,R.raw.v9};
    int from;
    TextView header;
    ImageView ivmore;
    ArrayList<Bitmap> althumb = new ArrayList<Bitmap>();
    ArrayList<String> alpath = new ArrayList<String>();
    ArrayList<String> alcheck = new ArrayList<String>();
    GridAdapter adapter;
    ProgressBar pbar;
    TextView tvnothing;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context=this;
        ivmore= findViewById(R.id.ivoption);
        header= findViewById(R.id.my_header_text);
        gv= findViewById(R.id.gvvideo);
        pbar = findViewById(R.id.pbaron);
        tvnothing= findViewById(R.id.tvnodata);
        init();
    }

    private void init() {
        gv.setVisibility(View.GONE);
        pbar.setVisibility(View.VISIBLE);
        tvnothing.setVisibility(View.GONE);
        from=Constant.from;
        if(from==0) {
            header.setText(R.string.online);
            initonline();
        }
        else {
            header.setText(R.string.offline);
            initoffline();
        }
        ivmore.setVisibility(View.INVISIBLE);
        pbar.setVisibility(View.GONE);
        // An empty list, e.g. all bundled videos already saved, shows the "nothing" text instead
        // of the grid.
        if(alpath.size()==0)
        {
            gv.setVisibility(View.GONE);
            tvnothing.setVisibility(View.VISIBLE);
        }
        else {
            gv.setVisibility(View.VISIBLE);
            tvnothing.setVisibility(View.GONE);
            pbar.setVisibility(View.GONE);
            adapter = new GridAdapter(context, alpath);
            gv.setAdapter(adapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Constant.selected=position;
                    String path=alpath.get(position);
                    int index=path.lastIndexOf("/");
                    Constant.vname=path.substring((index+1),path.length());
                    Constant.path=path;
                    // Constant fields must be set before this call since Play reads them in
                    // init().
                    startActivity(new Intent(context, Play.class));
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well, so the list is built twice on first launch and rebuilt on
        // each return.
        init();

    }

    private void initoffline() {
        getVideos();

    }

    // Lists the bundled videos that have not been saved to the app folder yet
    private void initonline() {
        // Cleared first because init() runs more than once and would otherwise add duplicates.
        alpath.clear();
        getVideoPath();
        for(int i=0;i<vid.length;i++)
         {
             File mydir = new File(Environment.getExternalStorageDirectory().toString() + "/" + context.getResources().getString(R.string.folder_name));
             mydir.mkdirs();
             // Uses the same naming as Play.download(), so a video disappears from this list once
             // its copy exists.
             String name = "VideoStatus_" + vid[i] + ".mp4";
             File localFile = new File(mydir, name);
             if (!localFile.exists())
             {
                 String path1="android.resource://" + getPackageName() + "/" + vid[i];
                 alpath.add(path1);
              }
         }
    }

    public class LoadTask extends AsyncTask<Void, Void, Void>
    {
        Context context;

        public LoadTask(Context context) {
            super();
            this.context=context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            althumb.clear();
            gv.setVisibility(View.GONE);
            pbar.setVisibility(View.VISIBLE);
            tvnothing.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... v) {

            // Thumbnails are added in vid order, one per bundled video, with null for any that
            // fail.
            for(int i=0;i<vid.length;i++)
            {
                Bitmap b=generateThumbnail(vid[i]);
                althumb.add(b);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            pbar.setVisibility(View.GONE);
            // Only the empty case changes the grid; otherwise it keeps its visibility from
            // onPreExecute.
            if(althumb.size()==0)
            {
                gv.setVisibility(View.GONE);
                tvnothing.setVisibility(View.VISIBLE);
            }
        }
    }

    public void getVideos(){
        alpath.clear();
        String root = Environment.getExternalStorageDirectory().toString();
        String path=root+"/"+getResources().getString(R.string.folder_name);
        File f = new File(path);
        // listFiles() returns null when the folder is missing, which leaves the list empty.
        File[] list=f.listFiles();
        if(list!=null)
        {
            for(int i=0;i<list.length;i++)
            {
                // Parsing a plain path and converting it back yields the same string, so the
                // stored entry is the absolute path.
                Uri up=Uri.parse(list[i].getAbsolutePath());
                alpath.add(up.toString());
            }
        }


    }

    public void getVideoPath(){

        alcheck.clear();
        String root = Environment.getExternalStorageDirectory().toString();
        String path=root+"/"+getResources().getString(R.string.folder_name);
        File f = new File(path);
        File[] list=f.listFiles();
        if(list!=null)
        {
            for(int i=0;i<list.length;i++)
            {
                Uri up=Uri.parse(list[i].getAbsolutePath());
                alcheck.add(up.toString());
            }
        }

    }
    public Bitmap generateThumbnail(int id)
    {
        Bitmap b = null;
        try
        {
            Uri videoURI=Uri.parse("android.resource://" + getPackageName() + "/" + id);

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, videoURI);
            // The time is in microseconds, so this asks for the sync frame at or before 5 ms;
            // failures leave the result null.
            b = retriever.getFrameAtTime(5000L, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return b;
    }

    public void back(View v)
    {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() closes the activity after the default back handling.
        finish();
    }
}
