package com.galletro.tools.reportbug;

import java.io.IOException;

/**
 * Expected order is openStream, then readChunk repeatedly, then closeStream.
 */
public interface IAttachment {
	/**
	 * Location of Attachment  in generated zip file
	 * @return 
	 */
	public String getPathInZip();

	/**
	 * Opens the stream the attachment is read from
	 */
	public void  openStream() throws IOException;

	/**
	 * Number of bytes read
	 * @param buffer
	 * @return
	 */
	public int readChunk(byte[] buffer) throws IOException;
	
	/**
	 * Clean up code after everything has being read
	 */
	public void closeStream();
	
}
