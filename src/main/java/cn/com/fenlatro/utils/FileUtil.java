/*
 * Builds the app's folder paths under external storage, every one rooted at "<external
 * storage>/zykCloud/", and does small file chores: deleting a tree, reading a file as Base64,
 * sizing a file and guessing its type. The path getters share private StringBuilder helpers, and
 * each helper starts a fresh builder per call, so one getter's appends never reach another. The
 * getters only build strings. toDir and getResPath create folders, and clearCache deletes the tmp
 * tree.
 */
package cn.com.fenlatro.utils;

import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.URLConnection;

/**
 * 文件共通类
 */
public class FileUtil {

    private final static String ROOT = "zykCloud";

    private final static String DOCUMENTS = "Documents";

    private final static String CACHES = "Caches";

    private final static String LIBRARY = "Library";

    private final static String TEMP = "tmp";

    private final static String VISITER_ID = "visiter";

    private final static String DOWNLOAD = "download";

    private final static String IMAGE_THUMB = "imagethumbdata";

    private final static String VIDEO_THUMB = "videothumbdata";
    public static final String IMAGE = "image";
    public static final String VIDEO = "video";
    public static final String DOC = "doc";
    public static final String HW = "hw";
    public static final String VR = "vr";


    // ---根目录结构创建文件夹---START---

    /**
     * 连接“ zykCloud ”后返回
     *
     * @return StringBuilder
     */
    private static StringBuilder getRootPath() {
        // Every path starts here, giving "<external storage>/zykCloud/" with a trailing separator.
        StringBuilder sb = new StringBuilder(Environment
                .getExternalStorageDirectory().getAbsolutePath());
        sb.append(File.separator).append(ROOT);
        sb.append(File.separator);
        return sb;
    }

    /**
     * 设置文件二级目录(根目录、二级目录)
     *
     * @param directory
     * @return StringBuilder
     */
    private static StringBuilder setSecondLevelDirectory(String directory) {
        // Adds one folder name and a separator, so "Documents" gives ".../zykCloud/Documents/".
        StringBuilder sb = FileUtil.getRootPath();
        sb.append(directory).append(File.separator);
        return sb;
    }

    /**
     * 创建目录
     *
     * @param dir
     */
    public static void toDir(String dir) {
        // mkdirs also creates any missing parent folders; its boolean result is dropped, so the
        // caller cannot tell whether anything was created.
        File file = new File(dir);
        file.mkdirs();
    }

    // ---根目录结构创建文件夹---END---

    // ---临时文件路径---START---

    /**
     * 1、连接“ /File.separator/tmp/ ”
     *
     * @return StringBuilder
     */
    private static StringBuilder getTempPath() {
        // setSecondLevelDirectory already ends with a separator, so the text reads
        // ".../zykCloud/tmp//" and every temp path below carries that doubled separator.
        StringBuilder sb = setSecondLevelDirectory(TEMP);
        sb.append(File.separator);
        return sb;
    }

    /**
     * 传输暂定目录：/zykCloud/tmp/doc/XX×××.doc
     *
     * @param document
     * @return String
     */
    public static String getDocPath(String document) {
        StringBuilder sb = FileUtil.getTempPath();
        // No trailing separator here; the name is the last segment, so "a.doc" gives
        // ".../zykCloud/tmp//doc/a.doc".
        sb.append(DOC).append(File.separator).append(document);
        return sb.toString();
    }

    // ---临时文件路径---END---

    // ---下载文件---START---

    /**
     * 2、连接" Documents/UUID/download/ "
     */
    private static StringBuilder getDlPath(String zykId, String psnId) {
        // A null psnId falls back to the "visiter" folder, so a null id still yields a full path.
        if (psnId == null) {
            psnId = VISITER_ID;
        }
        StringBuilder sb = null;
        // zykId is an optional extra level before psnId: (null, "p1") gives
        // ".../Documents/p1/download/" and ("z1", "p1") gives ".../Documents/z1/p1/download/".
        if (zykId == null) {
            sb = FileUtil.setSecondLevelDirectory(DOCUMENTS).append(
                    psnId).append(File.separator).append(DOWNLOAD).append(File.separator);

        } else {
            sb = FileUtil.setSecondLevelDirectory(DOCUMENTS).append(
                    zykId).append(File.separator).append(psnId).append(
                    File.separator).append(DOWNLOAD).append(File.separator);
        }
        return sb;
    }

    /**
     * 根目录 /zykCloud/Documents/UUID/download/image/
     *
     * @param zykId
     * @param psnId
     * @return String
     */
    public static String getDlImageRootPath(String zykId, String psnId) {
        // With both ids null this gives ".../zykCloud/Documents/visiter/download/image/"; the
        // other root getters differ only in the last folder.
        StringBuilder sb = getDlPath(zykId, psnId);
        sb.append(IMAGE).append(File.separator);
        return sb.toString();
    }

    /**
     * 根目录 /zykCloud/Documents/UUID/download/hw/
     *
     * @param zykId
     * @param psnId
     * @return String
     */
    public static String getDlHWRootPath(String zykId, String psnId) {
        StringBuilder sb = getDlPath(zykId, psnId);
        sb.append(HW).append(File.separator);
        return sb.toString();
    }

    /**
     * 根目录 /zykCloud/Documents/UUID/download/doc/
     *
     * @param zykId
     * @param psnId
     * @return String
     */
    public static String getDlDocRootPath(String zykId, String psnId) {
        StringBuilder sb = getDlPath(zykId, psnId);
        sb.append(DOC).append(File.separator);
        return sb.toString();
    }

    /**
     * 根目录 /zykCloud/Documents/UUID/download/imagethumbdata/
     *
     * @param psnId
     * @return String
     */
    public static String getDlImageThumbPath(String psnId) {
        // Delegates with zykId null, so the path has no zykId level.
        return getDlImageThumbPath(null, psnId);
    }

    /**
     * /zykCloud/Documents/UUID/download/imagethumbdata/
     *
     * @param zykId
     * @param psnId
     * @return String
     */
    public static String getDlImageThumbPath(String zykId, String psnId) {
        StringBuilder sb = getDlPath(zykId, psnId);
        sb.append(IMAGE_THUMB).append(File.separator);
        return sb.toString();
    }

    /**
     * 图片 获取本地图片格式
     *
     * @param zykId
     * @param psnId
     * @param sbj   alias;
     * @return
     */
    public static String getDlImagePath(String zykId, String psnId, String sbj) {
        StringBuilder sb = getDlPath(zykId, psnId);
        // sbj becomes its own subfolder; StringBuilder writes a null sbj as the text "null".
        sb.append(IMAGE).append(File.separator).append(sbj).append(File.separator);
        return sb.toString();
    }

    /**
     * 获取本地画笔格式 /zykCloud/Documents/UUID/download/hw/XX/
     *
     * @param zykId
     * @param psnId
     * @param sbj
     * @return String
     */
    public static String getDlHWPath(String zykId, String psnId, String sbj) {
        StringBuilder sb = getDlPath(zykId, psnId);
        sb.append(HW).append(File.separator).append(sbj).append(File.separator);
        return sb.toString();
    }

    /**
     * 文档 获取本地文档格式
     *
     * @param zykId
     * @param psnId
     * @param sbj
     * @return
     */
    public static String getDlDocPath(String zykId, String psnId, String sbj) {
        StringBuilder sb = getDlPath(zykId, psnId);
        sb.append(DOC).append(File.separator).append(sbj).append(File.separator);
        return sb.toString();
    }

    /**
     * 视频 获取本地视频格式
     *
     * @param zykId
     * @param psnId
     * @param alias
     * @return
     */
    public static String getDlVideoPath(String zykId, String psnId, String alias) {
        StringBuilder sb = getDlPath(zykId, psnId);
        sb.append(VIDEO).append(File.separator).append(alias).append(File.separator);
        return sb.toString();
    }

    /***
     * 根目录 /zykCloud/Documents/UUID/download/vr/
     *
     * @param zykId
     * @param psnId
     * @return String
     */
    public static String getDlVRRootPath(String zykId, String psnId) {
        StringBuilder sb = getDlPath(zykId, psnId);
        sb.append(VR).append(File.separator);
        return sb.toString();
    }

    /**
     * 图片 获取本地VR图片格式
     *
     * @param zykId
     * @param psnId
     * @param alias
     * @return
     */
    public static String getDlVRPath(String zykId, String psnId, String alias) {
        StringBuilder sb = getDlPath(zykId, psnId);
        sb.append(VR).append(File.separator).append(alias).append(File.separator);
        return sb.toString();
    }

    /**
     * /zykCloud/Documents/UUID/download/videothumbdata/
     * @param psnId
     * @return
     */
    public static String getDlVideoThumbPath(String psnId) {
        return getDlVideoThumbPath(null, psnId);
    }

    /**
     * /zykCloud/Documents/UUID/download/videothumbdata/
     * @param zykId
     * @param psnId
     * @return
     */
    public static String getDlVideoThumbPath(String zykId, String psnId) {
        StringBuilder sb = getDlPath(zykId, psnId);
        sb.append(VIDEO_THUMB).append(File.separator);
        return sb.toString();
    }

    /**
     * 根目录下载视频目录
     *
     * @param zykId
     * @param psnId
     * @return
     */
    public static String getDlVideoRootPath(String zykId, String psnId) {
        StringBuilder sb = getDlPath(zykId, psnId);
        sb.append(VIDEO).append(File.separator);
        return sb.toString();
    }


    // ---下载文件---END---

    // ---临时文件---START---

    /**
     * /zykCloud/tmp/imagethumbdata/"aliasName"
     * @param alias
     * @return
     */
    public static String getTempImageThumb(String alias) {
        StringBuilder sb = getTempPath();
        sb.append(IMAGE_THUMB).append(File.separator).append(alias).append(File.separator);
        return sb.toString();
    }

    /**
     * /zykCloud/tmp/doc/"aliasName"/
     * @param alias
     * @return
     */
    public static String getTempDocPath(String alias) {
        StringBuilder sb = getTempPath();
        sb.append(DOC).append(File.separator).append(alias).append(File.separator);
        return sb.toString();
    }

    /**
     * /zykCloud/tmp/image/"aliasName"/
     * @param alias
     * @return
     */
    public static String getTempImagePath(String alias) {
        StringBuilder sb = getTempPath();
        sb.append(IMAGE).append(File.separator).append(alias).append(File.separator);
        return sb.toString();
    }

    /**
     * /zykCloud/tmp/videothumbdata/"aliasName"
     * @param alias
     * @return
     */
    public static String getTempVideoThumbPath(String alias) {
        StringBuilder sb = getTempPath();
        sb.append(VIDEO_THUMB).append(File.separator).append(alias).append(File.separator);
        return sb.toString();
    }

    /**
     * /zykCloud/tmp/video/"aliasName"/
     * @param alias
     * @return
     */
    public static String getTempVideoPath(String alias) {
        StringBuilder sb = getTempPath();
        sb.append(VIDEO).append(File.separator).append(alias).append(File.separator);
        return sb.toString();
    }


    // ---临时文件---END---

    // ---缓存文件---START---

    /**
     * 3、连接“ Library/Caches/psnId/ ”
     *
     * @param psnId
     * @return String
     */
    public static String getCachePath(String psnId) {
        // Delegates with zykId null, giving ".../Library//Caches/<psnId>/".
        return getCachePath(null, psnId);
    }

    /**
     * Library/Caches/zykId/psnId/
     *
     * @param zykId
     * @param psnId
     * @return String
     */
    public static String getCachePath(String zykId, String psnId) {
        // Same null fallback as getDlPath. Because the Library helper ends with a separator and
        // another is added, ("z1", "p1") gives ".../zykCloud/Library//Caches/z1/p1/".
        if (psnId == null) {
            psnId = VISITER_ID;
        }
        StringBuilder sb = null;
        if (zykId == null) {
            sb = setSecondLevelDirectory(LIBRARY)
                    .append(File.separator)
                    .append(CACHES)
                    .append(File.separator)
                    .append(psnId).append(File.separator);
        } else {
            sb = setSecondLevelDirectory(LIBRARY)
                    .append(File.separator)
                    .append(CACHES)
                    .append(File.separator)
                    .append(zykId).append(File.separator).append(psnId).append(File.separator);
        }
        return sb.toString();
    }

    /**
     * /zykCloud/Library/Caches/
     *
     * @return
     */
    public static String getCacheRootPath() {
        // Parent of every getCachePath folder; ImageUtil.getMyHeadPhoto stores downloaded photos
        // directly in it.
        StringBuilder sb = setSecondLevelDirectory(LIBRARY).append(File.separator).append(CACHES).append(File.separator);
        return sb.toString();
    }

    // ---缓存文件---END---

    /**
     * 获取文件二进制字符串（Base64）
     */
    public static String getFileByteString(File file) throws IOException {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            // The buffer is sized from the file length up front. A read may return fewer bytes
            // than asked, so the loop keeps filling the rest until the buffer is full or read
            // returns -1 at end of stream.
            byte[] buffer = new byte[(int) file.length()];
            int offset = 0;
            int numRead = 0;
            while (offset < buffer.length
                    && (numRead = is.read(buffer, offset, buffer.length - offset)) >= 0) {
                offset += numRead;
            }
            // 确保所有数据均被读取
            if (offset < buffer.length) {
                // If the stream ends before the buffer is full, this throws instead of encoding a
                // zero-filled tail.
                throw new IOException("文件未读完" + file.getName());
            }
            // Base64.DEFAULT breaks the output into lines with newline characters.
            return Base64.encodeToString(buffer, Base64.DEFAULT);
        } finally {
            // Runs on success and on the early-end exception alike; an error from close propagates
            // as IOException.
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * 获取文件的byte数
     *
     * @param file
     * @return
     */
    public static long getFileSize(String file) throws IOException {
        File files = new File(file);
        // Missing paths and directories both throw, so a return of 0 means an existing empty file.
        if (!files.exists() || !files.isFile()) {
            throw new IOException("文件信息获取失败");
        }
        return files.length();
    }

    /**
     * 文件大小转换
     *
     * @param byteSize
     * @return
     */
    public static String byteToFileSize(long byteSize) {
        // Below 1 MB the result is whole KB, truncated: 1536 bytes gives "1KB" and 500 bytes gives
        // "0KB". From 1 MB up the remainder is counted in 10 KB steps: 1 MB + 200 KB gives k = 20
        // and "1.2MB", 1 MB + 50 KB gives k = 5 and "1.05MB", and exactly 3 MB gives "3MB".
        long sizeM = byteSize / 1024 / 1024;
        String backSize = "";
        if (sizeM == 0) {
            long sizeK = byteSize / 1024;
            backSize = sizeK + "KB";
        } else {
            long v = byteSize % (1024 * 1024);
            // v is the part below 1 MB, counted in 10 KB steps. The largest remainder would give
            // 102, so Math.min caps it at 99 and 1023 KB over a whole MB shows as "x.99MB".
            long k = Math.min(v / (10 * 1024), 99);
            if (k == 0) {
                backSize = sizeM + "MB";
            } else {
                long lastCut = k / 10;
                // Whole tenths drop the trailing zero: k = 20 gives lastCut 2 and ".2", not ".20".
                if (k % 10 == 0) {
                    backSize = sizeM + "." + lastCut + "MB";
                } else {
                    backSize = sizeM + (k < 10 ? ".0" : ".") + k + "MB";
                }
            }
        }
        return backSize;
    }

    /**
     * 清除缓存
     */
    public static void clearCache() {
        // Only the tmp tree is cleared, the tmp folder included; the Documents and Library trees
        // stay.
        File file = new File(getTempPath().toString());
        if (!file.exists()) {
            return;
        }
        delete(file);
    }

    /**
     * 删除文件或文件夹
     *
     * @param file
     */
    public static void delete(File file) {
        if (file == null) {
            return;
        }
        // Children go first because File.delete removes a directory only when it is empty; the
        // recursion walks the tree depth first and ignores each delete result.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files.length == 0) {
                file.delete();
                return;
            }
            for (File f : files) {
                delete(f);
            }
            file.delete();
        } else {
            file.delete();
        }
    }

    /**
     * 获取缓存目录（不存在时创建）
     *
     * @param zykId
     * @param psnId
     * @return
     */
    public static String getResPath(String zykId, String psnId) {
        // Same path as getCachePath(zykId, psnId), with the folders created when absent; the path
        // is returned even if mkdirs fails.
        String string = new StringBuilder(getCachePath(zykId, psnId)).toString();
        File file = new File(string);
        if (!file.exists()) {
            file.mkdirs();
        }
        return string;
    }

    /**
     * 获取mime Type（任意）
     *
     * @param url
     * @return
     */
    public static String getMimeType(String url) {
        // Looks the name up by its extension in the JDK's built-in map and returns null for an
        // unknown extension; no file or network is read.
        FileNameMap filenameMap = URLConnection.getFileNameMap();
        String contentType = filenameMap.getContentTypeFor(url);
        return contentType;
    }
}
