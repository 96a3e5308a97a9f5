/*
 * Hands out one shared PropertiesConfig for the "message" name, created lazily by whichever
 * getInstance runs first.
 */
package cn.com.fenlatro.utils;

/**
 * 读取消息配置文件
 */
public class MessageConfig {

    private static PropertiesConfig propConfig = null;

    /**
     * 消息工厂类
     *
     * @param fileName 自定义properties的名称
     * @return
     */
    public static PropertiesConfig getInstance(String fileName) {
        // The first call's choice sticks: a later fileName, or the no-argument form, returns the
        // same object.
        if (propConfig == null) {
            propConfig = PropertiesConfig.getInstance("message", fileName);
        }
        return propConfig;
    }

    /**
     * 消息工厂类
     *
     * @return
     */
    public static PropertiesConfig getInstance() {
        if (propConfig == null) {
            propConfig = PropertiesConfig.getInstance("message");
        }
        return propConfig;
    }
}
