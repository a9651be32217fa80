/*
 * STAND-IN: a product's prelaunch step (com.galletro.tools.reportbug.prelaunch). Given the project
 * selected in Project Explorer, it reports against its product (the contribution's data) and
 * attaches the project; without a project it changes nothing.
 */
package com.galletro.tools.stubs.product;

import com.galletro.tools.reportbug.Constants;
import com.galletro.tools.reportbug.IPrelauchCallback;
import com.galletro.tools.reportbug.model.BugData;
import com.galletro.tools.reportbug.model.WorkspacePathAttachment;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;

public class StubPrelaunch implements IPrelauchCallback, IExecutableExtension {

	private String product;

	@Override
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		product = (String) data;
	}

	@Override
	public void prelaunch(BugData bugInfo, Map<String, Object> environment) {
		Object project = environment == null ? null : environment.get(Constants.PRELAUNCH_ENV_PROJECT_NAME_KEY);
		if (project instanceof IProject) {
			bugInfo.getBugType().setProduct(product);
			bugInfo.getAttachments().add(new WorkspacePathAttachment(((IProject) project).getFullPath()));
		}
	}
}
