/*
 * Robolectric tests of the album tab and the photo details screen over JPEG files in the app's
 * image folder. album opens MainActivity on the second tab the first time, then on each call idles
 * and reads the grid's item paths. Tests compare that list with the files they created or deleted.
 * A CloseEvent on EventBus makes the tab pick up a picture added behind its back.
 */
package com.kx.idphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.idphoto.event.CloseEvent;
import com.kx.idphoto.ui.MainActivity;
import com.kx.idphoto.ui.PhotoDetailsActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlbumTest extends AppTest {
    private MainActivity main;
    private GridView grid;

    /**
     * Keeps one activity per test; later calls only idle and re-read the adapter, so changes made
     * by clicks show up.
     */
    private List<String> album() {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.tv_main_two).performClick();
            grid = main.findViewById(R.id.gv_two);
        }
        idle();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) items.add((String) grid.getItemAtPosition(i));
        return items;
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    @Test
    public void albumListsNewestFirstAndDeletesTheTickedOnes() throws Exception {
        // Created a, then b, then c, the three files are listed as c, b, a.
        String a = picture("image", "1000.jpg"), b = picture("image", "2000.jpg"), c = picture("image", "3000.jpg");
        assertEquals(Arrays.asList(c, b, a), album());
        // Select mode shows cancel; ticking grid positions 0 and 2 (c and a) shows delete, which
        // removes both files and leaves b.
        click(R.id.tv_two_select);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_two_cancel).getVisibility());
        grid.getChildAt(0).findViewById(R.id.iv_two_item_select).performClick();
        grid.getChildAt(2).findViewById(R.id.iv_two_item_select).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_two_delete).getVisibility());
        click(R.id.tv_two_delete);
        assertEquals(Arrays.asList(b), album());
        assertFalse(new File(a).exists() || new File(c).exists());
        // Cancel leaves select mode and brings back the select button.
        click(R.id.tv_two_cancel);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_two_select).getVisibility());

        // After the CloseEvent, the newly written d is listed ahead of b.
        String d = picture("image", "4000.jpg");
        EventBus.getDefault().post(new CloseEvent("添加了图片"));
        assertEquals(Arrays.asList(d, b), album());
    }

    @Test
    public void emptyAlbumShowsTheEmptyStateThenSelectAndDeleteOnceAPhotoIsSaved() throws Exception {
        assertEquals(0, album().size());
        // Fragment 1 is the album page, and its second child is the empty-state text, checked for
        // its wording and for being shown.
        TextView empty = (TextView) ((ViewGroup) main.getSupportFragmentManager().getFragments().get(1).getView()).getChildAt(1);
        assertEquals("暂无数据", empty.getText().toString());
        assertTrue(empty.isShown());

        String a = picture("image", "1000.jpg");
        EventBus.getDefault().post(new CloseEvent("添加了图片"));
        assertEquals(Arrays.asList(a), album());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_two_select).getVisibility());
        click(R.id.tv_two_select);
        // In select mode an item click also ticks the item, so delete becomes visible.
        grid.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_two_delete).getVisibility());
    }

    @Test
    public void detailsShareAndDeleteUntilTheLastClosesTheScreen() throws Exception {
        picture("image", "1000.jpg");
        picture("image", "2000.jpg");
        List<String> items = album();
        // Clicking position 1 starts the details screen with position 1 in the intent, and that
        // same intent builds the screen.
        grid.performItemClick(null, 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("position", -1));
        PhotoDetailsActivity details = Robolectric.buildActivity(PhotoDetailsActivity.class, intent).setup().get();
        details.findViewById(R.id.tv_photo_details_share).performClick();
        // Share starts a chooser from the application; the stream URI of its wrapped send intent
        // ends with the file name of item 1.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(items.get(1).endsWith(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment()));

        // Deleting removes the file and the album item, but the screen stays open while a picture
        // is left; deleting the last one finishes it.
        details.findViewById(R.id.tv_photo_details_delete).performClick();
        assertEquals(items.subList(0, 1), album());
        assertFalse(new File(items.get(1)).exists() || details.isFinishing());
        details.findViewById(R.id.tv_photo_details_delete).performClick();
        assertEquals(0, album().size());
        assertTrue(details.isFinishing());
    }

    @Test
    public void detailsShowTheErrorImageForAPictureThatCannotBeRead() throws Exception {
        // A path to a file that does not exist must still end with a drawable, the error image, in
        // the pager's first child.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoDetailsActivity.class)
                .putExtra("photo", new ArrayList<>(Arrays.asList("/missing.jpg")));
        ViewGroup pager = Robolectric.buildActivity(PhotoDetailsActivity.class, intent).setup().get().findViewById(R.id.vp_photo_details);
        until(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
    }
}
