/*
 * Page of Ly0090QueListDto rows with totalPageNo and noData; the list is null until assigned.
 */
package cn.com.fenlatro.dtos.ly009x;

import java.io.Serializable;
import java.util.List;

public class Ly0090QuePagingDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<Ly0090QueListDto> detailDtoList;

	public int totalPageNo;

	public String noData;
}
