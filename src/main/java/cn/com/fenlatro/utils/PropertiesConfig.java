/*
 * Loads a .properties file from the classpath under "resource/" into a Properties subclass. The
 * vendor overload appends "_" plus the vendor name to the base name before loading, and
 * getProperty returns "" instead of null for a missing key.
 */
package cn.com.fenlatro.utils;

import cn.com.fenlatro.interfaces.constants.WsConst;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 描述：读取properties配置文件
 */
public class PropertiesConfig extends Properties implements WsConst {

	private static final long serialVersionUID = 1L;

	/**
	* 获取解析对象(默认无扩展名)
	 */
	public static PropertiesConfig getInstance(String propertiesName) {

		
		InputStream is = null;
		PropertiesConfig config = null;

		StringBuilder sb = new StringBuilder("resource/");
		sb.append(propertiesName).append(".properties");

		// If the resource is not found, is is null and load throws; the exception is swallowed, so
		// the caller gets an empty config whose getProperty returns "" for every key.
		try {
			
			is = PropertiesConfig.class.getClassLoader()
					.getResourceAsStream(sb.toString());
			
			config = new PropertiesConfig();
			config.load(is);
		} catch (Exception e) {
			
		}finally{
			
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					
				}
			}
		}

		return config;
	}
	
	/**
	* 获取解析对象(有扩展名)
	 */
	public static PropertiesConfig getInstance(String propertiesName, String vendorNm){

		StringBuilder sb = new StringBuilder(propertiesName);

		if(!StringUtil.isEmpty(vendorNm)){
			// For example, ("message", "cn") loads resource/message_cn.properties; an empty vendor
			// loads resource/message.properties.
			sb.append("_").append(vendorNm);
		}

		return getInstance(sb.toString());
	}

	@Override
	public String getProperty(String key) {

		return super.getProperty(key, "");
	}
}
