/*
 * Holds sign-in success and failure counts, a paged failure list and a user id.
 */
package cn.com.fenlatro.dtos.ly012x;

public class Ly012BDto {
    private static final long serialVersionUID = 1L;

    /** 签到成功人数 */
    public int successCnt;

    public Ly012BPageDto failList;

    /** 签到失败人数 */
    public int failCnt;

    public String signInUserId;
}
