/*
 * Collects path-form keys for classroom teaching: course lists and details, knowledge points,
 * lessons, groups, sign-in, activities and a vote. Each value is prefix/Class.method, with the
 * prefixes teaching/TeaHome, portal/CozPortal, sign/CozSign, grp/CozGrp and vote/Vote. None
 * carries a note, so the name and value are the only description.
 */
package cn.com.fenlatro.interfaces.constants.web_method;

public interface LY0100Method {
    /**
     * Same value as LY0040Method.GET_TEA_COZ_LIST.
     */
    String GET_COZ_LIST = "teaching/TeaHome.getCozList";
    String GET_COZ_LIST_BY_DATE = "teaching/TeaHome.cozListByDate";
    String COZ_DETAIL = "teaching/TeaHome.cozDetail";
    String GET_KNO_POINT_GRP_LIST = "teaching/TeaHome.getKnoPointGrpList";
	String STU_COZ_DETAIL = "teaching/TeaHome.stuCozDetail";
    /**
     * One of the two portal/CozPortal keys; the other is PORTAL_INDEX.
     */
    String STU_DETAIL = "portal/CozPortal.stuDetail";
    String GET_KNO_POINT_LIST = "teaching/TeaHome.getKnoPointList";
    String PORTAL_INDEX = "portal/CozPortal.portalIndex";

    String GET_LESSON_LIST = "teaching/TeaHome.getLessonList";
    String ADD_LESSON = "teaching/TeaHome.addLesson";
    String GET_GRP_LIST = "teaching/TeaHome.getGrpList";

    /**
     * Every key from here to SIGN_IN_BY_STU uses the sign/CozSign prefix.
     */
    String GENERATE_EWM = "sign/CozSign.generateEwm";
    /**
     * Holds the same string as SET_NEW_NAMING further down, so either constant sends
     * sign/CozSign.setNewNaming.
     */
    String CREATE_ONEKEY_SIGNIN = "sign/CozSign.setNewNaming";
    String DEL_SIGN = "sign/CozSign.delSign";
    String FINISH_SIGN = "sign/CozSign.finishSign";
    String GET_NAMING_LIST = "sign/CozSign.getNamingList";
    String GET_NAMING_DETAIL = "sign/CozSign.getNamingDetail";
    String GET_SIGN_IN_LIST = "sign/CozSign.getSignInList";
    String SET_STU_SIGN_IN_FLG = "sign/CozSign.setStuSignInFlg";
    String PUBLISH_EWM_SIGN = "sign/CozSign.publishEwmSign";
    /**
     * The method part of this value is getSignInStats. Go by the value, not the constant name.
     */
    String GET_SIGN_STATISTICS_BY_STU = "sign/CozSign.getSignInStats";
    String SIGN_IN_BY_STU = "sign/CozSign.signInByStu";

    /**
     * Keys from here to EDIT_GRP use grp/CozGrp. LY0170Method also has a SELECT_GRP_LIST, with the
     * different value grp/CozGrp.cozGrpList, so static imports of both clash and must be
     * qualified.
     */
    String SELECT_GRP_LIST = "grp/CozGrp.selectGrpList";
    String SELECT_COZ_GRP_STU_LIST = "grp/CozGrp.selectCozGrpStuList";
    String SELECT_OPEN_STU_LIST = "grp/CozGrp.selectOpenStuList";
    String SELECT_GRP_STU_LIST = "grp/CozGrp.selectGrpStuList";
    String ADD_GRP = "grp/CozGrp.addGrp";
    String DELETE_GRP = "grp/CozGrp.deleteGrp";
    String EDIT_GRP = "grp/CozGrp.editGrp";
    
    /**
     * The value ends in cozListByAll, not a by-month name.
     */
    String SELECT_LESSON_LIST_BY_MONTH= "teaching/TeaHome.cozListByAll";


    String START_ACTIVITY= "teaching/TeaHome.startActivity";
    String SELECT_LESSON_BY_TEA= "teaching/TeaHome.cozLessonList";
    String SELECT_LESSON_BY_STU= "teaching/TeaHome.cozLessonListByStu";
    String EDIT_LESSON_GRP= "grp/CozGrp.editLessonGrp";
    String DELTET_DELSSON_GRP= "grp/CozGrp.deleteLessonGrp";
    String ADD_LESSON_GRP= "grp/CozGrp.addLessonGrp";
    String GET_TEA_CALENDAR= "teaching/TeaHome.teaCalendar";

    String SET_NEW_NAMING= "sign/CozSign.setNewNaming";
    /**
     * The only vote/Vote key here. The other vote keys are in LY0140Method.
     */
    String ADD_VOTE = "vote/Vote.addVote";

    String OVER_ACTIVITY= "teaching/TeaHome.overActivity";
    /**
     * Same string as LY0130Method.DELETE_ACT.
     */
    String DEL_ACTIVITY= "teaching/TeaHome.delActivity";
}
