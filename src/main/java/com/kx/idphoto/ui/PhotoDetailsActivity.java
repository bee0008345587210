/*
 * Shows a swipeable gallery of image paths passed in the intent, starting at a given index, with
 * share and delete actions for the visible page. Deleting posts a CloseEvent carrying the path,
 * removes the path locally and rebuilds the pages. The screen closes once the list is empty.
 */
package com.kx.idphoto.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.kx.idphoto.R;
import com.kx.idphoto.event.CloseEvent;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.share.SystemShareUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhotoDetailsActivity extends BasisBaseActivity {

    private ViewPager pager;
    private PagerAdapter adapter;
    /**
     * Backing list for the pager; the adapter, share and delete all index it by the pager's
     * current item.
     */
    private List<String> mData = new ArrayList<>();
    /**
     * Shows error_img when loading fails; DATA caches the unmodified source on disk.
     */
    private RequestOptions options = RequestOptions.errorOf(R.drawable.error_img).diskCacheStrategy(DiskCacheStrategy.DATA);
    private int position = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_photo_details);
        // A missing photo list makes addAll throw, which is caught here; the gallery then stays
        // empty and position stays 0.
        try {
            mData.addAll(getIntent().getStringArrayListExtra("photo"));
            position = getIntent().getIntExtra("position", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pager = findViewById(R.id.vp_photo_details);
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mData.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(PhotoDetailsActivity.this);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // thumbnail(0.5f) first shows a half-size version of the same image; the
                // application context ties the request to the app, not this activity.
                Glide.with(getApplicationContext())
                        .load(mData.get(position))
                        .thumbnail(0.5f)
                        .apply(options)
                        .into(imageView);
                // Now just add ImageView to ViewPager and return it
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes notifyDataSetChanged recreate every page, so after a delete
                // the pages shift to match mData.
                return POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        };
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);
    }

    @Override
    protected void initData() {
        setTitleText("图片详情");
        // rightText comes from the base activity and is shown here with its background removed.
        rightText.setVisibility(View.VISIBLE);
        rightText.setBackground(null);
    }

    @Override
    public void baseClick(View view) {
        if (view.getId() == R.id.tv_photo_details_share) {
            SystemShareUtils.shareFile(mData.get(pager.getCurrentItem()));
        } else if (view.getId() == R.id.tv_photo_details_delete) {
            // The event is posted before removal so it carries the path still at the current
            // index: with three photos and page 2 shown, the third path is reported and then
            // removed, leaving two pages.
            EventBus.getDefault().post(new CloseEvent(CloseEvent.delete_photo, mData.get(pager.getCurrentItem())));
            mData.remove(pager.getCurrentItem());
            adapter.notifyDataSetChanged();
            if (mData.size() == 0)
                finish();
        }
    }
}
