package com.galletro.tools.reportbug;

/**
 * Extends IProductLog but it also returns the filename used to add the log info 
 * 
 *
 */
public interface IProductLog2 extends IProductLog {

	/**
	 * File name use to add the log 
	 * @return
	 */
	public String getFileName();
	
}
