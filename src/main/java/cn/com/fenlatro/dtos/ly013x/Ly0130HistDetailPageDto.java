/*
 * Wraps a list of Ly0130HistDetailDto student rows together with a stuStats string.
 */
package cn.com.fenlatro.dtos.ly013x;

import java.io.Serializable;
import java.util.List;

public class Ly0130HistDetailPageDto implements Serializable {
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;

	public List<Ly0130HistDetailDto> stuList;

	public String stuStats;

}
