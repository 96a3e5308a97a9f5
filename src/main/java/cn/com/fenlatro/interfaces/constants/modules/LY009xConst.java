/*
 * Holds question-type codes, key names, labels shown to the user and one search code as interface
 * constants. The labels include 答问卷 ("answer the questionnaire") and the tags for short-answer,
 * single-choice, multiple-choice and answered.
 */
package cn.com.fenlatro.interfaces.constants.modules;

public interface LY009xConst
{
    // prgId
    String PRG_ID = "ly0090";
    // 题目类型
    String KBN_SINGLE = "01";
    /**
     * Question types are the zero-padded strings 01, 02 and 03.
     */
    String KBN_DOUBLE = "02";
    String KBN_ANSWER = "03";
    // 是否完成
    String DONE_ANS = "doneAns";
    // 存数据类的query name
    String QUERYNAME = "queryname";
    String SEQ_NO = "seqNo";
    String QUESTIONCOUNT = "questioncount";
    String ITEM_SEQ_NO = "itemSeqNo";
    String QUE_TYPE_ALL = "";
    String QUESTION = "question";
    String BEGIN = "begin";
    String END = "end";
    String POINT = ".";
    String QUE_ID = "queId";

    String ANSWERING = "正在答题...";
    String ANSWER = "答问卷";
    String ANS = "[简答题]";
    String SINGLE = "[单选题]";
    String DOUBLE = "[多选题]";
    String DONE_ANS_TEXT = "[已答]";

    /**
     * QUE_TYPE_DONE is 1 and QUE_TYPE_NOT_DONE is 0, both as strings.
     */
    String QUE_TYPE_DONE = "1";
    String QUE_TYPE_NOT_DONE = "0";

    String TOTAL = "共";

    int KBN_SEARCH = 1;

}
