/*
 * Lowercase file extensions, without a leading dot, for resource video, audio, image, document and
 * archive files.
 */
package cn.com.fenlatro.interfaces.constants;

/**
 * @ClassName ResFileType
 * @PackageName cn.com.fenlatro.interfaces.constants
 */

public interface ResFileType {
    /**
     * String.equals is case-sensitive, so an extension taken from a file name must be lowercased
     * before it can match "MP4" against MP4 here.
     */
    String ASF = "asf";
    String AVI = "avi";
    String DIVX = "divx";
    String FLV = "flv";
    String MKV = "mkv";
    String MOV = "mov";
    String MPE = "mpe";
    String MPEG = "mpeg";
    String MPG = "mpg";
    String MP4 = "mp4";
    String RM = "rm";
    String RMVB = "rmvb";
    String SWF = "swf";
    String VOB = "vob";
    String WMV = "wmv";
    /**
     * A Java name cannot start with a digit, which is why this constant has a leading underscore.
     */
    String _3GP = "3gp";
    String MP3 = "mp3";
    String PDF = "pdf";
    String JPG = "jpg";
    String TXT = "txt";
    String PPT = "ppt";
    String PPTX = "pptx";
    String DOC = "doc";
    String XLS = "xls";
    String DOCX = "docx";
    String XLSX = "xlsx";
    String PNG = "png";
    String JPEG = "jpeg";
    String GIF = "gif";
    String BMP = "bmp";
    String TIF = "tif";
    String WPS = "wps";
    String ZIP = "zip";
    String WMA = "wma";
    String CAJ = "caj";
    String MIDI = "midi";
    String OGG = "ogg";
}
