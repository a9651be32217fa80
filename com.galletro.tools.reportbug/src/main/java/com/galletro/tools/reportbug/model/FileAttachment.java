package com.galletro.tools.reportbug.model;

import com.galletro.tools.reportbug.zipper.SizeCalculator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class representing a {@link File} attachment
 */
public class FileAttachment extends Attachment
{
	protected String fileLocation;
	private InputStream is;

	public FileAttachment(String pathInZip, String fileLocation)
	{
		super(pathInZip);
		this.fileLocation = fileLocation;
	}

	public FileAttachment()
	{
		super();
	}

	protected void init(String pathInZip, String fileLocation) {
		setPathInZip(pathInZip);
		this.fileLocation = fileLocation;
	}

	public String getFileLocation()
	{
		return fileLocation;
	}

	public long getLength()
	{
		File f = new File(fileLocation);
		// The size is computed from the file or directory on disk each time this is called.
		return SizeCalculator.calculateSize(f);
	}

	/**
	 * Equality depends only on the file location. Two attachments pointing at the same file are
	 * equal even when their paths in the zip differ.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof FileAttachment)
		{
			FileAttachment pathAttachment = (FileAttachment) obj;
			if (pathAttachment.getFileLocation().equals(fileLocation))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Follows equals: attachments of the same file location hash alike.
	 */
	public int hashCode()
	{
		return fileLocation == null ? 0 : fileLocation.hashCode();
	}

	public boolean isDirectory()
	{
		File f = new File(getFileLocation());
		return f.isDirectory();
	}

	/**
	 * Must be called before readChunk and closeStream, which both use the stream stored here. If
	 * the file is missing, FileNotFoundException is thrown and there is nothing to read or close.
	 */
	@Override
	public void openStream() throws FileNotFoundException {
		File file = new File(fileLocation);
		is = new FileInputStream(file);
	}

	@Override
	public int readChunk(byte[] bytes) throws IOException {
		// Returns -1 at end of stream only; a failed read is thrown, not taken for the end.
		return is.read(bytes, 0, bytes.length);
	}

	@Override
	public void closeStream() {
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
