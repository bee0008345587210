package com.yc.basis.ui;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yc.basis.base.BasisBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's library (com.yc.basis): a main screen of fragment pages with one tab
 * each. The subclass fills pager, mData, textViews, drawablesY/N and colorY/N in initView.
 */
public abstract class BasisMainVpActivity extends BasisBaseActivity {
    protected ViewPager pager;
    protected List<Fragment> mData = new ArrayList<>();
    protected List<TextView> textViews = new ArrayList<>();
    protected List<Drawable> drawablesY = new ArrayList<>();
    protected List<Drawable> drawablesN = new ArrayList<>();
    protected int colorY;
    protected int colorN;

    @Override
    protected void initData() {
        pager.setOffscreenPageLimit(mData.size());
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return mData.get(position);
            }

            @Override
            public int getCount() {
                return mData.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < textViews.size(); i++) {
            int position = i;
            textViews.get(i).setOnClickListener(v -> pager.setCurrentItem(position, false));
        }
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < textViews.size(); i++) {
            textViews.get(i).setTextColor(i == position ? colorY : colorN);
            textViews.get(i).setCompoundDrawablesWithIntrinsicBounds(null, (i == position ? drawablesY : drawablesN).get(i), null, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : mData) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
