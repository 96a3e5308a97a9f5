package cn.com.fenlatro.utils;

/**
 * Http有关处理类
 */
public class HttpUtil {

    public static String changeRelativeUrlToAbsolute(String baseUrl, String relativeUrl) {

        String absoluteUrl = "";

        if (relativeUrl.startsWith("/")) {

            StringBuilder sb = new StringBuilder(baseUrl);
            sb.append(relativeUrl);
            absoluteUrl = sb.toString();
        } else {

            StringBuilder sb = new StringBuilder(baseUrl);
            sb.append("/").append(relativeUrl);
            absoluteUrl = sb.toString();
        }

        return absoluteUrl;
    }
}
