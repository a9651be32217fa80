/*
 * Lets the user pick a saved report zip, checks that it holds a bug report entry that parses,
 * lists its entries, checks the attachment size limit, and on submit sends the report in a
 * background job. Picking a file fills the read-only path field, and its modify listener runs
 * validation, then listing, then the size check, turning the submit button on or off. Validation
 * leaves the open archive, the parsed report and the path in fields that the send job later reads.
 * The archive stays open until the next validation or until the dialog closes.
 */
package com.galletro.tools.reportbug.ui.dialogs;

import com.galletro.tools.reportbug.Constants;
import com.galletro.tools.reportbug.ReportGenerator;
import com.galletro.tools.reportbug.model.Report;
import com.galletro.tools.reportbug.model.Response;
import com.galletro.tools.reportbug.ui.Activator;
import com.galletro.tools.reportbug.ui.Messages;
import com.galletro.tools.reportbug.ws.WSClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SendSavedReportDialog extends TitleAreaDialog {

	private Text filePathText;

	private List contentsList;

	/**
	 * Entry names collected by validation in archive order; they are copied into the list only
	 * after the report parses.
	 */
	private java.util.List<String> entryNames;

	/**
	 * Stream of the last entry whose name ends with the report XML file name; it comes from
	 * zipFile, so closing that archive ends it.
	 */
	private InputStream bugReportStream;

	/**
	 * Path of the last archive that passed validation; the send job attaches this file.
	 */
	protected String reportFile;

	/**
	 * Set to true on the UI thread inside syncExec and read by the send loop; true ends the loop.
	 */
	public boolean sendFinished = false;

	/**
	 * Report parsed from the archive's XML entry, sent together with the archive file.
	 */
	private Report report;

	private ZipFile zipFile;

	public SendSavedReportDialog(Shell parentShell) {
		super(parentShell);
		// Resizable and minimisable, and blocks input to the application's other windows while
		// open.
		setShellStyle(SWT.RESIZE | SWT.APPLICATION_MODAL | SWT.MIN);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText(
				com.galletro.tools.reportbug.ui.Messages.ReportBugDialog_reportTechnicalIssueHeader);
		setTitle(com.galletro.tools.reportbug.ui.Messages.ReportBugDialog_reportTechnicalIssue);
		setMessage(Messages.SendSavedReportDialog_dialogMessage);
		Image image = Activator.getDefault().getImageRegistry().get(
				Constants.REPORT_TECH_LARGE_IMAGE);
		// With no registered image the default title image is kept.
		if (image != null)
			setTitleImage(image);
		return createUI(parent);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(500, 400);
	}

	private Composite createUI(Composite parent) {
		Composite topLevel = new Composite(parent, SWT.NONE);

		// Three columns: label, path field and browse button.
		topLevel.setLayout(new GridLayout(3, false));
		topLevel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		Label selectLabel = new Label(topLevel, SWT.SINGLE);
		selectLabel.setText(Messages.SendSavedReportDialog_selectReport);

		// Read-only, so a path can only come from the file dialog; setting its text fires the
		// modify listener below.
		filePathText = new Text(topLevel, SWT.BORDER | SWT.READ_ONLY);
		filePathText.setText("");
		filePathText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		filePathText.setEditable(false);

		Button browse = new Button(topLevel, SWT.PUSH);
		browse.setText(Messages.SendSavedReportDialog_browseButton);
		browse.setFocus();

		browse.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent evt) {
				FileDialog dlg = new FileDialog(Display.getCurrent()
						.getActiveShell(), SWT.OPEN);
				dlg.setFilterExtensions(new String[] { "*.zip" });

				String selectedFilePath = dlg.open();
				// The file dialog returns null on cancel, so the old path and its validation stay
				// as they were.
				if (selectedFilePath != null) {
					filePathText.setText(selectedFilePath);
				}
			}
		});

		filePathText.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				String selectedFilePath = filePathText.getText();
				if (validateReport(selectedFilePath)) {
					setErrorMessage(null);
					getOKButton().setEnabled(true);
					reportFile = filePathText.getText();

					// The listing clears the list and adds the names again, replacing those added
					// by validation.
					displayContents(selectedFilePath);

					// For Attachment max size
					long length = new File(selectedFilePath).length();

					// Checked after listing, so an oversized archive still shows its contents; the
					// error turns submit back off, although reportFile already holds the path.
					if (length > Constants.MAX_ATTACH_SIZE) {
						setErrorMessage(com.galletro.tools.reportbug.ui.Messages.ReportBugDialog_ATTACH_SIZE_ErrorMessage);
						getButton(IDialogConstants.OK_ID).setEnabled(false);
					}
				} else {
					setErrorMessage(Messages.SendSavedReportDialog_validationMessage);
					contentsList.removeAll();
					getOKButton().setEnabled(false);
				}

			}

		});

		// Added to parent rather than topLevel, so it takes the remaining height while topLevel
		// stays at the top.
		Composite bottomPanel = new Composite(parent, SWT.SINGLE);
		bottomPanel.setLayout(new GridLayout(1, false));
		bottomPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Label label = new Label(bottomPanel, SWT.NONE);
		label.setText(Messages.SendSavedReportDialog_reportContents);

		contentsList = new List(bottomPanel, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		contentsList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		return topLevel;
	}

	/**
	 * Returns true only if some entry name ends with the report XML file name and parsing that
	 * entry succeeds; a missing file, a non-zip file, a read error or a parse error all give
	 * false.
	 */
	private boolean validateReport(String selectedFilePath) {
		boolean foundBugReport = false;
		// The archive chosen before, and the streams read from it, are closed first.
		closeZipFile();
		zipFile = null;
		try {
			// Throws for a missing or non-zip file, which the outer catch turns into false.
			zipFile = new ZipFile(selectedFilePath);
			entryNames = new ArrayList<String>();
			File f = new File(selectedFilePath);

			try {
				try (FileInputStream fIn = new FileInputStream(f);
						ZipInputStream zIn = new ZipInputStream(fIn);) {

					ZipEntry ent = null;
					String entName = null;

					// ZipInputStream walks the entries in stored order, while the ZipFile supplies
					// the readable stream for a matching entry.
					while ((ent = zIn.getNextEntry()) != null) {
						if ((entName = ent.getName()) != null) {

							if (entName.endsWith(Constants.REPORT_BUG_XML_FILE_NAME)) {
								// If several entries match, each overwrites the last, so the final
								// match is the one parsed.
								bugReportStream = zipFile.getInputStream(ent);
								foundBugReport = true;
							}
							entryNames.add(ent.getName());
						} else
							entryNames.add(ent.getName());
					}
				}
				try {
					// Names reach the list only after a successful parse, so an archive that fails
					// leaves the list unchanged here.
					report = ReportGenerator.getInstance().parseXML(bugReportStream);
					for (String name : entryNames) {
						contentsList.add(name);
					}
				} catch (Exception e) {
					foundBugReport = false;
				}
			} catch (FileNotFoundException e) {
				foundBugReport = false;
			} catch (IOException e) {
				foundBugReport = false;
			}
		} catch (Exception e) {
			foundBugReport = false;
		}
		return foundBugReport;
	}

	/**
	 * Rereads the archive to fill the list; it is called only after validation succeeded, when
	 * zipFile is the open archive of this same path. Read errors are printed and leave the list
	 * partly filled.
	 */
	private void displayContents(String selectedFilePath) {

		contentsList.removeAll();
		File f = new File(selectedFilePath);

		try (FileInputStream fIn = new FileInputStream(f);
				ZipInputStream zIn = new ZipInputStream(fIn);) {

			ZipEntry ent = null;
			String entName = null;

			while ((ent = zIn.getNextEntry()) != null) {
				if ((entName = ent.getName()) != null) {

					if (entName.endsWith(Constants.REPORT_BUG_XML_FILE_NAME)) {
						bugReportStream = zipFile.getInputStream(ent);
					}
					contentsList.add(ent.getName());
				} else
					contentsList.add(ent.getName());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Closes the archive opened by the last validation, and with it the streams read from it.
	 */
	private void closeZipFile() {
		try {
			if (zipFile != null) {
				zipFile.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the archive however the dialog ends, then passes on the superclass result.
	 */
	@Override
	public boolean close() {
		closeZipFile();
		return super.close();
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID,
				Messages.SendSavedReportDialog_submitReport, true);
		// Submit stays off until a chosen file passes validation.
		getOKButton().setEnabled(false);
		createButton(parent,
				IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, true);
	}

	/**
	 * Only OK and Cancel are routed; other button ids do nothing.
	 */
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			okPressed();
		} else if (IDialogConstants.CANCEL_ID == buttonId) {
			cancelPressed();

		}
	}

	@Override
	protected void okPressed() {
		// sendFinished belongs to this dialog, and it is reset before each new send loop starts.
		sendFinished = false;
		try {
			final Job sendBugInfoJob = new Job(
					com.galletro.tools.reportbug.ui.Messages.ReportBugDialog_PROGRESS_MONITOR_TITLE) {
				public IStatus run(final IProgressMonitor monitor) {
					// Keep resending until the report is accepted, the user declines to retry, or the
					// job is cancelled
					while (!SendSavedReportDialog.this.sendFinished && !monitor.isCanceled()) {
						try {
							monitor.beginTask(
									com.galletro.tools.reportbug.ui.Messages.ReportBugDialog_PROGRESS_MONITOR_DESCRIPTION,
									IProgressMonitor.UNKNOWN);
							// A new client is made for each attempt.
							WSClient wsclient = new WSClient();
							final Response response = wsclient.sendBugInfo(report,
									new File(reportFile));

							// syncExec blocks the job thread until the user answers, so sendFinished
							// is settled before the loop condition is checked again.
							Display.getDefault().syncExec(new Runnable() {
								@Override
								public void run() {
									// A null response is asked about like a refused one.
									if (response != null && response.isSuccessful()) {
										SendSavedReportDialog.this.sendFinished = true;
										ResponseDialog dialog = new ResponseDialog(
												Display.getDefault()
														.getActiveShell(),
												response);
										dialog.open();
									} else {
										// Yes retries the send on the next loop round; No ends the
										// loop.
										boolean ret = MessageDialog.openQuestion(
												null,
												com.galletro.tools.reportbug.ui.Messages.ReportBugDialog_ERROR_TITLE,
												Messages.SendSavedReportDialog_ERROR_MESSAGE);
										if (!ret)
											SendSavedReportDialog.this.sendFinished = true;
									}
								}
							});
						} catch (final Exception e) {

							Display.getDefault().syncExec(new Runnable() {
								@Override
								public void run() {
									e.printStackTrace();
									// A thrown send error gets the same retry question as a
									// refused one.
									boolean ret = MessageDialog.openQuestion(null,
											com.galletro.tools.reportbug.ui.Messages.ReportBugDialog_ERROR_TITLE,
											Messages.SendSavedReportDialog_ERROR_MESSAGE);

									if (!ret)
										SendSavedReportDialog.this.sendFinished = true;
								}
							});
						} finally {
							// Ends the task for this attempt; the next round begins it again.
							monitor.done();
						}
					}
					// Reports OK whether the send succeeded, the user gave up or the job was
					// cancelled.
					return Status.OK_STATUS;
				}
			};
			// Marks the job as user-started so its progress is shown to the user.
			sendBugInfoJob.setUser(true);
			sendBugInfoJob.schedule();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The dialog closes right after scheduling, so the job and its prompts run after it is
		// gone and open without this dialog as parent.
		super.okPressed();

	}

}
