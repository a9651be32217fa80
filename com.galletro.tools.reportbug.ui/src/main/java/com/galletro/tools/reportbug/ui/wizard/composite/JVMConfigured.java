/*
 * Supplies the JVM section of a bug report as an in-memory log. preFinish takes a snapshot of heap
 * figures and the JRE listing and stores it as a UTF-8 byte stream, which getInputStream then
 * returns. Before preFinish runs that stream is null, and each call replaces it with a fresh
 * snapshot.
 */
package com.galletro.tools.reportbug.ui.wizard.composite;

import com.galletro.tools.reportbug.Constants;
import com.galletro.tools.reportbug.IProductLog;
import com.galletro.tools.reportbug.ui.Messages;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;

public class JVMConfigured implements IProductLog {
	
	ByteArrayInputStream in = null;

	public String getDescription() {
		return Messages.JVMConfigured_JVM_DESCRIPTION;
	}

	public InputStream getInputStream() {
		return in;
	}

	public String getName() {
		return Messages.JVMConfigured_JVM_NAME;
	}

	public boolean isCheckedByDefault() {
		return true;
	}

	public void postFinish() {
		//Nothing to do here
		
	}

	public void preFinish() {
		
		
		StringBuilder sb = new StringBuilder();
		Runtime runtime = Runtime.getRuntime();
		long maxMemory = runtime.maxMemory();
		long allocatedMemory = runtime.totalMemory();
		long freeMemory = runtime.freeMemory();
		sb.append(Messages.JVMConfigured_JVM_MEMORY_USAGE).append(Constants.LINE_SEPARATOR).append(Constants.TAB_SEPARATOR);
		sb.append(Messages.JVMConfigured_JVM_FREE_MEMORY).append(format(freeMemory)).append(Messages.JVMConfigured_IN_KB).append(Constants.LINE_SEPARATOR).append(Constants.TAB_SEPARATOR);
		sb.append(Messages.JVMConfigured_ALLOCATED_MEMORY).append(format(allocatedMemory)).append(Messages.JVMConfigured_IN_KB).append(Constants.LINE_SEPARATOR).append(Constants.TAB_SEPARATOR);
		sb.append(Messages.JVMConfigured_MAX_MEMORY).append(format(maxMemory)).append(Messages.JVMConfigured_IN_KB).append(Constants.LINE_SEPARATOR);
		
		//the JDT launching plug-in may not be available
		try {
			// JREPreferences needs the JDT launching classes; when they cannot be loaded, the
			// NoClassDefFoundError is caught and a message takes the listing's place.
			sb.append(new JREPreferences().getJREPreference());
			}catch(NoClassDefFoundError e) {
				sb.append(Constants.LINE_SEPARATOR).append(Messages.JVMConfigured_MESSAGE_ECLIPSE_JDT);
			}
		try {
			in = new ByteArrayInputStream(sb.toString().getBytes("UTF-8")); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			in = new ByteArrayInputStream(sb.toString().getBytes());
			e.printStackTrace();
		}
		
	}
    /**
     * to format the memory value to KB byte.
     * @param memory 
     * @return KB
     */
    private String format(long memory){
        // Integer division by 1024 drops any remainder before the locale's number format adds
        // grouping, so 268435456 bytes gives 262144, shown as 262,144 in an English locale.
        return  NumberFormat.getInstance().format(memory /1024);                
    }

}
