/*
 * Holds intent-key strings, Chinese dialog and button text, and integer request codes as
 * implicitly static final interface constants. A nested interface holds a further set of result
 * codes.
 */
package cn.com.fenlatro.interfaces.constants.modules;

/**
 * 模块常量类
 */
public interface LY011xConst {

    String CHOOSE_NUM_INTENT_KEY = "chooseNumIntentKey";

    String CHOSON_MAX_NUM_INTENT_KEY = "chosnMaxNumIntentKey";

    String IMAGE_INTENT_KEY = "imageIntentKey";

    String FROM_ALBUM = "从相册选择";

    String TAKE_A_PHOTO = "拍照";

    String SURE = "确定";

    String CANCLE = "取消";

    String WANT_CANCLE = "上传没有完成，确定取消吗？";

    String UPLOADING = "正在上传中，请稍等片刻";

    String PRG_ID = "ly0110";

    String PHOTO_PATH_S = "photoPathS";

    String ITEM_IMAGE = "itemImage";

    String COURSE_ID = "courseId";

    String ORG_NM = "orgNm";

    /**
     * These equal the same-named request codes in LY006xConst, which are also 1 and 2.
     */
    int REQUEST_TAKE_PHOTOS = 1;

    int REQUEST_FROM_ALBUM = 2;

    String KEEP_UPLOADING = "继续上传";

    /**
     * The codes 0, 10, 12, 13, 14, 15 and 123 are distinct. CHOOSE_GRP is 123 here but 11 in
     * LY010xConst, so the two groups are not interchangeable.
     */
    interface StartActivityForResultConst {
        int CHOOSE_POINTS = 12;
        int CHOOSE_COZ = 10;
        int ADD_ACTIVITY = 0;
        int CHOOSE_GRP = 123;
        int SET_GRADE = 13;
        int SET_IDEA = 14;
        int JOIN_AVTIVITY = 15;
    }
}
