package cn.com.fenlatro.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 用第三方应用打开本地文件的Intent
 */
public class OpenFileIntent {

    /** 系统的MimeTypeMap不知道时使用的扩展名和MIME类型 */
    private static final Map<String, String> MIME_TYPES = new HashMap<String, String>();

    static {
        String[] pairs = {"pdf", "application/pdf", "doc", "application/msword",
                "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "xls", "application/vnd.ms-excel",
                "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "ppt", "application/vnd.ms-powerpoint",
                "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "txt", "text/plain", "htm", "text/html", "html", "text/html", "zip", "application/zip",
                "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "bmp", "image/bmp", "mp3", "audio/mpeg", "wma", "audio/x-ms-wma", "mp4", "video/mp4",
                "3gp", "video/3gpp", "avi", "video/x-msvideo", "wmv", "video/x-ms-wmv"};
        for (int i = 0; i < pairs.length; i += 2) {
            MIME_TYPES.put(pairs[i], pairs[i + 1]);
        }
    }

    /**
     * 按扩展名设定MIME类型的ACTION_VIEW的Intent。文件不存在时返回null，未知类型时MIME为任意类型
     */
    public static Intent getOpenFileIntent(Context context, String filePath) {
        if (StringUtil.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        String name = file.getName();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mimeType == null) {
            mimeType = MIME_TYPES.containsKey(ext) ? MIME_TYPES.get(ext) : "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        return intent;
    }
}
