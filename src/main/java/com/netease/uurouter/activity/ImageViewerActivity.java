/*
 * Full-screen image pager opened for a result. onCreate copies the URLs from the ViewImages extra.
 * A PagerAdapter builds one Glide-loaded ImageView per page, and a page listener keeps the n/total
 * title current. Each delete removes the current URL, appends it to deleted and sets the result
 * again, and the screen finishes once no image is left.
 */
package com.netease.uurouter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.netease.uurouter.model.ViewImages;

import java.util.ArrayList;
import java.util.Locale;

import app.binding.ImageViewerBinding;

/**
 * Pages through the images a web page hands over; deleted ones go back to the caller as "deleted".
 */
public class ImageViewerActivity extends AppCompatActivity {
    private ImageViewerBinding binding;
    private ArrayList<String> images;
    /**
     * Collects every removed URL in order; this list becomes the images of the result.
     */
    private final ArrayList<String> deleted = new ArrayList<>();

    public static void startForResult(Activity activity, ViewImages viewImages, int requestCode) {
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        intent.putExtra("images", viewImages);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewImages viewImages = getIntent().getParcelableExtra("images");
        if (viewImages == null || !viewImages.isValid()) {
            finish();
            return;
        }
        // A copy, so deletions never change the list inside the caller's ViewImages.
        images = new ArrayList<>(viewImages.images);
        binding = ImageViewerBinding.inflate(getLayoutInflater());
        setContentView(binding.rootView);
        binding.back.setOnClickListener(v -> finish());
        binding.delete.setVisibility(viewImages.showDelete ? View.VISIBLE : View.GONE);
        binding.delete.setOnClickListener(v -> deleteCurrent());
        binding.pager.setAdapter(new ImagePagerAdapter());
        binding.pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshTitle();
            }
        });
        // The requested start index is clamped into range: index 5 with 3 images opens the third,
        // and -1 opens the first.
        binding.pager.setCurrentItem(Math.max(0, Math.min(viewImages.index, images.size() - 1)), false);
        refreshTitle();
    }

    private void refreshTitle() {
        // The pager index is zero-based, so the first of 3 images reads 1/3.
        binding.title.setText(String.format(Locale.getDefault(), "%d/%d", binding.pager.getCurrentItem() + 1, images.size()));
    }

    private void deleteCurrent() {
        int position = binding.pager.getCurrentItem();
        deleted.add(images.remove(position));
        ViewImages result = new ViewImages();
        result.images = deleted;
        // The result is set after every delete with the full list so far, so leaving by back at
        // any point still returns all deletions.
        setResult(RESULT_OK, new Intent().putExtra("deleted", result));
        // 删除最后一张后关闭
        if (images.isEmpty()) {
            finish();
            return;
        }
        // Because getItemPosition answers POSITION_NONE, every page is rebuilt and no page keeps
        // showing a removed image.
        binding.pager.getAdapter().notifyDataSetChanged();
        refreshTitle();
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its own ImageView, so identity is the match.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(imageView).load(images.get(position)).into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Treats every page as gone on a data change, which forces instantiateItem to run
            // again against the new list.
            return POSITION_NONE;
        }
    }
}
