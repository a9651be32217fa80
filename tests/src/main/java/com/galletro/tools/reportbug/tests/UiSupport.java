package com.galletro.tools.reportbug.tests;

import static org.junit.Assert.fail;

import com.galletro.tools.reportbug.model.CustomerType;
import com.galletro.tools.reportbug.store.ProductRegistrationStore;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/** Drives the plug-ins' dialogs the way a user does, from the UI thread. */
final class UiSupport {

	/** Counts the tests that ended, so that a test's waits end with it. */
	private static int generation;

	private UiSupport() {
	}

	/**
	 * Runs the action on the first window of that type to open, from the event loop. An action
	 * that fails is tried again while the window fills in; after 10 s the window is closed.
	 */
	static <T extends Window> void whenOpen(Class<T> type, Consumer<T> action) {
		Display display = Display.getCurrent();
		int test = generation;
		display.timerExec(100, new Runnable() {
			private int tries;

			@Override
			public void run() {
				if (test != generation) {
					return;
				}
				for (Shell shell : display.getShells()) {
					if (type.isInstance(shell.getData()) && shell.isVisible()) {
						try {
							action.accept(type.cast(shell.getData()));
							return;
						} catch (RuntimeException | AssertionError e) {
							if (++tries == 100) {
								e.printStackTrace();
								shell.close();
								return;
							}
						}
					}
				}
				display.timerExec(100, this);
			}
		});
	}

	static void spinUntil(BooleanSupplier condition, long millis) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			if (!display.readAndDispatch()) {
				display.timerExec(50, () -> {
				});
				display.sleep();
			}
		}
	}

	static <T extends Widget> List<T> find(Control root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	/** The dialog button with that id (Dialog keeps the id as the button's data). */
	static Button button(Window dialog, int id) {
		for (Button button : find(dialog.getShell(), Button.class)) {
			if (Integer.valueOf(id).equals(button.getData())) {
				return button;
			}
		}
		throw new AssertionError("no button " + id);
	}

	static void select(Widget widget) {
		widget.notifyListeners(SWT.Selection, new Event());
	}

	static void storeContact(String email) {
		CustomerType customer = new CustomerType();
		customer.setCompany("Acme");
		customer.setName("Jane Doe");
		customer.setEmail(email);
		customer.setRegion("Americas");
		ProductRegistrationStore.getInstance().storeCustomerInfo(customer);
	}

	static IProject project() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("demo");
		if (!project.exists()) {
			project.create(null);
			project.open(null);
			project.getFile("readme.txt").create(new java.io.ByteArrayInputStream("demo project\n".getBytes()), true, null);
		}
		return project;
	}

	/** The folder of the last report the submission service stand-in stored. */
	static java.io.File newestCase() {
		java.io.File[] cases = new java.io.File(System.getProperty("submission.dir", "target/submissions"))
				.listFiles((dir, name) -> name.startsWith("case-"));
		java.util.Arrays.sort(cases);
		return cases[cases.length - 1];
	}

	/**
	 * A service that takes each report and answers 202 Accepted with no body, so the client gets
	 * no response; it counts the reports.
	 */
	static HttpServer silentService(AtomicInteger reports) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			reports.incrementAndGet();
			exchange.sendResponseHeaders(202, -1);
			exchange.close();
		});
		server.start();
		return server;
	}

	static String address(HttpServer server) {
		return "http://localhost:" + server.getAddress().getPort() + "/support/submission";
	}

	/** Closes whatever dialog a test left open, and ends its waits. */
	static void closeDialogs() {
		generation++;
		Shell main = org.eclipse.ui.PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
		for (Shell shell : Display.getCurrent().getShells()) {
			if (shell != main && !shell.isDisposed() && shell.getData() instanceof Window) {
				((Window) shell.getData()).close();
			}
		}
	}
}
