/*
 * Supplies ViewPager pages, one per image URL, each loaded by Glide into a rounded image view, and
 * passes image taps to an optional listener. Each page's root view is both added to the container
 * and returned as the page's key object. isViewFromObject and destroyItem therefore work on that
 * same view.
 */
package com.zenrovo.fancode;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class ImageViewerSliderAdapter extends PagerAdapter {

    private ArrayList<String> imageModelArrayList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * May be null, and clicks are then ignored.
     */
    OnImageSliderListener imageSliderListener;
    public ImageViewerSliderAdapter(Context context, ArrayList<String> imageModelArrayList, OnImageSliderListener imageSliderListener) {
        this.context = context;
        this.imageModelArrayList = imageModelArrayList;
        inflater = LayoutInflater.from(context);
        this.imageSliderListener=imageSliderListener;
    }


    @Override
    public int getCount() {
        // One page per URL; an empty list gives no pages.
        return imageModelArrayList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View imageLayout = inflater.inflate(R.layout.image_viewer_adapter, container, false);

        final RoundedImageView imageView = imageLayout.findViewById(R.id.image);
        Glide.with(context).load(imageModelArrayList.get(position)).error(R.drawable.f_logo_grey).into(imageView);

        // PagerAdapter expects instantiateItem to attach the page to the container itself.
        container.addView(imageLayout, 0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageSliderListener!=null){
                    imageSliderListener.onImageClick();
                }
            }
        });
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * saveState returns null, so there is never any state here to restore.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
    public interface OnImageSliderListener {
        void onImageClick();

    }
}
