// Stand-in for the ad SDK's banner: no ads shown, nothing sent; answers "no ad" at once.
package com.dotools.toutiaolibrary;

import android.content.Context;
import android.view.ViewGroup;

import api.ttbanner.Banner_API_TT;

public class TT_Banner {
    public void loadTTBanner(Context context, String appId, String codeId, int width, int height, boolean flag,
            ViewGroup container, int count, Banner_API_TT.TTBannerListener listener) {
        listener.onError(-1, "no ad");
    }
}
