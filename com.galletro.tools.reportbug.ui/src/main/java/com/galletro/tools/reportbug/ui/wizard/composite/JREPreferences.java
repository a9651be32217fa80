/*
 * Renders the JVMs known to JDT launching as a numbered text block under a heading. For each
 * install of each install type it writes the name, install location and type, plus a default line
 * for the install equal to the default VM.
 */
package com.galletro.tools.reportbug.ui.wizard.composite;

import com.galletro.tools.reportbug.Constants;
import com.galletro.tools.reportbug.ui.Messages;

import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMInstallType;
import org.eclipse.jdt.launching.JavaRuntime;

public class JREPreferences {

	public String getJREPreference() {

		StringBuffer sb = new StringBuffer();
		sb.append(Constants.LINE_SEPARATOR).append(Messages.JREPreferences_JVM_CONFIGURED).append(Constants.LINE_SEPARATOR).append(Constants.LINE_SEPARATOR);
		// The counter runs across all install types, so two types with two and one installs number
		// them 1, 2, 3.
		int count = 1;
		IVMInstall defaultVMInstall = JavaRuntime.getDefaultVMInstall();
		IVMInstallType[] vmInstallTypes = JavaRuntime.getVMInstallTypes();
		for (IVMInstallType vmInstallType : vmInstallTypes) {
			IVMInstall[] vmInstalls = vmInstallType.getVMInstalls();
			for (IVMInstall vm : vmInstalls) {

				sb.append(count).append(". ");
				sb.append(Messages.JREPreferences_NAME).append(vm.getName()).append(Constants.LINE_SEPARATOR);
				sb.append(Constants.TAB_SEPARATOR).append(Messages.JREPreferences_LOCATION).append(vm.getInstallLocation().getAbsolutePath()).append(Constants.LINE_SEPARATOR);
				sb.append(Constants.TAB_SEPARATOR).append(Messages.JREPreferences_TYPE).append(vm.getVMInstallType().getName()).append(Constants.LINE_SEPARATOR);
				if (vm.equals(defaultVMInstall)) {
					// Only the default install gets this line, with the literal value true.
					sb.append(Constants.TAB_SEPARATOR).append(Messages.JREPreferences_DEFAULT).append(true).append(Constants.LINE_SEPARATOR);
				}
				sb.append(Constants.LINE_SEPARATOR);
				count++;
			}
		}
		return sb.toString();
	}
}
