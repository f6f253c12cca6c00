/*
 * Writes bitmaps to files and downloads images into the head directory. Both save methods share
 * save, which turns a failed compress into an IOException. savePic downloads the url on a new
 * thread using one shared OkHttpClient and writes the bytes under AppConfig.LOCAL_PATH. It then
 * posts the outcome to the main thread, so the toast and the callbacks never run on the download
 * thread.
 */
package com.pd.petdiary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.pd.petdiary.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BitmapUtil {
    /**
     * One client for all downloads, so they share its connection pool and thread resources.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public interface ISavePic {
        void onSuccess(File file);

        void onError();
    }

    /**
     * 保存为 JPEG，失败时抛出异常
     */
    public static void saveJPGE_After(Context context, Bitmap bitmap, String path, int quality) throws IOException {
        save(bitmap, path, Bitmap.CompressFormat.JPEG, quality);
    }

    public static void savePNG_After(Bitmap bitmap, String path, int quality) throws IOException {
        save(bitmap, path, Bitmap.CompressFormat.PNG, quality);
    }

    private static void save(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) throws IOException {
        // try-with-resources closes the stream whether compress succeeds or fails. Opening the
        // path for writing overwrites any existing file there.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // compress reports failure by returning false rather than by throwing, so its result
            // is checked here.
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("compress failed: " + path);
            }
        }
    }

    /**
     * 在后台线程下载图片存到 AppConfig.LOCAL_PATH，在主线程回调 iSavePic；showToast 时提示结果
     */
    public static void savePic(Context context, final String url, final boolean showToast, final ISavePic iSavePic) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file is named after the current time in milliseconds, with .jpg added.
                File file = new File(AppConfig.LOCAL_PATH, System.currentTimeMillis() + ".jpg");
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    // A non-2xx reply is thrown into the same catch as network and write errors,
                    // so every failure ends in onError.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Creates the head directory on first use, because init only sets its path.
                    file.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(response.body().bytes());
                    }
                } catch (Exception e) {
                    file.delete();
                    file = null;
                }
                final File result = file;
                // Posting to the main looper lets the toast and the callbacks touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (showToast) {
                            ToastUtil.showToast(result != null ? "保存成功" : "保存失败");
                        }
                        // iSavePic may be null, in which case only the toast is shown.
                        if (iSavePic != null) {
                            if (result != null) {
                                iSavePic.onSuccess(result);
                            } else {
                                iSavePic.onError();
                            }
                        }
                    }
                });
            }
        }).start();
    }
}
