/*
 * Drives ReportBugDialog and the dialogs it opens: the Help menu and the project command that
 * start it, then validation, the log and file attachment tabs, saving the zip, submitting and the
 * links. openFilled stores a contact, opens the dialog without blocking and fills the summary,
 * description, priority and terms box so that the form validates. Dialogs that an action opens are
 * answered by callbacks registered with whenOpen before the action runs; each callback records
 * what it saw, then closes or answers the dialog. The service address comes from a system property
 * that a test switches and restores in a finally block.
 */
package com.galletro.tools.reportbug.tests;

import static com.galletro.tools.reportbug.tests.UiSupport.button;
import static com.galletro.tools.reportbug.tests.UiSupport.find;
import static com.galletro.tools.reportbug.tests.UiSupport.select;
import static com.galletro.tools.reportbug.tests.UiSupport.spinUntil;
import static com.galletro.tools.reportbug.tests.UiSupport.storeContact;
import static com.galletro.tools.reportbug.tests.UiSupport.whenOpen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galletro.tools.reportbug.Constants;
import com.galletro.tools.reportbug.model.Attachment;
import com.galletro.tools.reportbug.model.BugData;
import com.galletro.tools.reportbug.model.WorkspacePathAttachment;
import com.galletro.tools.reportbug.ui.Messages;
import com.galletro.tools.reportbug.ui.ReportBugDialog;
import com.galletro.tools.reportbug.ui.dialogs.ResponseDialog;
import com.galletro.tools.reportbug.ui.dialogs.ResubmitDialog;
import com.galletro.tools.reportbug.ui.dialogs.TermsAndConditionsDialog;
import com.galletro.tools.reportbug.ui.dialogs.ViewDetailsDialog;
import com.galletro.tools.reportbug.ui.preference.ProductRegistrationPage;
import com.galletro.tools.reportbug.ui.wizard.composite.AttachmentsComposite;
import com.galletro.tools.reportbug.ui.wizard.composite.LogComposite;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipFile;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.Expression;
import org.eclipse.core.expressions.ExpressionConverter;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.navigator.CommonNavigator;
import org.junit.After;
import org.junit.Test;

public class ReportDialogTest {

	private static final String EMAIL = "jane@example.com";
	/**
	 * Command id used both to execute the command through the handler service and to find the
	 * handler's enabledWhen declaration in the extension registry.
	 */
	private static final String COMMAND = "com.galletro.tools.reportbug.ui.reportProjectIssue";

	/**
	 * The last dialog opened by openFilled or by a test; terms() searches its shell, so it must be
	 * open first.
	 */
	private ReportBugDialog dialog;

	@After
	public void tearDown() {
		UiSupport.closeDialogs();
	}

	/** Opens the dialog without blocking, with the form filled in and the terms accepted. */
	private ReportBugDialog openFilled(BugData data, String summary) {
		storeContact(EMAIL);
		dialog = new ReportBugDialog(data);
		dialog.setBlockOnOpen(false);
		dialog.open();
		List<Text> texts = find(dialog.getShell(), Text.class);
		// Text 0 is the summary and text 1 the description, matching the order of the messages
		// checked in validateFollowsFormContactTermsAndSize.
		texts.get(0).setText(summary);
		texts.get(1).setText("Steps: open the dialog.");
		// Combo 1 is the priority. Neither select() nor setSelection sends an event, so validate()
		// is called to refresh the message and the buttons.
		find(dialog.getShell(), Combo.class).get(1).select(2);
		terms().setSelection(true);
		dialog.validate();
		return dialog;
	}

	/**
	 * Returns the first check box in the shell; a check button created before the terms box would
	 * be returned instead.
	 */
	private Button terms() {
		for (Button b : find(dialog.getShell(), Button.class)) {
			if ((b.getStyle() & SWT.CHECK) != 0) {
				return b;
			}
		}
		throw new AssertionError("no terms check box");
	}

	private Button labelled(Shell shell, String text) {
		for (Button b : find(shell, Button.class)) {
			// Matches the exact button text, so callers pass the same Messages string the UI uses.
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	@Test
	public void helpMenuAsksForRegistrationThenOpensTheDialog() {
		// An empty stored contact makes the menu action ask about registration first.
		storeContact("");
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		MenuItem report = null;
		for (MenuItem top : window.getShell().getMenuBar().getItems()) {
			if (top.getText().replace("&", "").equals("Help")) {
				Menu help = top.getMenu();
				// Show is sent so that listeners which fill the menu when it is displayed run
				// before its items are read.
				help.notifyListeners(SWT.Show, new Event());
				for (MenuItem item : help.getItems()) {
					if (item.getText().startsWith("Report Technical Issue...")) {
						report = item;
					}
				}
			}
		}
		List<String> seen = new ArrayList<String>();
		// The three callbacks record the sequence: the question is answered with button 0, then
		// the preference dialog and the report dialog are closed at once.
		whenOpen(MessageDialog.class, d -> {
			seen.add("question");
			select(button(d, 0));
		});
		whenOpen(PreferenceDialog.class, d -> {
			seen.add(d.getSelectedPage().getClass().getSimpleName());
			d.close();
		});
		whenOpen(ReportBugDialog.class, d -> {
			seen.add("report dialog");
			d.close();
		});
		select(report);
		// The order shows that answering the question leads through the registration page before
		// the report dialog opens.
		assertEquals(Arrays.asList("question", "ProductRegistrationPage", "report dialog"), seen);
	}

	@Test
	public void projectCommandPreselectsTheProductAndAttachesTheProject() throws Exception {
		storeContact(EMAIL);
		IProject project = UiSupport.project();
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// The command's enablement follows the Project Explorer selection, so the project is
		// selected there and the test waits up to five seconds for the command to become enabled.
		CommonNavigator explorer = (CommonNavigator) window.getActivePage().showView(IPageLayout.ID_PROJECT_EXPLORER);
		IHandlerService handlers = window.getService(IHandlerService.class);
		String[] seen = new String[2];
		whenOpen(ReportBugDialog.class, d -> {
			// Combo 0 holds the preselected product and the first row of the first table holds the
			// attached project path; both are read before the dialog closes.
			seen[0] = find(d.getShell(), Combo.class).get(0).getText();
			seen[1] = find(d.getShell(), Table.class).get(0).getItem(0).getText();
			d.close();
		});
		Command command = window.getService(ICommandService.class).getCommand(COMMAND);
		explorer.selectReveal(new StructuredSelection(project));
		spinUntil(command::isEnabled, 5000);
		handlers.executeCommand(COMMAND, null);
		assertEquals("Stub Designer", seen[0]);
		assertEquals("workspace/demo", seen[1]);

		// Any other selection disables it, also where the handler's declaration decides alone.
		Expression declared = null;
		// The handler's enabledWhen is read from the registry and its first child is converted to
		// an expression, so it can be evaluated against chosen selections apart from the
		// workbench.
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.handlers")) {
			if (COMMAND.equals(e.getAttribute("commandId"))) {
				declared = ExpressionConverter.getDefault().perform(e.getChildren("enabledWhen")[0].getChildren()[0]);
			}
		}
		// The default variable is the project, and selection is replaced in the same context: a
		// project gives TRUE and a file inside it gives FALSE.
		EvaluationContext context = new EvaluationContext(null, project);
		context.addVariable("selection", new StructuredSelection(project));
		assertEquals(EvaluationResult.TRUE, declared.evaluate(context));
		context.addVariable("selection", new StructuredSelection(project.getFile("readme.txt")));
		assertEquals(EvaluationResult.FALSE, declared.evaluate(context));
		explorer.selectReveal(new StructuredSelection(project.getFile("readme.txt")));
		spinUntil(() -> !command.isEnabled(), 5000);
		// Executing a disabled command makes the handler service throw NotEnabledException, which
		// is the expected outcome; reaching fail means the handler ran for a file.
		try {
			handlers.executeCommand(COMMAND, null);
			fail("enabled for a file");
		} catch (NotEnabledException expected) {
		}
	}

	@Test
	public void validateFollowsFormContactTermsAndSize() {
		storeContact(EMAIL);
		dialog = new ReportBugDialog(new BugData());
		dialog.setBlockOnOpen(false);
		dialog.open();
		Button ok = button(dialog, IDialogConstants.OK_ID);
		Button save = button(dialog, ReportBugDialog.SAVE_REPORT);
		Button open = button(dialog, ReportBugDialog.OPEN_REPORT);
		List<Text> texts = find(dialog.getShell(), Text.class);
		texts.get(0).setText("Crash");
		// Typing Crash and then blanks shows that a whitespace-only summary counts as missing.
		// Each fix below reveals the next check in turn: summary, description, priority, contact,
		// terms, then attachment size.
		texts.get(0).setText("  ");
		assertEquals(Messages.BasicInfoComposite_enterSummary, dialog.getErrorMessage());
		texts.get(0).setText("Crash");
		assertEquals(Messages.BasicInfoComposite_enterDescription, dialog.getErrorMessage());
		texts.get(1).setText("It crashes.");
		assertEquals(Messages.BasicInfoComposite_selectPriority, dialog.getErrorMessage());
		assertFalse(ok.isEnabled() || save.isEnabled());

		find(dialog.getShell(), Combo.class).get(1).select(0);
		// The contact changes only in the store, so validate() is called after each change for the
		// dialog to pick it up.
		storeContact("");
		dialog.validate();
		assertEquals(Messages.ReportBugDialog_EnterCustomerInfo, dialog.getErrorMessage());
		assertFalse(ok.isEnabled() || save.isEnabled());

		storeContact(EMAIL);
		dialog.validate();
		assertEquals(Messages.ReportBugDialog_TermsOfUseErrorMessages, dialog.getErrorMessage());
		// With only the terms missing, saving stays enabled while OK and the open-report button
		// stay disabled.
		assertTrue(save.isEnabled());
		assertFalse(ok.isEnabled() || open.isEnabled());

		terms().setSelection(true);
		// setSelection alone sends no event, and select is used so the box's own handling
		// revalidates and clears the message.
		select(terms());
		assertNull(dialog.getErrorMessage());
		assertTrue(ok.isEnabled() && save.isEnabled() && open.isEnabled());

		long max = Constants.MAX_ATTACH_SIZE;
		try {
			// MAX_ATTACH_SIZE is a mutable static; 0 makes the current attachments exceed the
			// limit, and the finally block restores it for later tests.
			Constants.MAX_ATTACH_SIZE = 0;
			dialog.validate();
			assertEquals(Messages.ReportBugDialog_ATTACH_SIZE_ErrorMessage, dialog.getErrorMessage());
			assertTrue(save.isEnabled());
			assertFalse(ok.isEnabled());
		} finally {
			Constants.MAX_ATTACH_SIZE = max;
		}
	}

	@Test
	public void logsTabListsEclipseAndProductLogs() {
		openFilled(new BugData(), "Logs");
		LogComposite logs = find(dialog.getShell(), LogComposite.class).get(0);
		AttachmentsComposite attachments = find(dialog.getShell(), AttachmentsComposite.class).get(0);
		Tree tree = find(logs, Tree.class).get(0);
		// The log tree lists Eclipse first, then a node per product with Activity and Environment
		// children.
		assertEquals("Eclipse", tree.getItem(0).getText());
		TreeItem product = tree.getItem(1);
		assertEquals("Stub Analyzer", product.getText());
		assertEquals("Activity", product.getItem(0).getText());
		assertEquals("Environment", product.getItem(1).getText());
		List<String> paths = new ArrayList<String>();
		for (Attachment a : logs.getAttachments()) {
			paths.add(a.getPathInZip());
		}
		// Each selected log becomes an attachment under eclipse_logs or product_logs/<product>;
		// containsAll allows further entries.
		assertTrue(paths.toString(), paths.containsAll(Arrays.asList("eclipse_logs/Configuration.log",
				"eclipse_logs/Error Log.log", "eclipse_logs/Installed Plug-ins.log", "eclipse_logs/JVM.log",
				"product_logs/Stub Analyzer/Activity.log", "product_logs/Stub Analyzer/environment.txt")));

		// Deselecting everything empties the log attachments and drops the total to 0, so the
		// total here comes only from logs; selecting everything restores the same count.
		select(labelled(logs.getShell(), Messages.BasicInformationWizardPage_DeSelectAll));
		assertTrue(logs.getAttachments().isEmpty());
		assertEquals(0, attachments.getTotalSize());
		select(labelled(logs.getShell(), Messages.BasicInformationWizardPage_SelectAll));
		assertEquals(paths.size(), logs.getAttachments().size());
		assertTrue(attachments.getTotalSize() > 0);

		// setSelection sends no event, so a Selection event carrying the item is sent by hand for
		// the composite to note the chosen log before View is pressed.
		tree.setSelection(product.getItem(0));
		Event event = new Event();
		event.item = product.getItem(0);
		tree.notifyListeners(SWT.Selection, event);
		String[] content = new String[1];
		whenOpen(ViewDetailsDialog.class, d -> {
			content[0] = find(d.getShell(), StyledText.class).get(0).getText();
			d.close();
		});
		select(labelled(logs.getShell(), Messages.LogComposite_VIEW_BUTTON_TEXT));
		// The viewer shows the log's contents, which include this product's logged line.
		assertTrue(content[0], content[0].contains("Stub Analyzer: logs requested"));
	}

	@Test
	public void fileAttachmentsAddWorkspaceResourcesOnceAndRemove() throws Exception {
		UiSupport.project();
		// Bug data without an attachment list: the tab starts empty and keeps its own list.
		BugData data = new BugData();
		data.setAttachments(null);
		openFilled(data, "Files");
		AttachmentsComposite attachments = find(dialog.getShell(), AttachmentsComposite.class).get(0);
		Table table = find(attachments, Table.class).get(0);
		// The total with logs only, before any file is added, serves as the baseline.
		long logsSize = attachments.getTotalSize();
		// The same project is added twice, and the single row afterwards shows the duplicate was
		// dropped.
		for (int i = 0; i < 2; i++) {
			select(labelled(dialog.getShell(), Messages.BasicInformationWizardPage_ADD));
			// The menu shown by the add button is hidden again and its workspace item is selected
			// directly.
			attachments.menuBar.setVisible(false);
			// Registered on each pass so each chooser picks its first tree item, the project, and
			// confirms with OK.
			whenOpen(ElementTreeSelectionDialog.class, d -> {
				Tree tree = find(d.getShell(), Tree.class).get(0);
				tree.setSelection(tree.getItem(0));
				Event event = new Event();
				event.item = tree.getItem(0);
				tree.notifyListeners(SWT.Selection, event);
				select(button(d, IDialogConstants.OK_ID));
			});
			select(attachments.workspaceChooserMenuItem);
		}
		assertEquals(1, table.getItemCount());
		assertEquals("workspace/demo", table.getItem(0).getText());
		assertEquals(1, attachments.getAttachments().size());
		// The total now includes the project's files on top of the logs.
		assertTrue(attachments.getTotalSize() > logsSize);

		// Selecting a row in code sends no event, so Selection is fired before Remove is pressed;
		// after removal the total falls back exactly to the logs baseline.
		table.setSelection(0);
		table.notifyListeners(SWT.Selection, new Event());
		select(labelled(dialog.getShell(), Messages.BasicInformationWizardPage_Remove));
		assertEquals(0, table.getItemCount());
		assertTrue(attachments.getAttachments().isEmpty());
		assertEquals(logsSize, attachments.getTotalSize());
	}

	@Test
	public void saveReportWritesTheZip() throws Exception {
		IProject project = UiSupport.project();
		BugData data = new BugData();
		// The project is added as a workspace path attachment before opening, so the zip holds its
		// files under workspace/demo.
		data.getAttachments().add(new WorkspacePathAttachment(project.getFullPath()));
		openFilled(data, "Save");
		File zip = File.createTempFile("saved", ".zip");
		// createZip is private, so it is reached by reflection and handed a chosen file, which
		// avoids a file dialog.
		Method createZip = ReportBugDialog.class.getDeclaredMethod("createZip", File.class);
		createZip.setAccessible(true);
		createZip.invoke(dialog, zip);
		List<String> entries = new ArrayList<String>();
		try (ZipFile file = new ZipFile(zip)) {
			// The entry names are collected so that containsAll ignores their order and any extra
			// entries.
			file.stream().forEach(e -> entries.add(e.getName()));
		}
		assertTrue(entries.toString(), entries.containsAll(Arrays.asList("bugReport.xml", "eclipse_logs/JVM.log",
				"product_logs/Stub Analyzer/Activity.log", "product_logs/Stub Analyzer/environment.txt",
				"workspace/demo/readme.txt", "workspace/demo/.project")));

		// A zip that cannot be written is not taken for saved: the dialog says why.
		assertNull(createZip.invoke(dialog, new File(zip.getParentFile(), "missing/report.zip")));
		// A parent directory that does not exist makes createZip return null, and the error
		// message names the missing directory.
		assertTrue(dialog.getErrorMessage(), dialog.getErrorMessage().contains("missing"));
	}

	@Test
	public void submitIsAnsweredByTheServiceAndAFailureOffersResubmit() throws Exception {
		// The nanoTime suffix makes the summary unique, so finding it in the newest stored
		// report.xml ties that case to this submission.
		String summary = "Submit " + System.nanoTime();
		openFilled(new BugData(), summary);
		String[] title = new String[1];
		// One callback handles each outcome and sets title, so spinUntil can stop within 60
		// seconds whichever dialog appears.
		whenOpen(ResponseDialog.class, d -> {
			title[0] = d.getShell().getText();
			d.close();
		});
		whenOpen(ResubmitDialog.class, d -> {
			title[0] = "resubmit offered";
			select(button(d, IDialogConstants.CANCEL_ID));
		});
		select(button(dialog, IDialogConstants.OK_ID));
		spinUntil(() -> title[0] != null, 60000);
		assertEquals(Messages.ResponseDialog_TITLE, title[0]);
		// A successful send leaves report.xml with the summary and a non-empty report.zip in the
		// newest case folder.
		assertTrue(new String(Files.readAllBytes(new File(UiSupport.newestCase(), "report.xml").toPath())).contains(summary));
		assertTrue(new File(UiSupport.newestCase(), "report.zip").length() > 0);

		// The default address is kept so the finally block can put it back.
		String address = com.galletro.tools.reportbug.core.Messages.WSClient_wsdlLocation;
		AtomicInteger reports = new AtomicInteger();
		HttpServer silent = UiSupport.silentService(reports);
		System.setProperty("com.galletro.tools.reportbug.wsURL", "http://localhost:9/support/submission");
		try {
			openFilled(new BugData(), "Unreachable");
			// title is reset before each send so the wait ends only on the dialog for that send.
			title[0] = null;
			select(button(dialog, IDialogConstants.OK_ID));
			spinUntil(() -> title[0] != null, 60000);
			assertEquals("resubmit offered", title[0]);

			// No response is no success: resubmitting is offered after the one send.
			System.setProperty("com.galletro.tools.reportbug.wsURL", UiSupport.address(silent));
			whenOpen(ResubmitDialog.class, d -> {
				title[0] = "resubmit offered";
				select(button(d, IDialogConstants.CANCEL_ID));
			});
			openFilled(new BugData(), "No answer");
			title[0] = null;
			select(button(dialog, IDialogConstants.OK_ID));
			spinUntil(() -> title[0] != null, 60000);
			assertEquals("resubmit offered", title[0]);
			// The counter shows that the silent service got exactly one report before resubmitting
			// was offered.
			assertEquals(1, reports.get());
		} finally {
			// Stops the silent server at once and restores the default address whether or not the
			// assertions passed.
			silent.stop(0);
			System.setProperty("com.galletro.tools.reportbug.wsURL", address);
		}
	}

	@Test
	public void linksOpenTermsAndRegistration() {
		openFilled(new BugData(), "Links");
		List<String> seen = new ArrayList<String>();
		whenOpen(TermsAndConditionsDialog.class, d -> {
			assertTrue(find(d.getShell(), Browser.class).get(0).getText().contains("technical support"));
			seen.add(d.getShell().getText());
			d.close();
		});
		whenOpen(PreferenceDialog.class, d -> {
			seen.add(d.getSelectedPage().getClass().getSimpleName());
			d.close();
		});
		// Each link is selected in turn; the callbacks record the terms dialog's title after
		// checking its browser text, and the simple class name of the page the preference dialog
		// shows.
		for (Link link : find(dialog.getShell(), Link.class)) {
			select(link);
		}
		// Sorting makes the check independent of the order of the links; the expected list has to
		// be written in that same sorted order.
		Collections.sort(seen);
		assertEquals(Arrays.asList(ProductRegistrationPage.class.getSimpleName(),
				Messages.TermsAndConditionsDialog_TEXT), seen);
	}
}
