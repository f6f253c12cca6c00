/*
 * Groups pet list beans into ordered buckets, builds random registration codes and numbers, and
 * supplies a clickable link span that opens the in-app web page activity. The two grouping methods
 * walk the list once and key a LinkedHashMap by one bean field. As a result, groups appear in the
 * order their first member appears, and members keep their list order. Font switching loads a
 * typeface from assets into a static field that every call overwrites.
 */
package com.pd.petdiary.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.pd.petdiary.Constant;
import com.pd.petdiary.MyApplication;
import com.pd.petdiary.R;
import com.pd.petdiary.model.bean.BasePetBean;
import com.pd.petdiary.view.activity.ActivityWebView;
import com.pd.petdiary.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class StringUtil {

    /**
     * 获取注册码
     */
    public static String getRegistWord(Context context) {
        // Eight characters are drawn independently from the digit_code string resource, with
        // repeats allowed, and then upper-cased.
        Random random = new Random();
        String digit_code = context.getResources().getString(R.string.digit_code);
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < 8; i++) {
            int index = random.nextInt(digit_code.length());
            stringBuffer.append(digit_code.charAt(index));
        }
        return stringBuffer.toString().toUpperCase();
    }

    /**
     * 获取随机数
     */
    public static int getRandomNum(int sum) {
        Random random = new Random();
        // Returns a value from 0 to sum - 1. Random.nextInt throws IllegalArgumentException when
        // sum is not positive.
        return random.nextInt(sum);
    }

    public static LinkedHashMap<String, List<BasePetBean.DataBean.ListBean>> getPetFoodGroup(List<BasePetBean.DataBean.ListBean> list) {
        try {
            // Null or empty input returns null rather than an empty map.
            if (list == null || list.size() == 0) {
                return null;
            }
            LinkedHashMap<String, List<BasePetBean.DataBean.ListBean>> map = new LinkedHashMap<>();
            List<BasePetBean.DataBean.ListBean> child;
            for (int i = 0; i < list.size(); i++) {
                // For example, categories A, B, A give {A: [first, third], B: [second]}, with A
                // first because it was seen first.
                if (map.containsKey(list.get(i).getCategory_desc())) {
                    child = map.get(list.get(i).getCategory_desc());
                    if (child != null) {
                        child.add(list.get(i));
                    }
                    map.put(list.get(i).getCategory_desc(), child);
                    continue;
                }
                child = new ArrayList<>();
                child.add(list.get(i));
                map.put(list.get(i).getCategory_desc(), child);
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Re-sorts the groups by the natural string order of their keys instead of first-appearance
     * order. A null or empty map gives null.
     */
    private static Map<String, List<BasePetBean.DataBean.ListBean>> sortMapByKey(Map<String, List<BasePetBean.DataBean.ListBean>> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<String, List<BasePetBean.DataBean.ListBean>> sortMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String key1, String key2) {
                return key1.compareTo(key2);
            }
        });
        sortMap.putAll(map);
        return sortMap;
    }


    public static LinkedHashMap<String, List<BasePetBean.DataBean.ListBean>> getPetBehaviorGroup(List<BasePetBean.DataBean.ListBean> list) {
        try {
            LinkedHashMap<String, List<BasePetBean.DataBean.ListBean>> map = new LinkedHashMap<>();
            List<BasePetBean.DataBean.ListBean> child;
            // There is no up-front guard here, unlike getPetFoodGroup. A null list throws inside
            // the try and returns null, while an empty list returns an empty map.
            for (int i = 0; i < list.size(); i++) {
                if (map.containsKey(list.get(i).getTitle())) {
                    child = map.get(list.get(i).getTitle());
                    if (child != null) {
                        child.add(list.get(i));
                    }
                    map.put(list.get(i).getTitle(), child);
                    continue;
                }
                child = new ArrayList<>();
                child.add(list.get(i));
                map.put(list.get(i).getTitle(), child);
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    private static Typeface typeface;

    /**
     * A link span drawn underlined in the app's main color. A click opens ActivityWebView with the
     * stored title and URL.
     */
    public static class NoUnderLineSpan extends ClickableSpan {
        private String url;
        private String title;
        private Context mContext;
        private ILinkSpan iLinkSpan;

        public void setiLinkSpan(ILinkSpan iLinkSpan) {
            this.iLinkSpan = iLinkSpan;
        }

        /**
         * With this constructor, title stays null, so the web page receives a null title.
         */
        public NoUnderLineSpan(Context context, String url) {
            this.mContext = context;
            this.url = url;
        }

        public NoUnderLineSpan(Context context, String url, String title) {
            this.mContext = context;
            this.url = url;
            this.title = title;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(true);
            ds.setColor(MyApplication.getContext().getResources().getColor(R.color.main_style_color));
        }

        @Override
        public void onClick(View widget) {
            // The span's context must be a BaseActivity, because the click casts it in order to
            // call redirectTo.
            Bundle bundle = new Bundle();
            bundle.putString(Constant.IntentKeys.TITLE, title);
            bundle.putString(Constant.IntentKeys.WEB_URL, url);
            ((BaseActivity) mContext).redirectTo(ActivityWebView.class, false, bundle);
        }

        public interface ILinkSpan {
            void clickLink();
        }
    }

    //切换字体
    public static void changeFont(TextView tv, String path) {
        // The asset is decoded again on every call, and the path is relative to the app's assets
        // folder.
        typeface = Typeface.createFromAsset(MyApplication.getContext().getAssets(), path);
        tv.setTypeface(typeface);
    }
}
