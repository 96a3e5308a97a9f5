package cn.com.fenlatro.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Web Service返回数据（DWS0FT_WS_DATA）与对象的转换
 */
public class WSHelper {

    private static final Gson GSON = new Gson();

    /**
     * json转为cls的对象
     */
    public static <T> T getResData(String json, Class<T> cls) {
        return getResData(json, (Type) cls);
    }

    /**
     * json转为type（TypeToken）的对象。String时原样返回：WebServiceTool已取出字符串的值
     */
    @SuppressWarnings("unchecked")
    public static <T> T getResData(String json, Type type) {
        if (String.class.equals(type)) {
            return (T) json;
        }
        return GSON.fromJson(json, type);
    }

    /**
     * 对象转为json字符串
     */
    public static String toJsonStr(Object obj) {
        return GSON.toJson(obj);
    }
}
