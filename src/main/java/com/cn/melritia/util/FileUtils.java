/*
 * Manages an "NShowCache" folder on external storage with image, download and cut subfolders, plus
 * helpers to list, sort, read and write files there. The static initializer builds the folders on
 * class load. When storage is not mounted, cacheDir stays null; getCachePath and getDownloadPath
 * then retry the setup and fall back to null or the app's internal files directory. The two
 * comparators order names by the integer before a fixed-length extension.
 */
package com.cn.melritia.util;

import android.content.Context;
import android.os.Environment;

import com.cn.selvenor.util.NSLogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * File util.
 * 暂时不需要做成线程安全型。
 */
public class FileUtils {

    /**
     * Root of the cache tree; it stays null until external storage is found mounted.
     */
    private static File cacheDir;

    private FileUtils() {
    }

    /**
     * 需要更新所有的文件夹的时候。
     */
    public static void initDirectories() {
        NSLogUtils.INSTANCE.i("init director");
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            NSLogUtils.INSTANCE.w("sdcard没有挂载");
            return;
        }
        cacheDir = new File(Environment.getExternalStorageDirectory(), "NShowCache");
        ensureDir(cacheDir);
        File image = new File(cacheDir, "image/");
        ensureDir(image);
        File download = new File(cacheDir, "download/");
        ensureDir(download);
        File cut = new File(cacheDir, "cut/");
        ensureDir(cut);

    }

    static {
        initDirectories();
    }

    /**
     * @param file to be check dir.
     */
    private static void ensureDir(File file) {
        // mkdir builds only one level, so cacheDir must be created before its subfolders, which
        // initDirectories does in that order. If a plain file occupies the path, mkdir fails and
        // only a warning is logged.
        if (!file.exists() || file.isFile()) {
            if (!file.mkdir()) {
                NSLogUtils.INSTANCE.w("创建目录失败");
            }

        }
    }


    /**
     * 获取可写入sd的路径
     */
    public static String getCachePath() {
        // Returns the root with a trailing "/", or null when storage is still unmounted after the
        // retry.
        if (cacheDir == null) {
            initDirectories();
            if (cacheDir == null) {
                return null;
            }
        }
        return cacheDir.getPath() + "/";
    }

    /**
     * Relies on cacheDir having been set by an earlier successful init; the context argument is
     * not used.
     */
    public static String getCacheDir(Context context) {
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        return cacheDir.getPath();
    }

    /**
     * Keeps entries whose path ends in ".mt" in any letter case, then sorts them numerically with
     * StepComparator. A missing folder yields an empty list.
     */
    public static List<String> listMtFiles(String path) {
        List<String> mtFiles = new ArrayList<>();
        File mDownloadPath = new File(path);
        try {
            File[] Files = mDownloadPath.exists() ? mDownloadPath.listFiles() : null;
            if (Files != null) {
                for (int i = 0; i < Files.length; i++) {
                    if (Files[i].getPath().toLowerCase().endsWith(".mt")) {
                        mtFiles.add(Files[i].toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.sort(mtFiles, new StepComparator());
        return mtFiles;
    }

    public static class StepComparator implements Comparator<String>, Serializable {
        @Override
        public int compare(String p1, String p2) {
            // Parses the text between the last "/" and the three-character extension, so
            // "/x/12.mt" yields 12. It returns 1 only when p1's number is larger; equal numbers or
            // an unparsable name give -1.
            try {
                if (Integer.parseInt(p1.substring(p1.lastIndexOf("/") + 1, p1.length() - 3)) > Integer.parseInt(p2.substring(p2.lastIndexOf("/") + 1, p2.length() - 3))) {
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }
    }

    /**
     * Returns the external "download" folder with a trailing "/". It returns the internal files
     * directory instead when storage is unmounted or the folder cannot be created.
     */
    public static String getDownloadPath(Context context) {
        String filesDir = context.getFilesDir().getPath() + "/";

        if (cacheDir == null) {
            initDirectories();
            if (cacheDir == null) {
                NSLogUtils.INSTANCE.w("root==getDownloadPath==创建sdcard目录失败");
                return filesDir;

            }
        }
        File child = new File(cacheDir, "download/");
        if (!child.exists() || child.isFile()) {
            if (!child.mkdir()) {
                NSLogUtils.INSTANCE.w("children==getDownloadPath==创建sdcard目录失败");
                return filesDir;
            }
        }

        filesDir = child.getPath() + "/";
        NSLogUtils.INSTANCE.i("getDownloadPath", filesDir);
        return filesDir;
    }

    /**
     * Overwrites the file with content encoded in the platform default charset. A null file does
     * nothing, and errors are printed, not thrown.
     */
    public static void writeStringToFile(File file, String content) {
        FileOutputStream fos = null;
        try {
            if (file != null) {
                NSLogUtils.INSTANCE.i("writeFileSdcard2UUID", file.toString(), content);
                fos = new FileOutputStream(file);
                fos.write(content.getBytes());

                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static ArrayList<File> listSvgaFiles(String path) {
        ArrayList<File> files = new ArrayList<>();
        File mDownloadPath = new File(path);
        try {
            if (mDownloadPath.exists()) {
                File[] tmpfiles = mDownloadPath.listFiles();
                if (tmpfiles != null) {
                    for (int i = 0; i < tmpfiles.length; i++) {
                        if (tmpfiles[i].getPath().toLowerCase().endsWith(".svga")) {
                            files.add(tmpfiles[i]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Files sort by pathname text, so "10.svga" comes before "2.svga".
        Collections.sort(files);
        return files;
    }

    /**
     * Sizes the buffer from available() and reads it in one call, decoding as UTF-8. A null file
     * or any exception yields "".
     */
    public static String readFileToString(File file) {
        String data = "";
        FileInputStream inputIS = null;
        try {
            if (file != null) {
                NSLogUtils.INSTANCE.i("readFileSdcard", file.toString());
                inputIS = new FileInputStream(file);
                byte[] buffer = new byte[inputIS.available()];
                inputIS.read(buffer);

                data = new String(buffer, "UTF-8");
                inputIS.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            NSLogUtils.INSTANCE.e("readFileSdcard", e.getMessage());
        } finally {
            if (inputIS != null) {
                try {
                    inputIS.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        NSLogUtils.INSTANCE.i("readFileSdcard", data);
        return data;
    }

    /**
     * png文件比较器
     */
    public static class StepComparator2Png implements Comparator<String>, Serializable {
        @Override
        public int compare(String p1, String p2) {
            // Same rule as StepComparator but strips four characters, fitting ".png": "/x/7.png"
            // yields 7.
            try {
                if (Integer.parseInt(p1.substring(p1.lastIndexOf("/") + 1, p1.length() - 4)) > Integer.parseInt(p2.substring(p2.lastIndexOf("/") + 1, p2.length() - 4))) {
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }
    }
}
