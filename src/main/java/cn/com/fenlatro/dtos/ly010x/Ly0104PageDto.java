/*
 * Page of Ly0104TeaLessonDto rows with totalPageNo and noData; the list is null until assigned.
 */
package cn.com.fenlatro.dtos.ly010x;

import java.io.Serializable;
import java.util.List;

public class Ly0104PageDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<Ly0104TeaLessonDto> detailDtoList;

	public int totalPageNo;

	public String noData;

}
