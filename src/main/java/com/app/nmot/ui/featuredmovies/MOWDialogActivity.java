/*
 * Shows a full-screen pager of featured movie pages supplied by MOWPagerAdapter, with a cross icon
 * that closes the screen.
 */
package com.app.nmot.ui.featuredmovies;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.app.nmot.R;
import com.app.nmot.ui.adapter.MOWPagerAdapter;

public class MOWDialogActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private ImageView crossIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mowdialog);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        crossIV = (ImageView) findViewById(R.id.cross);

        // The adapter gets this activity and its support fragment manager, so the pages are
        // fragments managed for this activity.
        MOWPagerAdapter adapter = new MOWPagerAdapter(this,getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The margin is in pixels and sets the gap between neighbouring pages while swiping.
        viewPager.setPageMargin(20);

        crossIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
