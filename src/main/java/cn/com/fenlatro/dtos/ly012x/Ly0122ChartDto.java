package cn.com.fenlatro.dtos.ly012x;

import java.io.Serializable;

/**
 * Echarts图Data
 */

public class Ly0122ChartDto implements Serializable {

	/** 序列化ID */
	private static final long serialVersionUID = 1L;

	/** 作业、头脑暴时间 */
	public String publishDate;

	/** 作业、头脑暴成绩 */
	public int score;

}
