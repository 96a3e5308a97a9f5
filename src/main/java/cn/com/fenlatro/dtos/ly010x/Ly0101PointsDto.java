/*
 * knoPoint row with the same five leading fields as Ly0100KnoEditDto but without delete or creator
 * and updater fields.
 */
package cn.com.fenlatro.dtos.ly010x;

import java.io.Serializable;

public class Ly0101PointsDto implements Serializable{

	private static final long serialVersionUID = 1L;

	public String knoPointId;
	public String knoPointContent;
	public String courseId;
	public String lessonId;
	public String cozDt;
}
