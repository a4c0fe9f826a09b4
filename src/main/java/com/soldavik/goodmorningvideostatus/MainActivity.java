/*
 * Launch screen whose two buttons write the shared static Constant.from flag and then open
 * VideoList, which reads that flag when it builds its list. The intent carries no extra, so the
 * flag has to be set before startActivity. The window runs fullscreen, and Calligraphy wraps the
 * base context.
 */
package com.soldavik.goodmorningvideostatus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import util.Constant;

/**
 * Start screen: picks the bundled videos (Constant.from 0) or the saved ones (1) for VideoList.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy has to wrap the context here, before onCreate inflates the layout, so that
        // its font handling reaches the inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Takes a View so it can serve as a button click handler; the view argument is not used.
     */
    public void online(View v)
    {
        Constant.from=0;
        startActivity(new Intent(this, VideoList.class));
    }

    public void offline(View v)
    {
        Constant.from=1;
        startActivity(new Intent(this, VideoList.class));
    }
}
