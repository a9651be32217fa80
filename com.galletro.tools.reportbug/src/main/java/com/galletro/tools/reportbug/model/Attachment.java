/*
 * Base for entries written into a zip archive: each one carries the path it takes inside the
 * archive, and subclasses supply its length and how it is read.
 */
package com.galletro.tools.reportbug.model;

import com.galletro.tools.reportbug.IAttachment;

public abstract class Attachment implements IAttachment
{
	private String pathInZip;

	public Attachment()
	{}

	public Attachment(String pathInZip)
	{
		this.pathInZip = pathInZip;
	}

	public String getPathInZip()
	{
		return pathInZip;
	}

	abstract public long getLength();

	/**
	 * @param pathInZip
	 *            the pathInZip to set
	 */
	public void setPathInZip(String pathInZip)
	{
		this.pathInZip = pathInZip;
	}
}
