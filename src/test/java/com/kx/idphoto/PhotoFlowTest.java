/*
 * Robolectric tests of the photo path: choosing a size on the main grid, picking an album picture
 * or camera shot, cutting out the person in IdPhotoActivity, dressing up and saving in
 * DressUpActivity, and sharing in ShareActivity. open starts any of these screens with one string
 * extra and an index. picker checks that the album picker asks for exactly one picture. Pictures
 * come from AppTest.picture, a dark figure on white, so the cut-out's transparent corner and
 * opaque body can be checked pixel by pixel.
 */
package com.kx.idphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.idphoto.dialog.LoginDialog;
import com.kx.idphoto.ui.DressUpActivity;
import com.kx.idphoto.ui.IdPhotoActivity;
import com.kx.idphoto.ui.MainActivity;
import com.kx.idphoto.ui.ShareActivity;
import com.kx.idphoto.ui.VipActivity;
import com.kx.idphoto.http.QuotaApi;
import com.yc.basis.ui.SelectPhotoActivity;
import com.yc.basis.utils.DeviceUtils;
import com.yc.basis.utils.File10Util;
import com.yc.basis.utils.SPUtils;
import com.yunchuan.mylibrary.net.RetrofitServiceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class PhotoFlowTest extends AppTest {
    private static <T extends Activity> T open(Class<T> type, String key, String path, int index) {
        // key is path or photo, depending on the screen; index is the size position carried on
        // from the main grid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, path).putExtra("index", index);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent picker(ShadowActivity shadow) {
        // Takes the pending picker request and clears the queue, so the next
        // getNextStartedActivity sees only what handling the result starts.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        shadow.clearNextStartedActivities();
        assertEquals(SelectPhotoActivity.class.getName(), picker.getComponent().getClassName());
        // With counts of zero or more, a product of 1 means both max and min are 1; a missing
        // extra gives 0 and fails.
        assertEquals(1, picker.getIntExtra("max", 0) * picker.getIntExtra("min", 0));
        return picker;
    }

    @Test
    public void sizeTapTakesAPictureFromAlbumOrCameraToTheCutOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        GridView grid = main.findViewById(R.id.gv_one);
        // Ten sizes are offered, and tapping one opens the album-or-camera dialog.
        assertEquals(10, grid.getCount());
        grid.performItemClick(null, 3, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo_xc).performClick();
        // The album choice asks for READ_MEDIA_IMAGES; a denial with request code 1001 toasts a
        // hint to grant it in settings.
        String[] media = {Manifest.permission.READ_MEDIA_IMAGES};
        assertEquals(media[0], shadow.getLastRequestedPermission().requestedPermissions[0]);
        main.onRequestPermissionsResult(1001, media, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请去权限管理开通权限，才能更好的使用此功能", toast());

        shadowOf(main.getApplication()).grantPermissions(media);
        // Once granted, the picker opens; an OK result without a data list toasts that no picture
        // was obtained.
        main.onRequestPermissionsResult(1001, media, new int[]{PackageManager.PERMISSION_GRANTED});
        shadow.receiveResult(picker(shadow), Activity.RESULT_OK, new Intent());
        assertEquals("没有取到图片，请重新选择", toast());
        grid.performItemClick(null, 3, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo_xc).performClick();
        String path = picture("test", "person.jpg");
        // A data list with one path starts IdPhotoActivity with that path and the tapped size
        // index 3.
        shadow.receiveResult(picker(shadow), Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(path))));
        Intent cutout = shadow.getNextStartedActivity();
        assertEquals(IdPhotoActivity.class.getName(), cutout.getComponent().getClassName());
        assertEquals(path + " 3", cutout.getStringExtra("path") + " " + cutout.getIntExtra("index", -1));

        grid.performItemClick(null, 1, 1);
        // The camera choice starts ACTION_IMAGE_CAPTURE with an output URI from the app's
        // FileProvider. An OK result with no data then starts the cut-out on a file under the
        // camera folder, with size index 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo_xj).performClick();
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        shadow.clearNextStartedActivities();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals("com.kx.idphoto.fileprovider", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        cutout = shadow.getNextStartedActivity();
        assertTrue(cutout.getStringExtra("path").startsWith(File10Util.getBasePath("camera")));
        assertEquals(1, cutout.getIntExtra("index", -1));
    }

    @Test
    public void cutOutPutsThePersonOnTheChosenColourAndGoesOnToDressUp() throws Exception {
        IdPhotoActivity activity = open(IdPhotoActivity.class, "path", picture("test", "person.jpg"), 0);
        ImageView icon = activity.findViewById(R.id.iv_id_photo_icon);
        // The cut-out arrives asynchronously. Corner (5, 5) lies on the white background and must
        // be fully transparent; (120, 250) lies inside the body rectangle and must be opaque. The
        // view is 147 dp wide.
        until(() -> icon.getDrawable() != null);
        Bitmap portrait = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        assertEquals(0, Color.alpha(portrait.getPixel(5, 5)));
        assertEquals(255, Color.alpha(portrait.getPixel(120, 250)));
        assertEquals(DeviceUtils.dip2px(147), icon.getWidth());

        ((RecyclerView) activity.findViewById(R.id.rlv_id_photo_bg)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Background item 1, clicked just above, sets the icon's background to color_438EDB.
        assertEquals(activity.getColor(R.color.color_438EDB), ((ColorDrawable) icon.getBackground()).getColor());
        // The title's right button starts DressUpActivity with a saved file, whose corner pixel
        // must be bluish: blue above 180 and red below 110.
        activity.findViewById(R.id.tv_title_right).performClick();
        Intent dressUp = shadowOf(activity).getNextStartedActivity();
        assertEquals(DressUpActivity.class.getName(), dressUp.getComponent().getClassName());
        int corner = BitmapFactory.decodeFile(dressUp.getStringExtra("path")).getPixel(5, 5);
        assertTrue(Color.blue(corner) > 180 && Color.red(corner) < 110);

        // Back while editing asks to confirm giving up the edit.
        activity.onBackPressed();
        assertEquals("当前正在编辑，确认放弃编辑吗？", dialogText(R.id.tv_common_desc));

        // A content URI to a missing file leaves the content view with one child and toasts an
        // image-load failure.
        ViewGroup unreadable = open(IdPhotoActivity.class, "path", "content://com.kx.idphoto.fileprovider/files/none.jpg", 0).findViewById(android.R.id.content);
        until(() -> unreadable.getChildCount() == 1 && "图片加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void usedUpQuotaShowsTheServersMessage() throws Exception {
        QuotaApi api = RetrofitServiceManager.getInstance().create(QuotaApi.class);
        // Spending the five free uses first makes the cut-out show the server's quota message in a
        // dialog.
        for (int i = 0; i < 5; i++) api.use().blockingFirst();
        open(IdPhotoActivity.class, "path", picture("test", "person.jpg"), 0);
        until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("今日免费次数已用完，请明天再来", dialogText(R.id.tv_common_desc));
    }

    @Test
    public void dressUpSavesPhotoAndSheetOnceFreeThenAsksForLoginAndVip() throws Exception {
        // The input sits in img_cache and is passed as a FileProvider content URI with index 0;
        // rows 1 and 2 then fill with 8 views in all.
        String path = picture("img_cache", "cut.jpg");
        Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.kx.idphoto.fileprovider", new File(path));
        DressUpActivity activity = open(DressUpActivity.class, "path", uri.toString(), 0);
        LinearLayout row1 = activity.findViewById(R.id.ll_dress_up_1), row2 = activity.findViewById(R.id.ll_dress_up_2);
        until(() -> row1.getChildCount() + row2.getChildCount() == 8);
        ImageView zoom = activity.findViewById(R.id.zoom_view);
        assertNotNull(((BitmapDrawable) zoom.getBackground()).getBitmap());
        RecyclerView outfits = activity.findViewById(R.id.rlv_dress_up);
        int[] counts = new int[3];
        // The three type buttons, in this order, list 12, 6 and 11 outfits.
        int[] types = {R.id.tv_dress_up_nan, R.id.tv_dress_up_tong, R.id.tv_dress_up_nv};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(types[i]).performClick();
            counts[i] = outfits.getAdapter().getItemCount();
        }
        assertEquals("[12, 6, 11]", Arrays.toString(counts));
        idle();
        // With the third type still selected, item 2 puts an outfit drawable on the zoom view.
        outfits.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertNotNull(zoom.getDrawable());
        float[] before = new float[9], after = new float[9];
        zoom.getImageMatrix().getValues(before);
        // A drag from (10, 10) to (40, 30) moves the matrix translation by 30 in x (value 2) and
        // 20 in y (value 5), checked as a sum of 50.
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 30, 0));
        zoom.getImageMatrix().getValues(after);
        assertEquals(30 + 20, after[2] - before[2] + after[5] - before[5], 0.01);
        Drawable female = zoom.getDrawable();
        // Item 2 of the first type gives a different drawable, and item 0 then leaves a
        // BitmapDrawable without a bitmap.
        activity.findViewById(R.id.tv_dress_up_nan).performClick();
        idle();
        outfits.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertNotSame(female, zoom.getDrawable());
        idle();
        outfits.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(((BitmapDrawable) zoom.getDrawable()).getBitmap());

        // Saving with index 0 writes two files to the image folder and passes ShareActivity the
        // path of an existing file.
        activity.findViewById(R.id.tv_title_right).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File[] saved = new File(File10Util.getBasePath("image")).listFiles();
        assertEquals(2, saved.length);
        assertTrue(new File(share.getStringExtra("photo")).exists());

        // A second run with the plain path and index 1 shows 2 views in row 1. Saving then first
        // asks for login. With a token set it shows the one-free-use dialog, whose OK opens
        // VipActivity, and no file is written.
        DressUpActivity again = open(DressUpActivity.class, "path", path, 1);
        LinearLayout sheet = again.findViewById(R.id.ll_dress_up_1);
        until(() -> sheet.getChildCount() == 2);
        again.findViewById(R.id.tv_title_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        // Setting a token is enough for the save to pass the login check.
        SPUtils.setToken("token");
        again.findViewById(R.id.tv_title_right).performClick();
        assertTrue(dialogText(R.id.tv_common_desc).startsWith("非VIP用户只能免费使用一次"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_ok).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, new File(File10Util.getBasePath("image")).listFiles().length);
    }

    @Test
    public void shareShowsThePhotoAndSendsItsFile() throws Exception {
        // ShareActivity loads the file given as photo asynchronously, and sharing wraps an
        // ACTION_SEND with a FileProvider stream in a chooser.
        ShareActivity activity = open(ShareActivity.class, "photo", picture("image", "1.jpg"), 0);
        ImageView photo = activity.findViewById(R.id.iv_share_photo);
        until(() -> photo.getDrawable() != null);
        activity.findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.kx.idphoto.fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }
}
