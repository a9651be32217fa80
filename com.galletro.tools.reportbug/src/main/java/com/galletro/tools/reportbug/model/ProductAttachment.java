package com.galletro.tools.reportbug.model;

import com.galletro.tools.reportbug.IProductLog;
import com.galletro.tools.reportbug.core.Messages;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This class represents a product log attachment. Its content is read from an {@link IProductLog}.
 * 
 */
public class ProductAttachment extends Attachment {
	private IProductLog productLog;
	private boolean isSelected;

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public ProductAttachment(String pathInZip, IProductLog data) {
		this(pathInZip, data, Messages.ProductAttachment_productLogExtension);
	}
	
	public ProductAttachment(String pathInZip, IProductLog data, String file) {
		// file is appended directly to pathInZip with no separator. By default it is the bundle's
		// product log extension.
		super(pathInZip + file);
		productLog = data;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public long getLength() {
		// Always 0, whatever the log holds.
		return 0;
	}

	@Override
	public void openStream() throws FileNotFoundException {
		// preFinish must run before readChunk reads the log's input stream. closeStream then
		// calls postFinish. A log that cannot be opened is thrown, so nothing stale is read.
		productLog.preFinish();
	}

	@Override
	public int readChunk(byte[] bytes) throws IOException {
		// Returns -1 at end of stream only; a failed read is thrown.
		return productLog.getInputStream().read(bytes, 0, bytes.length);
	}

	@Override
	public void closeStream() {
		productLog.postFinish();
	}
}
