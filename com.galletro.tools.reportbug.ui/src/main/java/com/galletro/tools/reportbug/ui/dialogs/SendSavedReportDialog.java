/*
 * Dialog for sending a report archive saved earlier. The user picks a zip file with Browse. Every
 * change to the read-only path field runs validateReport, which opens the archive, finds the bug
 * report XML entry and parses it into report. On success the entries are listed and submit is
 * enabled. Submitting schedules a user job that sends report and the file through WSClient,
 * looping until the send succeeds, the user declines a retry or the job is cancelled. The open
 * ZipFile is kept between validations and closed by the next validation or when the dialog closes.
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

/**
 * Lets the user pick a previously saved report archive and submit it.
 */
public class SendSavedReportDialog extends TitleAreaDialog {

	/**
	 * Read-only to the user; it changes only through the Browse button, and each change triggers
	 * validation.
	 */
	private Text filePathText;
	private List contentsList;
	/**
	 * Entry names of the archive last validated, rebuilt on each validation.
	 */
	private java.util.List<String> entryNames;
	/**
	 * Stream of the bug report XML entry, opened from zipFile; it can no longer be read once
	 * zipFile is closed.
	 */
	private InputStream bugReportStream;
	/**
	 * Path sent by okPressed; set only after an archive validates.
	 */
	protected String reportFile;
	/**
	 * Written on the UI thread inside syncExec and read by the send job's loop. It stays false
	 * until the send succeeds or the user declines a retry.
	 */
	public boolean sendFinished = false;
	private Report report;
	/**
	 * Kept open after validation so that bugReportStream stays readable; closed by closeZipFile.
	 */
	private ZipFile zipFile;
	
	public SendSavedReportDialog(Shell parentShell) {
		super(parentShell);
		// Replaces the default shell style instead of adding to it, giving a resizable,
		// minimizable, application-modal shell.
		setShellStyle(SWT.RESIZE | SWT.MIN | SWT.APPLICATION_MODAL);

	}

	protected Control createDialogArea(Composite parent) {

		getShell().setText(Messages.ReportBugDialog_reportTechnicalIssueHeader);
		setTitle(Messages.ReportBugDialog_reportTechnicalIssue);
		setMessage(Messages.SendSavedReportDialog_dialogMessage);
		Image image = Activator.getDefault().getImageRegistry().get(
				Constants.REPORT_TECH_LARGE_IMAGE);
		if (image != null)
			setTitleImage(image);
		return createUI(parent);
	}

	protected Point getInitialSize() {
		return new Point(500, 400);
	}

	private Composite createUI(Composite parent) {
		Composite topLevel = new Composite(parent, SWT.NONE);
		topLevel.setLayout(new GridLayout(3, false));
		topLevel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		Label selectLabel = new Label(topLevel, SWT.SINGLE);
		selectLabel.setText(Messages.SendSavedReportDialog_selectReport);

		filePathText = new Text(topLevel, SWT.READ_ONLY | SWT.BORDER);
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
				// Only .zip files are offered. open returns null on cancel, which leaves the
				// current path and its validation untouched.
				dlg.setFilterExtensions(new String[] { "*.zip" });
				String selectedFilePath = dlg.open();
				if(selectedFilePath!=null)
					filePathText.setText(selectedFilePath);
			}
		});

		// Every change of the path re-validates the archive. Only a valid archive enables submit
		// and sets reportFile; one larger than Constants.MAX_ATTACH_SIZE bytes stays selected, but
		// submit is disabled again.
		filePathText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String selectedFilePath=filePathText.getText();
				if (validateReport(selectedFilePath)) {
					setErrorMessage(null);
					getOKButton().setEnabled(true);
					reportFile = filePathText.getText();
					displayContents(selectedFilePath);
					// Only a strictly larger length disables OK, so a file exactly
					// Constants.MAX_ATTACH_SIZE bytes long can still be submitted.
					long length=new File(selectedFilePath).length();
					if(length>Constants.MAX_ATTACH_SIZE){
						setErrorMessage(Messages.ReportBugDialog_ATTACH_SIZE_ErrorMessage);
						getButton(IDialogConstants.OK_ID).setEnabled(false);
					}
				} else {
					setErrorMessage(Messages.SendSavedReportDialog_validationMessage);
					contentsList.removeAll();
					getOKButton().setEnabled(false);
				}
			}
		});

		// Added to parent, not topLevel, so the contents list sits below the three-column row and
		// takes the remaining height.
		Composite bottomPanel = new Composite(parent, SWT.SINGLE);
		bottomPanel.setLayout(new GridLayout(1, false));
		bottomPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		Label label = new Label(bottomPanel, SWT.NONE);
		label.setText(Messages.SendSavedReportDialog_reportContents);
		contentsList = new List(bottomPanel, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		contentsList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		return topLevel;
	}

	/**
	 * Checks that the archive contains a parsable bugReport.xml.
	 */
	private boolean validateReport(String selectedFilePath) {
		boolean foundBugReport = false;
		// The archive chosen before is closed before the new one is opened.
		closeZipFile();
		zipFile = null;
		try {
			zipFile = new ZipFile(selectedFilePath);
			// Entries are enumerated by streaming the file separately, while the data of the
			// matching entry is read through zipFile.
			entryNames = new ArrayList<String>();
			File f = new File(selectedFilePath);
			try (FileInputStream fIn = new FileInputStream(f);
					ZipInputStream zIn = new ZipInputStream(fIn)) {
				ZipEntry ent;
				while ((ent = zIn.getNextEntry()) != null) {
					String entName = ent.getName();
					if (entName != null) {
						if (entName
								.endsWith(Constants.REPORT_BUG_XML_FILE_NAME)) {
							// The name is matched with endsWith, so a report file inside a folder
							// also counts; if several entries match, the last one wins.
							bugReportStream = zipFile.getInputStream(ent);
							foundBugReport = true;
						}
						entryNames.add(ent.getName());
					} else
						entryNames.add(ent.getName());
				}

				try {
					// Any parse exception marks the archive invalid. Entry names are added to
					// contentsList only after a successful parse.
					report = ReportGenerator.getInstance().parseXML(bugReportStream);

					for (String name : entryNames)
						contentsList.add(name);

				} catch (Exception e) {
					foundBugReport = false;
				}
			} catch (FileNotFoundException e) {
				foundBugReport = false;
			} catch (IOException e) {
				foundBugReport = false;
			}
		} catch (Exception e) {
			// Also catches a path that is not a zip archive or cannot be opened, so validation
			// returns false instead of throwing into the modify listener.
			foundBugReport = false;
		}
		return foundBugReport;
	}

	/**
	 * Runs after a successful validation. It clears the names validateReport appended, re-lists
	 * every entry and reopens the report entry stream from zipFile.
	 */
	private void displayContents(String selectedFilePath){
		contentsList.removeAll();		
		File f = new File(selectedFilePath);
		try (FileInputStream fIn = new FileInputStream(f);
				ZipInputStream zIn = new ZipInputStream(fIn)) {
			ZipEntry ent;
			while ((ent = zIn.getNextEntry()) != null) {
				String entName = ent.getName();
				if (entName != null) {
					if (entName
							.endsWith(Constants.REPORT_BUG_XML_FILE_NAME))
						bugReportStream = zipFile.getInputStream(ent);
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
			if (zipFile != null)
				zipFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both OK and Cancel end here and release the archive. The send job uses reportFile and the
	 * parsed report, not zipFile, so closing it does not affect the job.
	 */
	@Override
	public boolean close() {
		closeZipFile();
		return super.close();
	}

	protected void createButtonsForButtonBar(Composite parent) {

		createButton(parent, IDialogConstants.OK_ID,
				Messages.SendSavedReportDialog_submitReport, true);
		// Disabled until a valid archive is chosen; after that the modify listener turns it on and
		// off.
		getOKButton().setEnabled(false);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, true);
	}

	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			okPressed();
		} else if (IDialogConstants.CANCEL_ID == buttonId) {
			cancelPressed();
		}
	}

	protected void okPressed() {
		// sendFinished ends this dialog's retry loop; it is reset before each submission.
		sendFinished = false;
		try {
			Job job = new Job(Messages.ReportBugDialog_PROGRESS_MONITOR_TITLE) {
				public IStatus run(IProgressMonitor monitor) {
					// Each pass makes one send attempt. The loop repeats only when the user agreed
					// to retry after a failure or an exception.
					while (!sendFinished && !monitor.isCanceled()) {
						try {
							monitor
									.beginTask(
											Messages.ReportBugDialog_PROGRESS_MONITOR_DESCRIPTION,
											IProgressMonitor.UNKNOWN);
							// A new client is created for every attempt.
							WSClient wsclient = new WSClient();
							final Response response = wsclient.sendBugInfo(
									report, new File(reportFile));

							/**
							 * Show the response. If the report failed to be
							 * sent, ask whether to retry; if the answer is no
							 * we exit
							 */
							Display.getDefault().syncExec(new Runnable() {
								public void run() {
									// Dialogs must run on the UI thread, so the job waits in
									// syncExec until the user answers before deciding whether to
									// loop. No response is asked about like a refusal.
									if (response != null && response.isSuccessful()) {
										sendFinished = true;
										ResponseDialog dialog = new ResponseDialog(
												Display.getDefault()
														.getActiveShell(),
												response);
										dialog.open();
									} else {
										boolean ret = MessageDialog
												.openQuestion(
														null,
														Messages.ReportBugDialog_ERROR_TITLE,
														Messages.SendSavedReportDialog_ERROR_MESSAGE);
										if (!ret)
											sendFinished = true;
									}
								}
							});

						} catch (final Exception e) {
							/**
							 * Report failed to be sent. Ask again if we should
							 * retry If answer is no we exit
							 */
							Display.getDefault().syncExec(new Runnable() {
								public void run() {
									e.printStackTrace();

									boolean ret = MessageDialog
											.openQuestion(
													null,
													Messages.ReportBugDialog_ERROR_TITLE,
													Messages.SendSavedReportDialog_ERROR_MESSAGE);
									if (!ret)
										sendFinished = true;
								}
							});
						} finally {
							monitor.done();
						}
					}
					return Status.OK_STATUS;
				}
			};
			// As a user job its progress is shown to the user. The dialog closes right after
			// scheduling while sending continues in the background.
			job.setUser(true);
			job.schedule();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.okPressed();
	}
}
