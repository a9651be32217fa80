/*
 * Describes the running Eclipse: its fixed name, the workbench bundle version, the build ID and
 * six eclipse.* system properties gathered by the inherited environment map.
 */
package com.galletro.tools.reportbug.configinfo;

import org.eclipse.ui.internal.WorkbenchPlugin;

public class EclipseConfigInfo extends AbstractConfigInfo {
	
	private String[] KEYS = new String[] {
			"eclipse.application",			
			"eclipse.buildId", 				
			"eclipse.commands",				
			"eclipse.home.location",		
			"eclipse.launcher",				
			"eclipse.product",				
        };
	
	public String getName() {
		return "Eclipse";
	}

	public String getVersion() {
		return WorkbenchPlugin.getDefault().getBundle().getVersion().toString();
	}
	
	
	@Override
	public String getBuildNumber() {
		// This is the same value as the "eclipse.buildId" entry in KEYS, and it is null when that
		// property is not set.
		return System.getProperty("eclipse.buildId");
	}

	@Override
	protected String[] getPropertyKey() {
		return KEYS;
	}

}
