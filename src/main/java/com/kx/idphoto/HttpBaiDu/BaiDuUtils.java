/*
 * Cuts a person out of a photo with Baidu body segmentation on a background thread. cutout opens
 * the picture, posts the app key and secret for an access token, then posts the image as
 * URL-encoded Base64 and decodes the returned foreground PNG into a PortraitEntity. post sends a
 * form to the address built by BasisInfo.url and parses the JSON answer; read drains a stream into
 * bytes. It relies on MyApp.context having been set in onCreate.
 */
package com.kx.idphoto.HttpBaiDu;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.kx.idphoto.MyApp;
import com.kx.idphoto.R;
import com.kx.idphoto.entity.PortraitEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Baidu body segmentation (token, then body_seg) on the server setting; answers off the main thread. */
public class BaiDuUtils {

    public static void cutout(String path, BaseHttpListener listener) {
        new Thread(() -> {
            try (InputStream in = path.startsWith("content://")
                    ? MyApp.context.getContentResolver().openInputStream(Uri.parse(path)) : new FileInputStream(path)) {
                // First request: the token, with key and secret from string resources in the query
                // and an empty body.
                String token = post("oauth/2.0/token?grant_type=client_credentials&client_id="
                        + MyApp.context.getString(R.string.baidu_api_key) + "&client_secret="
                        + MyApp.context.getString(R.string.baidu_secret_key), "").getString("access_token");
                // NO_WRAP keeps the Base64 on one line, and URL-encoding makes its + / =
                // characters safe inside the form body.
                JSONObject seg = post("rest/2.0/image-classify/v1/body_seg?access_token=" + token,
                        "type=foreground&image=" + URLEncoder.encode(Base64.encodeToString(read(in), Base64.NO_WRAP), "UTF-8"));
                // An error_msg in the answer goes to the listener as is, and no bitmap is decoded.
                if (seg.has("error_msg")) {
                    listener.error(seg.getString("error_msg"));
                    return;
                }
                byte[] png = Base64.decode(seg.getString("foreground"), Base64.DEFAULT);
                PortraitEntity entity = new PortraitEntity();
                // decodeByteArray returns null for bytes it cannot decode, so success can receive
                // an entity whose bitmap is null.
                entity.bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
                listener.success(entity);
            } catch (Exception e) {
                // Any failure, such as a missing token or field, an HTTP error or a stream error,
                // is reported as a cut-out failure followed by the exception message.
                listener.error("抠图失败：" + e.getMessage());
            }
        }).start();
    }

    private static JSONObject post(String path, String form) throws Exception {
        // setDoOutput plus writing a body makes this request a POST.
        HttpURLConnection connection = (HttpURLConnection) new URL(BasisInfo.url(path)).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // For an error status getInputStream throws, so the error body is not parsed and cutout's
        // catch reports the exception.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(read(in), "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies chunks of up to 8192 bytes until read stops returning data, holding the whole
        // image in memory.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
