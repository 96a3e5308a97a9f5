/*
 * Decides whether a back press should exit: isBack returns true only when a press comes less than
 * 2000 ms after the one before it. Both times sit in static fields shared by every caller.
 */
package cn.com.fenlatro.utils;

public class DoubleClickBack {

    public static final String BACK = "再次点击退出程序";
    private static long firstTime = 0;
    private static long secondTime = 0;

    public static boolean isBack() {
        if (firstTime == 0) {
            firstTime = System.currentTimeMillis();

        } else {
            if (secondTime == 0) {
                secondTime = System.currentTimeMillis();
                long timeInterval = secondTime - firstTime;
                if (timeInterval < 2000 && timeInterval > 0) {
                    firstTime = 0; // 将第一次点击后退的时间置为0；
                    secondTime = 0;
                    return true;

                } else {
                    // A late press becomes the new first press. Presses at t and t+2500 give
                    // false, then t+3000 gives true.
                    firstTime = secondTime;
                    secondTime = 0;// 将第二次后退点击的时间置为0；
                }
            }
        }
        return false;
    }

}
