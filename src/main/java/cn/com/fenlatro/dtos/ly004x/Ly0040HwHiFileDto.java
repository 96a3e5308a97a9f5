/*
 * Serializable entry for one handed-in file: its thumbnail path, full file path and file name.
 */
package cn.com.fenlatro.dtos.ly004x;

import java.io.Serializable;

public class Ly0040HwHiFileDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** THUMB FILEPATH */
    public String thumbFilePath;

    /** FILEPATH */
    public String handinFilePath;

    /** FILE NAME */
    public String handinFileNm;
}
