package com.yc.basis.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the maker's library (com.yc.basis): base fragment. Inflates setLayout(), runs
 * initView then initData, and lays an empty-state text over the page on showNoMessage.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private FrameLayout root;
    private TextView noMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new FrameLayout(inflater.getContext());
        inflater.inflate(setLayout(), root, true);
        noMessage = new TextView(inflater.getContext());
        noMessage.setText("暂无数据");
        noMessage.setGravity(Gravity.CENTER);
        noMessage.setVisibility(View.GONE);
        root.addView(noMessage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    protected abstract int setLayout();

    protected abstract void initView();

    protected abstract void initData();

    public abstract void baseClick(View view);

    @Override
    public void onClick(View view) {
        baseClick(view);
    }

    public View findViewById(int id) {
        return root.findViewById(id);
    }

    public void showNoMessage() {
        noMessage.setVisibility(View.VISIBLE);
    }

    public void removeNoMessage() {
        noMessage.setVisibility(View.GONE);
    }
}
