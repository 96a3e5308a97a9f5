/*
 * Pairs a student id with a sign-in flag string for one student.
 */
package cn.com.fenlatro.dtos.ly012x;

import java.io.Serializable;

/**
 * 学生签到信息DTO
 */

public class Ly0123SignDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 签到学生信息id */
    public String stuId;
    /** 签到与否Flg */
    public String signInFlg;
}
