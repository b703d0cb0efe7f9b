/*
 * Unpacks a zip archive into a folder and packs a file or folder into a new archive with
 * java.util.zip. extractZip walks the entries in archive order and places each one through
 * buildEntryFile or plain concatenation. It calls checkInsideBase, so a target whose canonical
 * path leaves the destination throws before its contents are written or an old folder is deleted.
 * zipFile owns the output stream and hands it to the recursive zipFiles, which only adds entries.
 */
package com.cn.melritia.util;

import com.cn.selvenor.util.NSLogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class DecompressionZip {

    /**
     * 解压zip文件（返回值：0：解压成功）
     */
    public static int extractZip(File file, String zipPath) throws ZipException, IOException {
        ZipFile zipFile = new ZipFile(file);
        Enumeration<?> entries = zipFile.entries();
        byte[] buffer = new byte[1024];
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            if (entry.isDirectory()) {
                // 为目录则创建文件夹
                String filePath = zipPath + entry.getName();
                File dir = new File(filePath);
                checkInsideBase(zipPath, dir);
                // split drops trailing empty strings. So "a/" has one segment and an existing
                // folder a is kept, while "a/b/" has two and the old a/b is deleted with its
                // contents.
                if (entry.getName().split("/").length > 1 && dir.exists()) {
                    deleteFolder(dir);
                    NSLogUtils.INSTANCE.iTag("NSLogDownload", "删除旧的zip包", filePath);
                }
                // mkdir creates only the last level, so parent folders must already exist from
                // earlier entries.
                dir.mkdir();
            } else {
                // 为文件则写入文件
                File outFile = buildEntryFile(zipPath, entry.getName());
                // With zipPath "/data/out/", the entry "../x.txt" resolves to "/data/x.txt" and
                // throws here, before the output file is opened.
                checkInsideBase(zipPath, outFile);
                OutputStream os = new BufferedOutputStream(new FileOutputStream(outFile));
                InputStream is = new BufferedInputStream(zipFile.getInputStream(entry));
                int readLen = 0;
                while ((readLen = is.read(buffer, 0, 1024)) != -1) {
                    os.write(buffer, 0, readLen);
                }
                is.close();
                os.close();
            }
        }
        zipFile.close();
        return 0;
    }

    /**
     * 校验解压目标位于解压目录之内
     */
    private static void checkInsideBase(String zipPath, File target) throws IOException {
        String basePath = new File(zipPath).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The added separator keeps a sibling such as "/data/output" from passing as inside
        // "/data/out"; the base itself passes through the equals test.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new ZipException("Entry is outside of the target dir: " + target.getPath());
        }
    }

    /**
     * 根据条目名生成解压后的目标文件，必要时创建父目录
     */
    public static File buildEntryFile(String zipPath, String name) {
        String[] split = name.split("/");
        File file = new File(zipPath);
        if (split.length > 1) {
            int i = 0;
            while (i < split.length - 1) {
                String fileName = split[i];
                file = new File(file, fileName);
                i++;
            }
            if (!file.exists()) {
                file.mkdirs();
            }
            String last = split[i];

            file = new File(file, last);
            return file;
        } else {
            // Single-segment names are joined without a separator.
            return new File(zipPath + name);
        }

    }

    /**
     * 删除旧的数据
     */
    public static void deleteFolder(File folder) {
        File chidren;
        if (folder == null || !folder.exists() || !folder.isDirectory()) {
            return;
        }
        for (File file : folder.listFiles()) {
            chidren = file;
            if (chidren.isFile()) {
                chidren.delete();
            } else if (chidren.isDirectory()) {
                deleteFolder(chidren);
            }
        }
        folder.delete();
    }

    /**
     * 压缩文件和文件夹
     *
     * @param srcFileString 要压缩的文件或文件夹
     * @param zipFileString 压缩生成的zip文件
     */
    public static void zipFile(File srcFileString, File zipFileString) {

        File file = srcFileString;
        ZipOutputStream outZip = null;
        try {
            outZip = new ZipOutputStream(new FileOutputStream(zipFileString));//创建ZIP
            // The parent plus a separator becomes the base path, and the source name becomes the
            // first entry name. Every exception is printed and swallowed, and finally still
            // finishes and closes the stream.
            zipFiles(file.getParent() + File.separator, file.getName(), outZip);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outZip != null) {
                try {
                    outZip.finish();//完成和关闭
                    outZip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 开始压缩文件或文件夹
     * zipFiles("/storage/emulated/0/bluetooth/", "235", outZip);
     */
    private static void zipFiles(String folderPath, String filePath, ZipOutputStream zipOutputSteam) throws Exception {
        String fullPath;
        File file;
        ZipEntry zipEntry;
        FileInputStream inputStream;
        int len;
        byte[] buffer;
        if (zipOutputSteam == null) {
            return;
        }
        fullPath = folderPath + filePath;
        file = new File(fullPath);
        if (file.isFile()) {
            zipEntry = new ZipEntry(filePath);
            inputStream = new FileInputStream(file);
            zipOutputSteam.putNextEntry(zipEntry);
            len = 0;
            buffer = new byte[1024 * 1024 * 10];
            while ((len = inputStream.read(buffer)) != -1) {
                zipOutputSteam.write(buffer, 0, len);
            }
            inputStream.close();
            zipOutputSteam.closeEntry();
        } else {
            String fileList[] = file.list();
            //如果没有子文件, 则添加进去即可
            if (fileList.length <= 0) {
                // An empty folder is stored as its name plus File.separator, e.g. "empty/".
                ZipEntry entry = new ZipEntry(filePath + File.separator);
                zipOutputSteam.putNextEntry(entry);
                zipOutputSteam.closeEntry();
            }
            //如果有子文件, 遍历子文件
            for (int i = 0; i < fileList.length; i++) {
                zipFiles(folderPath + filePath + "/", fileList[i], zipOutputSteam);
            }
        }
    }
}
