/*
 * Plays one video chosen in the list screen and lets the user save, share or delete it. onCreate
 * binds the views, sizes them from the screen and calls init(), which reads the video location and
 * mode from Constant. The mode decides the buttons: when Constant.from is 0 the video is a bundled
 * raw resource that download() copies to the app folder on a worker thread through DownloadTask.
 * When it is 1 the video is a saved file, which deletevideo() removes. Both write an entry through
 * Sp under Constant.prefname for that path.
 */
package com.soldavik.goodmorningvideostatus;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import util.Constant;
import util.Helper;
import util.Sp;

public class Play extends AppCompatActivity {
Context context;
    VideoView vv;
    Uri uri;
    TextView header;
    ImageView ivshare,ivdownload,ivdelete,ivmore;
    int width,height;
    LinearLayout lplay;
    ProgressBar pbar;
    RelativeLayout relprog;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context=this;
        vv= findViewById(R.id.vvplay);
        ivdelete= findViewById(R.id.ivdelete);
        ivdownload= findViewById(R.id.ivdownload);
        ivshare= findViewById(R.id.ivshare);
        header= findViewById(R.id.my_header_text);
        ivmore= findViewById(R.id.ivoption);
        pbar= findViewById(R.id.pbarplay);
        relprog= findViewById(R.id.relprog);
        lplay= findViewById(R.id.linearplay);
        forUI();
        init();
    }

    private void forUI() {
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;
        // Sizes are scaled from a 1080x1920 design; on a 720x1280 screen the player area is
        // 720x690 with a 26 px top margin.
        LinearLayout.LayoutParams paramp = new LinearLayout.LayoutParams((width*1080)/1080,(height*1036)/1920);
        paramp.setMargins(0,(height*40)/1920,0,0);
        lplay.setLayoutParams(paramp);
        // The same params object goes to all three buttons; at 720x1280 each is 226x80 with a 66
        // px top margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((width*340)/1080,(height*120)/1920);
        params.setMargins(0,(height*100)/1920,0,0);
        ivdelete.setLayoutParams(params);
        ivdownload.setLayoutParams(params);
        ivshare.setLayoutParams(params);
    }

    public void init()
    {
        header.setText(R.string.play);
        ivmore.setVisibility(View.INVISIBLE);
        // Constant.path is set by the list screen before it starts this activity, so init() needs
        // it set first.
        uri=Uri.parse(Constant.path);
        vv.setVideoURI(uri);
        vv.requestFocus();
        setListeners();
        MediaController mc=new MediaController(context);
        mc.setAnchorView(vv);
        vv.setMediaController(mc);

        // Relaxed VM policy so that file:// URIs can be shared
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
        // Saved videos can only be deleted, not downloaded again; for bundled videos the delete
        // button keeps its layout visibility.
        if(Constant.from==1)
        {
            ivdownload.setVisibility(View.GONE);
            ivdelete.setVisibility(View.VISIBLE);
        }

    }

    private void setListeners() {
        vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts as soon as the player is ready, with no user action.
                mp.start();
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int arg1, int arg2) {
                        // Restarts playback whenever the decoder reports new video dimensions.
                        mp.start();
                    }
                });
            }
        });

        // Loop playback
        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Starting again from the completion callback makes the video loop.
                vv.start();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause so playback stops while the activity is hidden and resumes when it
        // returns.
        vv.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        vv.pause();
    }

    public void download(View view)
    {
        // The copy runs on a worker thread; the progress overlay and result message run on the UI
        // thread.
        new DownloadTask().execute();
    }

    public class DownloadTask extends AsyncTask<Void,Void,Boolean>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            relprog.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            // Calls the outer activity's download(), which touches storage only, so it can run off
            // the UI thread.
            return download();
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            super.onPostExecute(saved);
            relprog.setVisibility(View.GONE);
            // download() handles its exceptions itself and tells whether the saved copy is there.
            Helper.show(context,saved ? "Download Complete" : "Download Failed");
        }
    }

    public void share(View view)
    {
        // Bundled videos are shared as text built from the grid position, e.g. position 3 gives
        // "VideoStatus_3"; saved ones are shared as a file URI.
        if(Constant.from==0)
        {
            String name="VideoStatus_"+Constant.selected;
            Helper.shareVideoText(context,name);
        }
        else
        {
            Uri urishare=Uri.parse("file:///"+Constant.path);
            Helper.shareVideo(context,urishare);
        }

    }

    public void deletevideo(View view)
    {
        // For a saved video the URI was parsed from an absolute path, so getPath() gives that path
        // back.
        File file=new File(uri.getPath());
        if(file.exists())
        {
            if(file.delete())
            {
                Helper.show(context,"Video Deleted");
                Helper.showLog("NNN",file.getAbsolutePath()+" deleted");
                // Writes the path with "default" through Sp, where download() wrote the path for
                // both arguments.
                Sp.saveString(context,Constant.prefname,file.getAbsolutePath(),"default");
                // Closing returns to the list, whose onResume rebuilds it without the deleted
                // file.
                finish();
            }
            else
            {
                Helper.show(context,"Video not Deleted...");
            }

        }
        else
        {
            Helper.show(context,"Video not Exist...");
        }


    }


    // Copies the selected raw video resource to the app folder on external storage; returns whether
    // the copy is there, removing a partial one
    public boolean download()
    {
        // The folder name comes from resources, matching the folder VideoList scans.
        File mydir = new File(Environment.getExternalStorageDirectory().toString() + "/" + context.getResources().getString(R.string.folder_name));
        mydir.mkdirs();
        String name="VideoStatus_"+Constant.vname+".mp4";
        int id=Integer.parseInt(Constant.vname);
        File localFile = new File(mydir, name);
        String filepath = localFile.getPath();
        // An existing file is not copied again and the method reports true.
        if (!localFile.exists()) {
            try {
                localFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try (BufferedOutputStream bufEcrivain = new BufferedOutputStream(
                        new FileOutputStream(localFile));
                 BufferedInputStream VideoReader = new BufferedInputStream(
                        getResources().openRawResource(id))) {
                byte[] buff = new byte[32768];
                int len;
                // read() returns -1 at end of stream, which ends the loop; each pass copies up to
                // 32 KB.
                while ((len = VideoReader.read(buff)) > 0) {
                    bufEcrivain.write(buff, 0, len);
                }
                bufEcrivain.flush();
                bufEcrivain.close();
                // The entry is written only after a full copy, so a failed copy leaves no record.
                Sp.saveString(context,Constant.prefname,filepath,filepath);
                Helper.showLog("NNN",filepath+" is downloaded");
            } catch (Exception e) {
                e.printStackTrace();
                // Removing the partial file keeps the video listed as not yet downloaded and makes
                // the method return false.
                localFile.delete();
            }
        }
        return localFile.exists();

    }

    public void back(View v)
    {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
