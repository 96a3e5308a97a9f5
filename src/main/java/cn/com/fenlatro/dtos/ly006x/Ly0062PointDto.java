/*
 * Represents a node of a checkable tree. upperId names the parent, children holds child nodes in
 * an initially empty list, and open, nocheck and isParent are display flags.
 */
package cn.com.fenlatro.dtos.ly006x;

import cn.com.fenlatro.base.BaseDto;

import java.util.ArrayList;
import java.util.List;

public class Ly0062PointDto extends BaseDto {

	private static final long serialVersionUID = 1L;
	//ID
	public String id;
	//父ID
	public String upperId;
	//实ID
	public String realId;
	//名称
	public String text;
	//展开标记
	public boolean open;
	//复选框标记
	public boolean nocheck;
	//父节点标记
	public boolean isParent;
	//描述
	public String description;
	//编号
	public int sort;
	//子节点列表
	public List<Ly0062PointDto> children = new ArrayList<Ly0062PointDto>();
		
}
