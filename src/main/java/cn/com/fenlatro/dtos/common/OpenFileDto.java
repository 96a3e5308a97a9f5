/*
 * A file name and path pair, both held as strings.
 */
package cn.com.fenlatro.dtos.common;

import cn.com.fenlatro.base.BaseDto;

public class OpenFileDto extends BaseDto{
    private static final long serialVersionUID = 1L;


    public String fileNm;
    public String filePath;
}
