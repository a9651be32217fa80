/*
 * STAND-IN: the logs an installed product offers for a report (progressproducts.logs). The activity
 * log is a real file in this bundle's state location, written each time the logs are asked for;
 * the environment log (an IProductLog2) is built in memory and names its own file in the zip.
 */
package com.galletro.tools.stubs.product;

import com.galletro.tools.reportbug.DefaultProductLog;
import com.galletro.tools.reportbug.IContribution;
import com.galletro.tools.reportbug.IProductLog;
import com.galletro.tools.reportbug.IProductLog2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.FrameworkUtil;

public class StubLogs implements IContribution, IExecutableExtension {

	private String product;

	@Override
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		product = (String) data;
	}

	@Override
	public List<IProductLog> getLogs() {
		List<IProductLog> logs = new ArrayList<IProductLog>();
		File log = Platform.getStateLocation(FrameworkUtil.getBundle(getClass())).append("activity.log").toFile();
		try (FileWriter writer = new FileWriter(log, StandardCharsets.UTF_8, true)) {
			writer.write(new Date() + " " + product + ": logs requested for a technical issue report\n");
			logs.add(new DefaultProductLog(log.getAbsolutePath(), "Activity", product + " activity log"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		logs.add(new EnvironmentLog());
		return logs;
	}

	private class EnvironmentLog implements IProductLog2 {
		private InputStream in;

		@Override
		public String getFileName() {
			return "environment.txt";
		}

		@Override
		public String getName() {
			return "Environment";
		}

		@Override
		public String getDescription() {
			return product + " environment: Java, operating system and locale";
		}

		@Override
		public boolean isCheckedByDefault() {
			return true;
		}

		@Override
		public InputStream getInputStream() {
			return in;
		}

		@Override
		public void preFinish() {
			String text = "product=" + product + "\njava.version=" + System.getProperty("java.version") + "\nos.name="
					+ System.getProperty("os.name") + "\nlocale=" + java.util.Locale.getDefault() + "\n";
			in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		}

		@Override
		public void postFinish() {
			in = null;
		}
	}
}
