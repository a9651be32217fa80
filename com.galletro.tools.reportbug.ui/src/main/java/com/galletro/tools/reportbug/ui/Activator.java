package com.galletro.tools.reportbug.ui;

import com.galletro.tools.reportbug.Constants;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The UI plug-in: its image registry holds the dialogs' title image under its path, and its
 * preference store serves the preference pages.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.galletro.tools.reportbug.ui"; //$NON-NLS-1$

	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	@Override
	protected void initializeImageRegistry(ImageRegistry registry) {
		registry.put(Constants.REPORT_TECH_LARGE_IMAGE, imageDescriptorFromPlugin(PLUGIN_ID, Constants.REPORT_TECH_LARGE_IMAGE));
	}
}
