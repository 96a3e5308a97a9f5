/*
 * Maps a file extension to a bundled drawable icon id. All dots are removed, the result is
 * compared case-insensitively against a fixed set of extensions, and any type not in that set gets
 * the generic icon.
 */
package cn.com.fenlatro.utils;

import cn.com.fenlatro.zyjyzyk_android.R;

public class ResUtil {
	
	
	//根据资源文件类型获取图标
	public static int findResIconByResFileType(String resFileType){
		
		// The empty check only guards the dot stripping; the comparisons below still run on the
		// raw value.
		if(!StringUtil.isEmpty(resFileType)){
			
			// Removes every dot, not only a leading one: ".MP4" becomes "MP4" and matches below,
			// but "tar.gz" becomes "targz" and matches nothing.
			resFileType = resFileType.replace(".", "");
		}
		
		// Comparisons ignore case, so "Mp4" and "MP4" both return icon_mp4. Each extension is
		// listed only once, so the order of the checks does not change the result.
		if(StringUtil.isEqualsIgnoreCase(resFileType, "mp4")){
			
			return R.drawable.icon_mp4;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "mp3")){
			
			return R.drawable.icon_mp3;
		}
		// Spelling variants share one icon: jpeg and jpg here, and doc/docx, ppt/pptx and xls/xlsx
		// below.
		if(StringUtil.isEqualsIgnoreCase(resFileType, "jpeg")
				|| StringUtil.isEqualsIgnoreCase(resFileType, "jpg")){
			
			return R.drawable.icon_jpg;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "png")){
			
			return R.drawable.icon_png;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "pdf")){
			
			return R.drawable.icon_pdf;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "doc")
				|| StringUtil.isEqualsIgnoreCase(resFileType, "docx")){
			
			return R.drawable.icon_doc;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "ppt")
				|| StringUtil.isEqualsIgnoreCase(resFileType, "pptx")){
			
			return R.drawable.icon_ppt;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "xls")
				|| StringUtil.isEqualsIgnoreCase(resFileType, "xlsx")){
			
			return R.drawable.icon_xls;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "3gp")){
			
			return R.drawable.icon_3gp;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "asf")){
			
			return R.drawable.icon_asf;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "avi")){
			
			return R.drawable.icon_avi;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "bmp")){
			
			return R.drawable.icon_bmp;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "caj")){
			
			return R.drawable.icon_caj;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "divx")){
			
			return R.drawable.icon_divx;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "flv")){
			
			return R.drawable.icon_flv;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "gif")){
			
			return R.drawable.icon_gif;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "midi")){
			
			return R.drawable.icon_midi;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "mkv")){
			
			return R.drawable.icon_mkv;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "mov")){
			
			return R.drawable.icon_mov;
		}
		// mpe, mpeg and mpg are separate checks, each with its own icon.
		if(StringUtil.isEqualsIgnoreCase(resFileType, "mpe")){
			
			return R.drawable.icon_mpe;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "mpeg")){
			
			return R.drawable.icon_mpeg;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "mpg")){
			
			return R.drawable.icon_mpg;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "ogg")){
			
			return R.drawable.icon_ogg;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "rm")){
			
			return R.drawable.icon_rm;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "rmvb")){
			
			return R.drawable.icon_rmvb;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "swf")){
			
			return R.drawable.icon_swf;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "tif")){
			
			return R.drawable.icon_tif;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "txt")){
			
			return R.drawable.icon_txt;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "vob")){
			
			return R.drawable.icon_vob;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "wma")){
			
			return R.drawable.icon_wma;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "wmv")){
			
			return R.drawable.icon_wmv;
		}
		if(StringUtil.isEqualsIgnoreCase(resFileType, "wps")){
			
			return R.drawable.icon_wps;
		}
		// The zip check and the fallback form a single if/else. A new extension must be added as
		// its own if before this check, because code placed after the else can never run.
		if(StringUtil.isEqualsIgnoreCase(resFileType, "zip")){
			
			return R.drawable.icon_zip;
		}
		else{
			
			// Any extension not matched above gets the generic icon.
			return R.drawable.icon_all;
		}
	}

}
