/*
 * Represents one product log file found by path, with a display name, a description and a default
 * check state. The file is opened only in preFinish and closed in postFinish, so getInputStream
 * returns null before preFinish runs.
 */
package com.galletro.tools.reportbug;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class DefaultProductLog implements IProductLog {
	private String name = "";
	private String description= "";
	private boolean checkedByDefault;
	private FileInputStream inputStream;
	private String fileLocation;
	
	public DefaultProductLog(String fileLocation, String name, String description) throws FileNotFoundException {
		// Logs built with this constructor start out checked.
		this(fileLocation, name , description, true);
	}
	
	/**
	 * Only the path is stored here, so a missing file raises FileNotFoundException in preFinish,
	 * not in the constructor.
	 */
	public DefaultProductLog(String fileLocation, String name, String description, boolean checkedByDefault) throws FileNotFoundException {
		
		
		this.fileLocation = fileLocation;
		this.name = name;
		this.description = description;
		this.checkedByDefault = checkedByDefault;
	}

	public void postFinish() {
		try {
			// The null check lets postFinish run even when preFinish was never called or failed.
			if(inputStream != null) {
			inputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void preFinish() throws FileNotFoundException {
		inputStream = new FileInputStream(fileLocation);
		
	}
	public String getDescription() {
		return description;
	}
	public InputStream getInputStream() {
		return inputStream;
	}

	public String getName() {
		return name;
	}

	public boolean isCheckedByDefault() {
		return checkedByDefault;
	}

}
