/*
 * Holds the name and path of one picture file.
 */
package cn.com.fenlatro.dtos.ly015x;

import java.io.Serializable;

public class Ly0150PicDto implements Serializable{
   
	private static final long serialVersionUID = 1L;
	
	public String     fileNm;           // 图片名
	public String 	  filePath;		// 图片路径
}
