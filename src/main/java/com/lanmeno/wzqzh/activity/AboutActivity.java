/*
 * Inflates the about layout and nothing more; there is no state or input handling here.
 */
package com.lanmeno.wzqzh.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lanmeno.wzqzh.R;

/** The app's name and what it is. */
public class AboutActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
