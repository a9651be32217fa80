package com.galletro.tools.reportbug;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * getInputStream only makes sense between preFinish and postFinish; DefaultProductLog returns null
 * before preFinish.
 */
public interface IProductLog {
	/**
	 * Name of the log file
	 * @return
	 */
	public String getName();
	/**
	 * Short description about the log being attached
	 * @return
	 */
	public String getDescription();
	
	/**
	 * DefaultProductLog returns true unless a constructor is given false.
	 */
	public boolean isCheckedByDefault();
	
	/**
	 * Used to stream the log file (inside the zip file)
	 * @return
	 */
	public InputStream getInputStream();
	
	/**
	 * Called when Finish is hit;
	 * Can be used to clean up code
	 */
	public void postFinish();
	
	/**
	 * Prepares the log before Finish is processed;
	 */
	public void preFinish() throws FileNotFoundException;

	
}
