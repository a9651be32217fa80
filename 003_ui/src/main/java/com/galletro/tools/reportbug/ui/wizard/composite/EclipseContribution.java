package com.galletro.tools.reportbug.ui.wizard.composite;

import com.galletro.tools.reportbug.Constants;
import com.galletro.tools.reportbug.DefaultProductLog;
import com.galletro.tools.reportbug.IContribution;
import com.galletro.tools.reportbug.IProductLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.internal.ConfigurationInfo;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.about.AboutBundleData;
import org.eclipse.ui.internal.about.AboutData;
import org.osgi.framework.Bundle;

/**
 * Class providing contributions for report-a-bug in eclipse.
 */
public class EclipseContribution implements IContribution {

	/**
	 * Filled by background threads and read by the caller after the matching flag is set.
	 * StringBuffer is synchronized.
	 */
	private StringBuffer configDetails = new StringBuffer(""); //$NON-NLS-1$
	private StringBuffer versionDetails = new StringBuffer(""); //$NON-NLS-1$

	/**
	 * Set in a finally block, so waiting callers stop even if collecting the summary throws.
	 */
	private volatile boolean configPopulated = false;

	private File configHolderFile;
	private File versionInfoHolderFile;
	/**
	 * The flag will be set to true once versionDetails is populated
	 */

	protected volatile boolean versionDataPopulated = false;

	/**
	 * Appended to the absolute workspace root location to find the workspace error log.
	 */
	private final static String ERROR_LOG_ECLIPSE_LOCATION = "/.metadata/.log"; //$NON-NLS-1$

	/**
	 * Constructor initializes process for getting above mentioned file contents.
	 */
	public EclipseContribution() {
		// Invoke these methods to create the temporary File objects
		createConfigHolderFile();
		// The temp files are created before the threads start. If creation fails the field stays
		// null and only the stack trace is printed.
		createVersionInfoHolderFile();

		// These methods collect the metadata in background threads
		loadConfigSummary();
		// Both threads start in the constructor, so the collection overlaps with the rest of
		// dialog setup.
		loadVersionSummary();
	}

	/**
	 * Invokes a separate thread to get the configuration details of this system.
	 */
	private void loadConfigSummary() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					configDetails.append(ConfigurationInfo.getSystemSummary());
				} finally {
					configPopulated = true;
				}
			}
		});
		t.start();
	}

	/**
	 * Invokes a separate thread to get eclipse build info of openedge studio.
	 */
	private void loadVersionSummary() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					versionDetails.append(getPluginRegistry());
				} finally {
					versionDataPopulated = true;
				}
			}
		});
		t.start();
	}

	/**
	 * Creates the temporary File used to hold the OpenEdge Studio Configuration
	 * details.
	 */
	private void createConfigHolderFile() {
		try {
			configHolderFile = File.createTempFile("configFile", ".txt"); //$NON-NLS-1$ //$NON-NLS-2$
			configHolderFile.deleteOnExit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the temporary File used to hold the OpenEdge Studio version details.
	 */
	private void createVersionInfoHolderFile() {
		try {
			versionInfoHolderFile = File.createTempFile("versionInfoFile", ".txt"); //$NON-NLS-1$ //$NON-NLS-2$
			versionInfoHolderFile.deleteOnExit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<IProductLog> getLogs() {
		// Logs are added in a fixed order: configuration, error, version, JVM. The first exception
		// stops the rest, and the logs added so far are still returned.
		List<IProductLog> logs = new ArrayList<IProductLog>();
		try {
			logs.add(getConfigurationLog());
			logs.add(getErrorLog());
			logs.add(getVersionInfoLog());
			logs.add(getJVMConfigured());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logs;
	}

	/**
	 * Gets the object {@link IProductLog} associated with log containing
	 * JVM-configured details.
	 */
	private IProductLog getJVMConfigured() {
		return new JVMConfigured();
	}

	/**
	 * Gets the workspace error log.
	 * 
	 * @return error log file
	 * @throws Exception
	 */
	private IProductLog getErrorLog() throws Exception {
		URI rawLocationURI = ResourcesPlugin.getWorkspace().getRoot().getRawLocationURI();
		return new DefaultProductLog(
				new File(rawLocationURI).getAbsolutePath() + ERROR_LOG_ECLIPSE_LOCATION,
				Constants.ERROR_LOG_FILE_NAME, Constants.ERROR_LOG_DESCRIPTION);
	}

	/**
	 * Gets the OpenEdge configuration details.
	 * 
	 * @return config file
	 * @throws Exception
	 */
	private IProductLog getConfigurationLog() throws Exception {
		// Blocks the caller, polling once a second, until the configuration thread has finished.
		while (!configPopulated) {
			Thread.sleep(1000);
		}
		// Each call overwrites the temp file with the full buffer, in UTF-8.
		try (BufferedWriter bw = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(configHolderFile), StandardCharsets.UTF_8))) {
			bw.write(configDetails.toString());
		}

		return new DefaultProductLog(
				configHolderFile.getAbsolutePath(), Constants.CONFIGURATION_LOG_FILE_NAME,
				Constants.CONFIGURATION_LOG_DESCRIPTION);
	}

	/**
	 * Gets the OpenEdge build details.
	 * 
	 * @return version  file
	 * @throws Exception
	 */
	private IProductLog getVersionInfoLog() throws Exception {
		// Blocks the caller, polling once a second, until the version thread has finished.
		while (!versionDataPopulated) {
			Thread.sleep(1000);
		}
		try (BufferedWriter bw = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(versionInfoHolderFile), StandardCharsets.UTF_8))) {
			bw.write(versionDetails.toString());
		}
		return new DefaultProductLog(versionInfoHolderFile
				.getAbsolutePath(), Constants.VERSION_LOG_FILE_NAME, Constants.VERSION_LOG_DESCRIPTION);
	}

	/**
	 * Returns the OpenEdge eclipse version build details.
	 * 
	 * @return the formatted build details
	 */
	@SuppressWarnings("restriction")
	private String getPluginRegistry() {
		StringWriter out = new StringWriter();
		PrintWriter writer = new PrintWriter(out);
		Bundle[] bundles = WorkbenchPlugin.getDefault().getBundles();
		AboutBundleData[] bundleInfos = new AboutBundleData[bundles.length];
		for (int i = 0; i < bundles.length; i++) {
			bundleInfos[i] = new AboutBundleData(bundles[i]);
		}
		AboutData.sortById(false, bundleInfos);

		for (int i = 0; i < bundleInfos.length; i++) {
			AboutBundleData info = bundleInfos[i];
			// Only bundles with the plug-in id prefix or the vendor as provider are listed.
			if (info.getId().startsWith(Constants.PREFIX_PLUGIN_ID) ||
					info.getProviderName().equals(Constants.VENDOR_PROGRESS_NAME)) {
				// The Implementation-Version manifest header takes precedence over the bundle
				// version when present.
				String implVersion = info.getBundle().getHeaders().get(Constants.IMPLEMENTATION_VERSION);
				String pluginVersion = null;
				if (implVersion != null) {
					pluginVersion = implVersion;
				} else {
					pluginVersion = info.getVersion();
				}
				String[] args = new String[] { info.getId(), pluginVersion, info.getName() };
				writer.println(NLS.bind(Constants.INSTALLED_PLUGINS_FORMAT, args));

			}
		}
		return out.toString();
	}
}
