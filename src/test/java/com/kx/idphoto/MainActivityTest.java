/*
 * Checks MainActivity's start: a leftover file in img_cache is gone once the activity is set up,
 * and the three tabs carry their labels. Clicking the second tab moves the pager and recolours
 * that tab's text and icon.
 */
package com.kx.idphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.kx.idphoto.ui.MainActivity;
import com.yc.basis.utils.File10Util;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class MainActivityTest extends AppTest {
    /**
     * Pixel colours expected at (36, 40) of the selected and unselected tab icons.
     */
    private static final int BLUE = 0xFF2F7CF6, GREY = 0xFF999999;

    @Test
    public void startShowsThreeTabsEmptiesCacheAndSwitchesPages() throws Exception {
        File stale = new File(File10Util.getBasePath("img_cache"), "old.jpg");
        stale.createNewFile();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(stale.exists());
        TextView[] tabs = {activity.findViewById(R.id.tv_main_one), activity.findViewById(R.id.tv_main_two), activity.findViewById(R.id.tv_main_three)};
        assertEquals("证件照 相册 我的", tabs[0].getText() + " " + tabs[1].getText() + " " + tabs[2].getText());

        tabs[1].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.vp_main);
        assertEquals(1, pager.getCurrentItem());
        // Only the selected tab has the main text colour and a blue icon; the other two have grey
        // text and a grey icon.
        int main = activity.getColor(R.color.main_color), grey = activity.getColor(R.color.color_CCCCCC);
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 1 ? main : grey, tabs[i].getCurrentTextColor());
            // Index 1 of getCompoundDrawables is the drawable above the text.
            BitmapDrawable icon = (BitmapDrawable) tabs[i].getCompoundDrawables()[1];
            assertEquals(i == 1 ? BLUE : GREY, icon.getBitmap().getPixel(36, 40));
        }
    }
}
