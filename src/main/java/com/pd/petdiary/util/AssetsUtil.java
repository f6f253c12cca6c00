/*
 * Lists the entry names in an asset directory as a new mutable list. It returns an empty list when
 * AssetManager.list returns null or throws IOException.
 */
package com.pd.petdiary.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AssetsUtil {
    public static List<String> getAssetsList(Context context, String directory) {
        AssetManager assetManager = context.getAssets();
        String[] assetsArray;
        try {
            assetsArray = assetManager.list(directory);
            if (assetsArray != null) {
                List<String> assetsList = new ArrayList<>();
                // Copies into an ArrayList because Arrays.asList is fixed-size, and callers may
                // add or remove entries.
                assetsList.addAll(Arrays.asList(assetsArray));
                return assetsList;
            } else {
                return new ArrayList<>();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
