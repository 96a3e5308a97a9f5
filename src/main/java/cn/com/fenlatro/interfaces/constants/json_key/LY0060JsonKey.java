/*
 * Declares String JSON field names and holds no logic. Most values are camel case, but
 * COMMITED_ANS and EXAM_SEQ_NO use underscores ('commited_ans', 'exam_seq_no'). JSON names are
 * matched character for character, so those two fields must be spelled that way.
 */
package cn.com.fenlatro.interfaces.constants.json_key;

/**
 * Some values repeat keys from other interfaces: 'replyComment' and 'replyType' match
 * LY0050JsonKey, 'itemSeqNo' matches LY0090JsonKey and 'identityCtg' matches LY0040JsonKey, so one
 * field name serves each pair.
 */
public interface LY0060JsonKey {
    // 回复评论
    public static final String REPLY_COMMENT = "replyComment";
    // 问问ID
    public static final String ASK_ID = "askId";
    // 提交的回答
    public static final String COMMITED_ANS = "commited_ans";
    // 问问标题
    public static final String ASK_TITLE = "askTitle";
    // 主话题id
    public static final String TOPIC_ID = "topicId";
    // 问问图片1
    public static final String ASK_IMG_1 = "askImg1";
    // 问问图片2
    public static final String ASK_IMG_2 = "askImg2";
    // 问问图片3
    public static final String ASK_IMG_3 = "askImg3";
    // 模块标志
    public static final String MODEL_FLG = "modelFlg";
    // 评论id
    public static final String REPLY_ID = "replyId";
    // 评论种类（主贴还是跟贴）
    public static final String REPLY_TYPE = "replyType";
    // 用户种类
    public static final String IDENTITY_CTG = "identityCtg";
    // 楼层1id
    public static final String FLOOR1_ID = "floor1Id";
    // 楼层2id
    public static final String FLOOR2_ID = "floor2Id";
    // 课程ID
    public static final String COURSE_ID = "courseId";
    // 考试ID
    public static final String EXAM_ID = "examId";
    // 考试种目的顺序号
    public static final String ITEM_SEQ_NO = "itemSeqNo";
    // 岗位序列号
    public static final String DUTY_SEQ_NO = "dutySeqNo";
    // 技能测试ID
    public static final String SKILL_TEST_ID = "skillTestId";
    // 考试顺序号
    public static final String EXAM_SEQ_NO = "exam_seq_no";
    // 楼层3id
    public static final String FLOOR3_ID = "floor3Id";
    // 是否点击"最新"按钮
    public static final String NEW_FLG = "newFlg";
    // 是否点击"最热"按钮
    public static final String HOT_FLG = "hotFlg";
    // 开始的行数
    public static final String START_STATS = "startStats";
    // 开始时间
    public static final String BEGIN_TIME = "beginTime";
    // 文件上传临时文件路径
    public static final String TEMP_FILE_PATH = "tempFilePath";
    // 后缀
    public static final String FILE_TYPE = "fileType";
    // 应用类型ID
    public static final String APP_TYPE_ID = "appTypeId";
    //检索词 
    public static final String WORDS = "words";
    
}
