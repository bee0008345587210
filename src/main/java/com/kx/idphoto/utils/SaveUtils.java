/*
 * Saves two bitmaps under one timestamp, copies both to the photo album, then reports the first
 * file's path to the callback. On success it posts a CloseEvent before calling the callback.
 */
package com.kx.idphoto.utils;

import android.graphics.Bitmap;

import com.kx.idphoto.event.CloseEvent;
import com.yc.basis.http.BaseDownloadCallBack;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.File10Util;

import org.greenrobot.eventbus.EventBus;

public class SaveUtils {
    public static void saveBitmap(Bitmap bitmap, Bitmap bitmapDa, BaseDownloadCallBack baseDownloadCallBack) {
        // One shared timestamp pairs the files, giving "<time>.jpg" and "<time>_da.jpg" in the
        // image folder.
        String time = System.currentTimeMillis() + "";
        String path = File10Util.saveBitmap("image", time + ".jpg", bitmap);
        String pathDa = File10Util.saveBitmap("image", time + "_da" + ".jpg", bitmapDa);
        File10Util.savePhotoAlbum(path);
        File10Util.savePhotoAlbum(pathDa);

        // Only the first bitmap's path decides between success and failed.
        if (!DataUtils.isEmpty(path)) {
            EventBus.getDefault().post(new CloseEvent(CloseEvent.add_photo));
            baseDownloadCallBack.success(path);
        } else {
            baseDownloadCallBack.failed();
        }
    }
}
