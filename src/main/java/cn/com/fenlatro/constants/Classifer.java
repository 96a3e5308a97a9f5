package cn.com.fenlatro.constants;

/**
 * @ClassName: Classifer
 */
public interface Classifer {

    /**
     * "年"
     */
    String YEAR = "年";
    /**
     * "月"
     */
    String MONTH = "月";
    /**
     * "日"
     */
    String DAY = "日";
    /**
     * "周"
     */
    String WEEK = "周";
    /**
     * "级"
     */
    String LEVEL = "级";
    /**
     * "分"
     */
    String SCORE = "分";
    /**
     * "第"
     */
    String Di = "第";
    /**
     * "节"
     */
    String SECTION = "节";
    /**
     * "题"
     */
    String QUEST = "题";
    /**
     * "人"
     */
    String PERSON = "人";
    /**
     * "章"
     */
    String CHAPTER = "章";
}
