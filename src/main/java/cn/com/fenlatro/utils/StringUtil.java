package cn.com.fenlatro.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串处理类
 */
public class StringUtil {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");

    /** 6-20位，只由数字和字母组成，且两者都有 */
    private static final Pattern PASS = Pattern.compile("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,20}$");

    /**
     * null或空字符串时为true
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * null、空字符串或只有空白时为true
     */
    public static boolean isBlank(CharSequence str) {
        return str == null || str.toString().trim().length() == 0;
    }

    /**
     * 两个字符串相等时为true（两者都为null也相等）
     */
    public static boolean isEquals(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    /**
     * 忽略大小写比较
     */
    public static boolean isEqualsIgnoreCase(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
    }

    /**
     * 按顺序拼接，null不拼接
     */
    public static String getJoinString(Object... strs) {
        StringBuilder sb = new StringBuilder();
        for (Object str : strs) {
            if (str != null) {
                sb.append(str);
            }
        }
        return sb.toString();
    }

    /**
     * null转为空字符串
     */
    public static String nvl(String str) {
        return str == null ? "" : str;
    }

    /**
     * 按分隔符（非正则）分割，null时返回空数组
     */
    public static String[] split(String str, String separator) {
        if (str == null) {
            return new String[0];
        }
        return str.split(Pattern.quote(separator), -1);
    }

    /**
     * 按分隔符分割为List
     */
    public static List<String> toList(String str, String separator) {
        return new ArrayList<String>(Arrays.asList(split(str, separator)));
    }

    /**
     * 取得路径或URL最后一个"/"之后的文件名
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 邮箱格式检查。未输入（可选项）时为true
     */
    public static boolean checkEmail(String email) {
        return isEmpty(email) || EMAIL.matcher(email).matches();
    }

    /**
     * 密码格式检查：6-20位的数字和字母
     */
    public static boolean checkPass(String pass) {
        return pass != null && PASS.matcher(pass).matches();
    }
}
