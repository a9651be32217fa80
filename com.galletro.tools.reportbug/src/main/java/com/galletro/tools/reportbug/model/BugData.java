package com.galletro.tools.reportbug.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What the report dialog starts from: the bug information and the attachments. Prelaunch
 * contributors fill it before the dialog reads it, so both start empty rather than null.
 */
public class BugData
{
	private BugType bugType = new BugType();
	private List<Attachment> attachments = new ArrayList<Attachment>();

	public BugType getBugType()
	{
		return bugType;
	}

	public void setBugType(BugType bugType)
	{
		this.bugType = bugType;
	}

	public List<Attachment> getAttachments()
	{
		return attachments;
	}

	public void setAttachments(List<Attachment> attachments)
	{
		this.attachments = attachments;
	}
}
