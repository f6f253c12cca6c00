/*
 * Gives the recording files under the app's files directory. The paths are built when the class
 * loads, so MyApplication.onCreate must already have set the context.
 */
package com.pd.petdiary.util;

import com.pd.petdiary.MyApplication;

import java.io.File;

/**
 * 录音文件的目录
 */
public class FileUtil {
    public static final String REC_PATH = MyApplication.getContext().getFilesDir() + "/record/";
    public static final String REC_SAVE_PATH = REC_PATH + "save/";

    /**
     * @return REC_PATH 下名为 name 的文件，目录不存在时先建好
     */
    public static File createFile(String name) {
        File dir = new File(REC_PATH);
        // mkdirs also creates missing parents and returns false when the directory already exists,
        // so its result is not needed here.
        dir.mkdirs();
        return new File(dir, name);
    }
}
