/*
 * Covers the dialog that sends a report saved earlier as a zip: it checks a chosen file, lists the
 * file's entries and submits it. One test builds a zip with ZipCreator from bug data and the
 * report XML from ReportGenerator. It types the zip's path into the dialog and submits it, first
 * to the configured service, then to a local service that counts requests and never answers. A zip
 * without bugReport.xml is refused, and ReportBugDialog's open-report button opens this dialog.
 */
package com.galletro.tools.reportbug.tests;

import static com.galletro.tools.reportbug.tests.UiSupport.button;
import static com.galletro.tools.reportbug.tests.UiSupport.find;
import static com.galletro.tools.reportbug.tests.UiSupport.select;
import static com.galletro.tools.reportbug.tests.UiSupport.spinUntil;
import static com.galletro.tools.reportbug.tests.UiSupport.whenOpen;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galletro.tools.reportbug.ReportGenerator;
import com.galletro.tools.reportbug.model.BugData;
import com.galletro.tools.reportbug.model.BugType;
import com.galletro.tools.reportbug.model.FileAttachment;
import com.galletro.tools.reportbug.ui.Messages;
import com.galletro.tools.reportbug.ui.ReportBugDialog;
import com.galletro.tools.reportbug.ui.dialogs.ResponseDialog;
import com.galletro.tools.reportbug.ui.dialogs.SendSavedReportDialog;
import com.galletro.tools.reportbug.zipper.ZipCreator;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

public class SavedReportTest {

	@After
	public void tearDown() {
		UiSupport.closeDialogs();
	}

	private static SendSavedReportDialog open() {
		// Null parent shell; the open does not block, so the test keeps driving the widgets after
		// it returns.
		SendSavedReportDialog dialog = new SendSavedReportDialog(null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	@Test
	public void savedReportIsCheckedListedAndSubmitted() throws Exception {
		UiSupport.storeContact("jane@example.com");
		BugType bug = new BugType();
		bug.setSummary("Saved " + System.nanoTime());
		bug.setProduct("Stub Designer");
		File notes = File.createTempFile("notes", ".txt");
		BugData data = new BugData();
		// The temp file is empty; the first argument is the attachment's path inside the zip,
		// which is what the dialog lists.
		data.getAttachments().add(new FileAttachment("attachments/notes.txt", notes.getAbsolutePath()));
		File zip = new ZipCreator().createZip(data, ReportGenerator.getInstance().getReportAsXmlFile(bug),
				File.createTempFile("saved", ".zip"));

		SendSavedReportDialog dialog = open();
		// Setting the path fires Modify, which makes the dialog check the zip; the check passes
		// and both entries are listed in the order asserted.
		find(dialog.getShell(), Text.class).get(0).setText(zip.getAbsolutePath());
		assertNull(dialog.getErrorMessage());
		assertArrayEquals(new String[] { "attachments/notes.txt", "bugReport.xml" },
				find(dialog.getShell(), List.class).get(0).getItems());
		String[] title = new String[1];
		whenOpen(ResponseDialog.class, d -> {
			title[0] = d.getShell().getText();
			d.close();
		});
		// Recording the retry question and answering it with button 1 lets the wait stop on either
		// outcome.
		whenOpen(MessageDialog.class, d -> {
			title[0] = "retry asked";
			select(button(d, 1));
		});
		select(button(dialog, IDialogConstants.OK_ID));
		spinUntil(() -> title[0] != null, 60000);
		assertEquals(Messages.ResponseDialog_TITLE, title[0]);
		File stored = new File(UiSupport.newestCase(), "report.zip");
		// The stored case keeps the chosen zip byte for byte rather than rebuilding it.
		assertArrayEquals(Files.readAllBytes(zip.toPath()), Files.readAllBytes(stored.toPath()));

		// No response is no success: the question above is asked after the one send.
		AtomicInteger reports = new AtomicInteger();
		// The counter records each request the silent service gets; one request followed by the
		// retry question shows that a send with no answer is not counted as success.
		HttpServer silent = UiSupport.silentService(reports);
		System.setProperty("com.galletro.tools.reportbug.wsURL", UiSupport.address(silent));
		try {
			dialog = open();
			find(dialog.getShell(), Text.class).get(0).setText(zip.getAbsolutePath());
			title[0] = null;
			select(button(dialog, IDialogConstants.OK_ID));
			spinUntil(() -> title[0] != null, 60000);
			assertEquals("retry asked", title[0]);
			assertEquals(1, reports.get());
		} finally {
			silent.stop(0);
			// Restores the default service address even if an assertion failed.
			System.setProperty("com.galletro.tools.reportbug.wsURL", com.galletro.tools.reportbug.core.Messages.WSClient_wsdlLocation);
		}
	}

	@Test
	public void zipWithoutReportIsRefused() throws Exception {
		File zip = File.createTempFile("other", ".zip");
		// A valid zip whose only entry is a text file, so bugReport.xml is missing.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("attachments/notes.txt"));
			out.write("notes".getBytes());
		}

		SendSavedReportDialog dialog = open();
		find(dialog.getShell(), Text.class).get(0).setText(zip.getAbsolutePath());
		assertEquals(Messages.SendSavedReportDialog_validationMessage, dialog.getErrorMessage());
		// OK stays disabled and the list stays empty, so nothing from a refused zip is shown or
		// sent.
		assertFalse(button(dialog, IDialogConstants.OK_ID).isEnabled());
		assertEquals(0, find(dialog.getShell(), List.class).get(0).getItemCount());
	}

	@Test
	public void openReportButtonOpensTheSavedReportDialog() {
		UiSupport.storeContact("jane@example.com");
		ReportBugDialog report = new ReportBugDialog(new BugData());
		report.setBlockOnOpen(false);
		report.open();
		boolean[] opened = new boolean[1];
		whenOpen(SendSavedReportDialog.class, d -> {
			opened[0] = true;
			d.close();
		});
		// With an empty form the button starts disabled, so it is enabled by hand before being
		// pressed.
		button(report, ReportBugDialog.OPEN_REPORT).setEnabled(true);
		select(button(report, ReportBugDialog.OPEN_REPORT));
		assertTrue(opened[0]);
	}
}
