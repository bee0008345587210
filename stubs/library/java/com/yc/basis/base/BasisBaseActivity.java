package com.yc.basis.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.yc.basis.R;

/**
 * Stand-in for the maker's library (com.yc.basis): base activity. Runs initView, binds the title
 * bar (basis_title), then initData; clicks of the title bar and of android:onClick="onClick" views
 * reach baseClick.
 */
public abstract class BasisBaseActivity extends FragmentActivity implements View.OnClickListener {
    protected TextView rightText;
    private TextView titleText;
    private View loadLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        titleText = findViewById(R.id.tv_title);
        rightText = findViewById(R.id.tv_title_right);
        if (rightText != null) {
            rightText.setOnClickListener(this);
            findViewById(R.id.tv_title_back).setOnClickListener(v -> onBackPressed());
        }
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();

    public abstract void baseClick(View view);

    @Override
    public void onClick(View view) {
        baseClick(view);
    }

    public void setTitleText(String title) {
        if (titleText != null) titleText.setText(title);
    }

    /** Status bar text dark (true) or light (false). */
    public void setTextBlack(boolean black) {
        getWindow().getDecorView().setSystemUiVisibility(black ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
    }

    public void showLoadLayout() {
        runOnUiThread(() -> {
            if (loadLayout != null) return;
            FrameLayout layout = new FrameLayout(this);
            layout.setBackgroundColor(Color.parseColor("#66000000"));
            layout.setClickable(true);
            layout.addView(new ProgressBar(this), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ((ViewGroup) findViewById(android.R.id.content)).addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            loadLayout = layout;
        });
    }

    public void removeLoadLayout() {
        runOnUiThread(() -> {
            if (loadLayout == null) return;
            ((ViewGroup) loadLayout.getParent()).removeView(loadLayout);
            loadLayout = null;
        });
    }
}
