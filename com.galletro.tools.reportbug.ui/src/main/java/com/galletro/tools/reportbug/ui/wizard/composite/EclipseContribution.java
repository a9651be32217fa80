/*
 * Gathers Eclipse diagnostics for a bug report and hands them out as IProductLog entries. The
 * constructor makes two temp files and starts two background threads: one appends the workbench
 * system summary to configDetails, the other appends a version line for each matching bundle to
 * versionDetails. Each thread sets its volatile flag in a finally block. getLogs waits on those
 * flags before writing each buffer to its temp file, so the flags are the handshake between the
 * gathering threads and the caller. The workspace error log and a JVMConfigured entry are added
 * alongside.
 */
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
 * Collects specific details about eclipse
 * 
 */
public class EclipseContribution implements IContribution {

	private StringBuffer configDetails = new StringBuffer(""); //$NON-NLS-1$
	private StringBuffer versionDetails = new StringBuffer(""); //$NON-NLS-1$
	/**
	 * Volatile so the polling loop in getConfigurationLog sees the write made by the gathering
	 * thread; it is set even when gathering throws, leaving configDetails as far as it got.
	 */
	private volatile boolean configPopulated = false;
	private File configHolderFile, versionInfoHolderFile;
	protected volatile boolean versionDataPopulated = false;
	private static final String ERROR_LOG_ECLIPSE_LOCATION = "/.metadata/.log"; // ".metadata/.log"location in eclipse. //$NON-NLS-1$
	public EclipseContribution() {
		createConfigHolderFile();
		createVersionInfoHolderFile();
		loadConfigSummary();
		loadVersionSummary();
	}

	private void loadConfigSummary() {
		Thread t = new Thread(new Runnable() {
			@Override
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
	 * Loads the version info
	 */
	private void loadVersionSummary() {
		Thread t = new Thread(new Runnable() {
			@Override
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
	 * Create temp file used for storing system configuration details
	 */
	private void createConfigHolderFile() {
		try {
			// The file is deleted when the JVM exits; if creation throws, the trace is printed and
			// the field stays null.
			configHolderFile = File.createTempFile("configFile", ".txt"); //$NON-NLS-1$ //$NON-NLS-2$
			configHolderFile.deleteOnExit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void createVersionInfoHolderFile() {
		try {
			versionInfoHolderFile = File.createTempFile("versionInfoFile", ".txt");//$NON-NLS-1$ //$NON-NLS-2$
			versionInfoHolderFile.deleteOnExit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<IProductLog> getLogs() {
		// Logs are added in the order configuration, error log, version info, JVM; an exception
		// from one skips those after it, and the list built so far is returned.
		final List<IProductLog> logs = new ArrayList<IProductLog>();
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

	private IProductLog getJVMConfigured() {
		// The returned log has no content until its preFinish is called.
		return new JVMConfigured();
	}

	private IProductLog getErrorLog() throws Exception {
		// .metadata .log location
		final URI rawLocationURI = ResourcesPlugin.getWorkspace().getRoot().getRawLocationURI();
		// The workspace root's raw location becomes a file path with the .metadata log path
		// appended, so a root at /ws gives /ws/.metadata/.log.
		return new DefaultProductLog(new File(rawLocationURI).getAbsolutePath() + ERROR_LOG_ECLIPSE_LOCATION,
				Constants.ERROR_LOG_FILE_NAME, Constants.ERROR_LOG_DESCRIPTION);
	}

	/**
	 * Get configuration System Summary details
	 * 
	 * @return System summary details
	 * @throws Exception
	 */
	private IProductLog getConfigurationLog() throws Exception {
		// Waits until the summary thread has finished, checking once a second.
		while (!configPopulated) {
			Thread.sleep(1000);
		}
		final BufferedWriter bw = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(configHolderFile), "UTF-8")); //$NON-NLS-1$
		bw.write(configDetails.toString());
		bw.close();

		return new DefaultProductLog(configHolderFile.getAbsolutePath(), Constants.CONFIGURATION_LOG_FILE_NAME,
				Constants.CONFIGURATION_LOG_DESCRIPTION);
	}

	private IProductLog getVersionInfoLog() throws Exception {
		while (!versionDataPopulated) {
			Thread.sleep(1000);
		}
		final BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(versionInfoHolderFile),
				"UTF-8")); //$NON-NLS-1$
		bw.write(versionDetails.toString());
		bw.close();

		return new DefaultProductLog(versionInfoHolderFile.getAbsolutePath(), Constants.VERSION_LOG_FILE_NAME,
				Constants.VERSION_LOG_DESCRIPTION);
	}

	/**
	 * One line per matching bundle, sorted by id. Only bundles whose id starts with com.galletro.
	 * or whose provider name matches the check are listed.
	 */
	private String getPluginRegistry() { // NO_UCD
		final StringWriter out = new StringWriter();
		final PrintWriter writer = new PrintWriter(out);

		// get the bundle data
		final Bundle[] bundles = WorkbenchPlugin.getDefault().getBundles();
		final AboutBundleData[] bundleInfos = new AboutBundleData[bundles.length];
		for (int i = 0; i < bundles.length; i++) {
			bundleInfos[i] = new AboutBundleData(bundles[i]);
		}

		AboutData.sortById(false, bundleInfos);

		for (int i = 0; i < bundleInfos.length; i++) {
			final AboutBundleData info = bundleInfos[i];
			if (info.getId().startsWith(Constants.PREFIX_PLUGIN_ID) || info.getProviderName().equals(Constants.VENDOR_PROGRESS_NAME)) {
				// When the bundle's manifest carries the header named by
				// Constants.IMPLEMENTATION_VERSION, its value wins over the OSGi bundle version.
				final String implVersion = info.getBundle().getHeaders().get(Constants.IMPLEMENTATION_VERSION);
				String pluginVersion = null;
				if (implVersion != null) {
					pluginVersion = implVersion;
				} else {
					pluginVersion = info.getVersion();
				}
				final String[] args = { info.getId(), pluginVersion, info.getName() };
				// NLS.bind fills the format's placeholders with id, version and name in that
				// order.
				writer.println(NLS.bind(Constants.INSTALLED_PLUGINS_FORMAT, args));
			}
		}

		return out.toString();
	}
}
