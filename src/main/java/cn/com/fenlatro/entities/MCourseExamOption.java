/*
 * Holds one option of an exam question: question and option ids, content, a selected flag, and
 * creation, update and delete-flag audit fields.
 */
package cn.com.fenlatro.entities;

import java.io.Serializable;

public class MCourseExamOption implements Serializable {

	private static final long serialVersionUID = 1L;

	public String topicId;        // 题目ID

	public String optionId;        // 选项ID

	public String optionContent;   // 选项内容

	/**
	 * Primitive boolean, so it is false until set.
	 */
	public boolean isOptionSelected;

    public String createDt;        // 登録日时

    public String createrId;       // 登録者

    public String updateDt;        // 更新日时

    public String updaterId;       // 更新者

    public String delFlg;          // 削除区分

}
