package com.pelsavio.virdroid.supporttool.logs;

/** 
 *This Class is used to  check the String's state;
 *This Class provides a isEmpty method for check the string is empty or not;
 *returns true if the string is null or empty;
 */
public class StringUtils {
	
	/**
	 * Only null and "" count as empty. A string of spaces is not empty.
	 */
	public static boolean isEmpty(final String str){
		if (str == null){
			return true;
		}
		if(str.equals("")){
			return true;
		}
		return false;
	}
}
