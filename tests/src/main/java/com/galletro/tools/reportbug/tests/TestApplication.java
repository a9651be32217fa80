package com.galletro.tools.reportbug.tests;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ide.application.IDEWorkbenchAdvisor;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Brings up the workbench, runs the tests on its UI thread, prints "N passed, N failed" and exits
 * with 1 on any failure.
 */
public class TestApplication implements IApplication {

	private Result result;

	@Override
	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		try {
			// The IDE's own advisor: its menus, views and workspace adapters.
			PlatformUI.createAndRunWorkbench(display, new IDEWorkbenchAdvisor() {
				@Override
				public void postStartup() {
					super.postStartup();
					display.asyncExec(() -> {
						result = new JUnitCore().run(ReportDialogTest.class, PreferencesTest.class, CoreTest.class,
								SavedReportTest.class);
						PlatformUI.getWorkbench().close();
					});
				}
			});
		} finally {
			// As the IDE's application does: a syncExec during the framework's shutdown then fails at
			// once instead of waiting for a UI thread that no longer runs.
			display.dispose();
		}
		for (Failure failure : result.getFailures()) {
			System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace());
		}
		int failed = result.getFailureCount();
		System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
		return failed == 0 && result.getRunCount() > 0 ? EXIT_OK : Integer.valueOf(1);
	}

	@Override
	public void stop() {
	}
}
