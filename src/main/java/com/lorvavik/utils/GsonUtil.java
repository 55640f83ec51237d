/*
 * Lazily builds one shared Gson that handles only @Expose fields, writes nulls, pretty-prints and
 * formats dates with a pattern.
 */
package com.lorvavik.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * gson 的帮助类
 * @ClassName: GsonUtil 
 *
 */
public class GsonUtil {
	
	public static Gson m_gson = null;
	
	public static Gson getGsonInstance() {
		String pattern = "yyyy-MM-dd'T'HH:mm:ss'Z'" ;
		return getGsonInstance(pattern);
	} 
	
	/**
	 * The pattern counts only on the first call; later calls get the cached instance whatever they
	 * pass.
	 */
	public static Gson getGsonInstance(String pattern) {
		if(m_gson == null){
			GsonBuilder builder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().
			enableComplexMapKeySerialization().serializeNulls().setDateFormat(pattern)
			.setPrettyPrinting();
			
			m_gson = builder.create();
		}
		
		return m_gson;
	}
		
}
