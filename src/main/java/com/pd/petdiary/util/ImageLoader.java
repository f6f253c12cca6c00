/*
 * Loads images into ImageViews through Glide, always bound to the application context rather than
 * the view's screen. Each two-argument overload passes a default error drawable to its
 * three-argument form, which hands it to Glide's error(). String loaders first swap a null or
 * empty url for fixed text.
 */
package com.pd.petdiary.util;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pd.petdiary.MyApplication;
import com.pd.petdiary.R;

import java.io.File;

public class ImageLoader {

    public static void load(int id, ImageView imageView) {
        load(id,imageView, R.drawable.default_img_9);
    }

    public static void load(int id, ImageView imageView, int errId) {
        // Glide.with on the application context ties the request to the app's lifetime, not to the
        // activity holding the view.
        Glide.with(MyApplication.getContext()).
                load(id).error(errId).into(imageView);
    }

    public static void load(Uri uri, ImageView imageView) {
        load(uri,imageView, R.drawable.default_img_9);
    }

    public static void load(Uri uri, ImageView imageView, int errId) {
        Glide.with(MyApplication.getContext()).
                load(uri).error(errId).into(imageView);
    }

    public static void load(File file, ImageView imageView) {
        load(file,imageView, R.drawable.default_img_9);
    }

    public static void load(File file, ImageView imageView, int errId) {
        Glide.with(MyApplication.getContext()).
                load(file).error(errId).into(imageView);
    }

    public static void load(String url, ImageView imageView, int errId) {
        // Null or empty urls become fixed non-empty text, so Glide gets a model it cannot fetch
        // and shows errId.
        if (url == null || "".equals(url)) {
            url = "xxx";
        }
        Glide.with(MyApplication.getContext()).
                load(url).error(errId).into(imageView);
    }

    public static void load(String url, ImageView imageView) {
        load(url,imageView, R.drawable.default_img_9);
    }

    /**
     * Same steps as the three-argument load(String) but has no two-argument default form.
     */
    public static void loadMenu(String url, ImageView imageView, int errId) {
        if (url == null || "".equals(url)) {
            url = "xxx";
        }
        Glide.with(MyApplication.getContext()).
                load(url).error(errId).into(imageView);
    }

    /**
     * Head images default to icon_default_head rather than default_img_9.
     */
    public static void loadHead(String url, ImageView imageView) {
        loadHead(url,imageView, R.drawable.icon_default_head);
    }

    public static void loadHead(String url, ImageView imageView, int errId) {
        if (url == null || "".equals(url)) {
            url = "xxx";
        }
        Glide.with(MyApplication.getContext()).
                load(url).error(errId).into(imageView);
    }

}
