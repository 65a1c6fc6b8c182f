/*
 * Shows the image URLs from the launching intent as a swipeable pager, with a row of thumbnails
 * below it; tapping a thumbnail moves the pager to that image.
 */
package com.zenrovo.fancode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ImageViewerActivity extends AppCompatActivity {
    LinearLayout thumbnailLayout;
    private ViewPager imageSliderPager;
    private ArrayList<String> imageModelArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Precondition: the intent carries an ArrayList<String> of image URLs under "images",
        // whose size and items loadImageSlider reads.
        imageModelArrayList = (ArrayList<String>) getIntent().getSerializableExtra("images");
        imageSliderPager = findViewById(R.id.imageSliderPager);
        thumbnailLayout = findViewById(R.id.recyclerView);
        loadImageSlider();
    }

    private void loadImageSlider() {
        // With a null listener, taps on a pager image do nothing here.
        imageSliderPager.setAdapter(new ImageViewerSliderAdapter(getApplicationContext(), imageModelArrayList, null));
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        // Clearing first keeps the row free of duplicates if loadImageSlider runs again.
        thumbnailLayout.removeAllViews();
        for (int i = 0; i < imageModelArrayList.size(); i++) {
            // attachToRoot is false because the view is added explicitly below.
            View view = layoutInflater.inflate(R.layout.image_thumb, thumbnailLayout, false);
            ImageView imageView = view.findViewById(R.id.image);
            // Glide shows f_logo_grey when a URL fails to load.
            Glide.with(ImageViewerActivity.this).load(imageModelArrayList.get(i)).error(R.drawable.f_logo_grey).into(imageView);
            // The thumbnail's id doubles as its page index
            imageView.setId(i);
            thumbnailLayout.addView(view);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageSliderPager.setCurrentItem(view.getId());
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate acts as Back.
        if (item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
