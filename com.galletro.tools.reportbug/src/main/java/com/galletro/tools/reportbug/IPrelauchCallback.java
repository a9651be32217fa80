package com.galletro.tools.reportbug;

import com.galletro.tools.reportbug.model.BugData;

import java.util.Map;

/**
 * Spec for class registered under {@link Constants#PRELAUNCH_EXT_ID}
 * 
 *
 */
public interface IPrelauchCallback {

	/**
	 * Prelaunch callback to allow the product plugin o gather environment
	 * information. These are then attached to the bugInfo instance passed in
	 * 
	 * @param bugInfo
	 *            Bug instance representing registered error;
	 * @param environment
	 *            Environment information set by caller
	 */
	public void prelaunch(BugData bugInfo, Map<String, Object> environment);
}
