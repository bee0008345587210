/*
 * Lists saved photos from the image folder in a grid, newest first, and lets the user open one or
 * select several for deletion. loadPhoto rebuilds mData from disk and toggles the empty view and
 * the select button. TwoAdapter's isDelete flag and entities list carry the select mode.
 * CloseEvent messages on EventBus either reload the list or remove and delete one file. The
 * fragment registers in initView and unregisters in onDestroyView, so events arrive only while its
 * view exists.
 */
package com.kx.idphoto.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.kx.idphoto.R;
import com.kx.idphoto.adapter.TwoAdapter;
import com.kx.idphoto.event.CloseEvent;
import com.kx.idphoto.ui.PhotoDetailsActivity;
import com.yc.basis.base.BaseFragment;
import com.yc.basis.satusbar.StatusBarUtil;
import com.yc.basis.utils.File10Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TwoFragment extends BaseFragment {

    /**
     * Absolute paths shown by the grid. The adapter is given this same list, so it is cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<String> mData = new ArrayList<>();
    private TwoAdapter adapter;
    private GridView gv;
    private TextView delete;
    private TextView cancel;
    private TextView select;

    @Override
    protected int setLayout() {
        return R.layout.fragment_two;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        StatusBarUtil.setStatusBarHeight(findViewById(R.id.tv_one_title));
        delete = (TextView) findViewById(R.id.tv_two_delete);
        cancel = (TextView) findViewById(R.id.tv_two_cancel);
        select = (TextView) findViewById(R.id.tv_two_select);
        gv = (GridView) findViewById(R.id.gv_two);
        adapter = new TwoAdapter(getActivity(), mData);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener((parent, view, position, id) -> {
            // In select mode a tap adds the path to the selection and shows delete; tapping the
            // same item twice adds it twice.
            if (adapter.isDelete) {
                adapter.entities.add(mData.get(position));
                // updateListener is assigned at the end of initView, before any tap can reach this
                // line.
                adapter.updateListener.update(true);
                adapter.notifyDataSetChanged();
            } else {
                Intent intent = new Intent(getContext(), PhotoDetailsActivity.class);
                // The full path list goes along with the tapped position, so the detail screen
                // receives every path and where to start.
                intent.putExtra("photo", mData);
                intent.putExtra("position", position);
                startActivity(intent);
            }

        });

        delete.setVisibility(View.GONE);
        // Delete becomes visible only through this listener, after a tap in select mode. Delete,
        // cancel and the initial setup hide it again.
        adapter.updateListener = (show) -> delete.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        delete.setOnClickListener(this);
        cancel.setOnClickListener(this);
        select.setOnClickListener(this);
        loadPhoto();

    }


    private void loadPhoto() {
        String path = File10Util.getBasePath("image");
        File[] files = new File(path).listFiles();
        mData.clear();
        // names are save times: sorted by name, reversed, newest first
        Arrays.sort(files);
        // Walks the sorted array backwards. For example, files a, b, c are added as c, b, a.
        for (int i = files.length - 1; i >= 0; i--) {
            mData.add(files[i].getAbsolutePath());
        }
        adapter.notifyDataSetChanged();
        if (mData.size() == 0) {
            showNoMessage();
            // select is hidden when the list is empty and shown again once photos are listed.
            select.setVisibility(View.GONE);
        } else {
            removeNoMessage();
            // In select mode the select button stays hidden, because cancel is shown in its place.
            if (!adapter.isDelete) select.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseEvent event) {
        if (CloseEvent.add_photo.equals(event.flag)) {
            loadPhoto();
        } else if (CloseEvent.delete_photo.equals(event.flag)) {
            // Removal matches the path by equality. A path not in the list leaves the list
            // unchanged, but the file below is still deleted.
            mData.remove(event.path);
            adapter.notifyDataSetChanged();
            if (mData.size() == 0) {
                showNoMessage();
                select.setVisibility(View.GONE);
            } else {
                removeNoMessage();
            }
            File file = new File(event.path);
            file.delete();

        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void baseClick(View view) {
        if (view.getId() == R.id.tv_two_delete) {
            // Deletes every selected file and then reloads from disk. isDelete is not reset, so
            // the fragment stays in select mode with an empty selection.
            for (int i = 0; i < adapter.entities.size(); i++) {
                File file = new File(adapter.entities.get(i));
                file.delete();
            }
            adapter.entities.clear();
            loadPhoto();
            delete.setVisibility(View.GONE);
        } else if (view.getId() == R.id.tv_two_cancel) {
            // Leaves select mode without touching any files: it clears the selection and restores
            // the buttons.
            adapter.isDelete = false;
            adapter.entities.clear();
            select.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.tv_two_select) {
            // Enters select mode, so grid taps now add paths to entities instead of opening
            // details. The adapter redraws with isDelete set.
            adapter.isDelete = true;
            select.setVisibility(View.GONE);
            cancel.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }


    }

}
