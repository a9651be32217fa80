/*
 * Shows an Eclipse dialog that gathers a technical issue report (summary, description, priority,
 * attachments and logs), then saves it as a zip, hands off to a saved-report dialog, or sends it.
 * Construction checks for a registered customer email and offers the registration preference page
 * if there is none. validate runs on checkbox and contact changes and gates the Save, Open and
 * Submit buttons. Submitting builds the zip under a progress dialog, then a background Job sends
 * it with WSClient in a loop. Each outcome is handled on the UI thread, where the user can resend,
 * stop, or save the archive locally. The loop and the UI share the fields sendFinished and file.
 */
package com.galletro.tools.reportbug.ui;

import com.galletro.tools.reportbug.Constants;
import com.galletro.tools.reportbug.ReportGenerator;
import com.galletro.tools.reportbug.model.Attachment;
import com.galletro.tools.reportbug.model.BugData;
import com.galletro.tools.reportbug.model.BugType;
import com.galletro.tools.reportbug.model.CustomerType;
import com.galletro.tools.reportbug.model.Report;
import com.galletro.tools.reportbug.model.Response;
import com.galletro.tools.reportbug.store.ProductRegistrationStore;
import com.galletro.tools.reportbug.ui.dialogs.ResponseDialog;
import com.galletro.tools.reportbug.ui.dialogs.ResubmitDialog;
import com.galletro.tools.reportbug.ui.dialogs.SendSavedReportDialog;
import com.galletro.tools.reportbug.ui.dialogs.TermsAndConditionsDialog;
import com.galletro.tools.reportbug.ui.wizard.composite.AttachmentsComposite;
import com.galletro.tools.reportbug.ui.wizard.composite.BasicInfoComposite;
import com.galletro.tools.reportbug.ws.WSClient;
import com.galletro.tools.reportbug.zipper.ZipCreator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class ReportBugDialog extends TitleAreaDialog {

	/**
	 * Preference page id used both by the startup registration prompt and by the edit-contact
	 * link.
	 */
	private static final String PRODUCT_REGISTRATION_PAGE_ID = "com.galletro.tools.reportbug.ui.preference.ProductRegistrationPage"; //$NON-NLS-1$
	private BasicInfoComposite basicInfoComposite;
	private AttachmentsComposite attachmentsComposite;
	private BugData bugData;
	private ZipCreator zipCreator;
	private Button termsAndConditions;
	/**
	 * Chunk size in bytes that copyFile reads and writes per pass.
	 */
	public static final int BUF_SIZE = 1024;	
	/**
	 * Custom button ids, passed to createButton and matched in buttonPressed next to the standard
	 * OK and Cancel ids.
	 */
	public static final int SAVE_REPORT = 100;
	public static final int OPEN_REPORT=101;
	// Set once the report was accepted or the user stopped resubmitting; ends this dialog's send loop
	private boolean sendFinished=false;
	/**
	 * Written by createZip's runnable on the worker thread, returned by createZip, and copied by
	 * resubmitIssue when the user saves after a failed send.
	 */
	protected File file;

	public ReportBugDialog() {
		this(new BugData());
	}

	/**
	 * The active shell at construction time becomes the parent. init runs before any widget
	 * exists, so the registration prompt can appear before this dialog opens.
	 */
	public ReportBugDialog(BugData data) {			
		super(Display.getDefault().getActiveShell());
		setShellStyle(SWT.RESIZE | SWT.MIN);
		this.bugData = data;
		this.zipCreator = new ZipCreator();
		init();
	}
	
	/**
	 * Prompts only when the registered email is null or empty. Yes opens the registration page
	 * with no parent shell; No leaves the dialog to open without contact data.
	 */
	void init() {
		String emailId = ProductRegistrationStore.getInstance().getCustomerInfo().getEmail(); 		
	    if (emailId == null || emailId.equals("")) {
	    	boolean openQuestion = MessageDialog
					.openQuestion(getParentShell(),
							Messages.ReportBugDialog_PRODUCT_DIALOG_TITLE,
							Messages.ReportBugDialog_PRODUCT_DIALOG_DESCRIPTION);	    	
			if (openQuestion) {
				PreferenceDialog dialog = PreferencesUtil
						.createPreferenceDialogOn(null,
								PRODUCT_REGISTRATION_PAGE_ID, null, null);
				dialog.open();
			}	    	
	    }	    
	}

	@Override
	protected Control createContents(Composite parent) {
		// The help id is attached to the shell before the title area and buttons are built.
		setContextHelp();
		return super.createContents(parent);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText(Messages.ReportBugDialog_reportTechnicalIssueHeader);
		setTitle(Messages.ReportBugDialog_reportTechnicalIssue);
		setMessage(Messages.ReportBugDialog_description);

		Image image = Activator.getDefault().getImageRegistry()
				.get(Constants.REPORT_TECH_LARGE_IMAGE);
		// Without a registered image the title area shows none, and nothing fails.
		if (image != null)
			setTitleImage(image);

		return createUI(parent);
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent,OPEN_REPORT, Messages.ReportBugDialog_openReport, true);
		createButton(parent, SAVE_REPORT, Messages.ReportBugDialog_saveReport, true);
		Button submitBtn = createButton(parent, IDialogConstants.OK_ID,Messages.ReportBugDialog_submitReport, true);
		submitBtn.setToolTipText(Messages.ReportBugDialog_submitReportTooltip);
		createButton(parent, IDialogConstants.CANCEL_ID,IDialogConstants.CANCEL_LABEL, false);
		// Open, Save and Submit start disabled and only validate enables them, so nothing can be
		// saved or sent before the form passes. Cancel stays usable.
		enableButtons(false);
	}
	
	@Override
	protected Point getInitialSize() {
		Point point = super.getInitialSize();
		// Width comes from the computed preferred size; the height is fixed at 700 pixels.
		return new Point(point.x, 700);
	}
	

	private Composite createUI(Composite parent) {
		Composite adviceComposite = new Composite(parent, SWT.FILL);
		adviceComposite.setLayout(new GridLayout(1, false));
		adviceComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// Both composites get this dialog and the same bugData passed to the constructor.
		basicInfoComposite = new BasicInfoComposite(this, adviceComposite, SWT.NONE, bugData);
		attachmentsComposite = new AttachmentsComposite(this, adviceComposite, SWT.NONE, bugData); 
		Composite editContactComposite = createEditContactComposite(adviceComposite);
		Composite termsAndConditionsComposite = createTermsAndConditionsComposite(adviceComposite);
		
		// Only the basic info section grabs extra vertical space; the other three keep their
		// preferred heights.
		basicInfoComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		attachmentsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		editContactComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		termsAndConditionsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		return adviceComposite;
	}
	
	
	private Composite createTermsAndConditionsComposite(Composite adviceComposite) {
		Composite composition = new Composite(adviceComposite, SWT.NONE);
		composition.setLayout(new GridLayout(2, false));
		
		// The checkbox has no text of its own; the link beside it serves as its label. Every
		// toggle reruns validate, which drives Submit and Open.
		termsAndConditions = new Button(composition, SWT.CHECK);
		termsAndConditions.setText("");
		termsAndConditions.setSelection(false);
		termsAndConditions.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				validate();
			}
		});

		// One TermsAndConditionsDialog instance is created here and reopened on each link click.
		createLink(composition, Messages.ReportBugDialog_reviewTermsAndConditions,
				new TermsAndConditionsDialog(getShell()));
		
		return composition;
	}
	
	private void createLink(Composite parent, String linkText, final Dialog dialog) {
		Link link = new Link(parent, SWT.WRAP);
		link.setText(linkText);
		link.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		link.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				dialog.open();
			}
		});
	}
	
	private Composite createEditContactComposite(Composite adviceComposite) {
		Composite editContactComposite = new Composite(adviceComposite, SWT.NONE);
		editContactComposite.setLayout(new GridLayout(1, false));
		
		Link link = new Link(editContactComposite, SWT.WRAP);
		link.setText(Messages.ReportBugDialog_editContactInformation);
		
		link.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				PreferenceDialog dialog = PreferencesUtil
						.createPreferenceDialogOn(getShell(),
								PRODUCT_REGISTRATION_PAGE_ID, null, null);
				// Validation reruns only when the preference dialog closes with OK, since only
				// then can the contact email have changed.
				if(dialog.open() == Dialog.OK) {
					validate();
				}
			}
		});
		return editContactComposite;
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (IDialogConstants.OK_ID == buttonId) {
			okPressed();
		} else if (IDialogConstants.CANCEL_ID == buttonId) {
			cancelPressed();
		} else if(SAVE_REPORT == buttonId) {
			// The save dialog suggests report.zip with a zip filter and asks before overwriting an
			// existing file.
			FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
			String[] filterExtensions = new String[] { "*.zip" }; //$NON-NLS-1$
			dialog.setFilterExtensions(filterExtensions);
			dialog.setOverwrite(true);
			dialog.setFileName("report.zip"); //$NON-NLS-1$
			String save = dialog.open();
			// The dialog closes once the zip is written; on a failure it stays open with the error.
			if (save != null && createZip(new File(save)) != null) {
				close();
			}
		} else if (OPEN_REPORT == buttonId) {
			SendSavedReportDialog dlg = new SendSavedReportDialog(getShell());
			int ret = dlg.open();
			// OK means the saved report was handled.
			if (ret == Dialog.OK) {
				close();
			}

		}
	}

	private File createZip(File saveFile) {
		// Holds the attachments from both the attachments list and the log composite.
		BugData zipData = new BugData();
		// Attachments from the list come first, followed by those from the log composite.
		List<Attachment> attachments = new ArrayList<Attachment>();
		attachments.addAll(attachmentsComposite.getAttachments());		
		attachments.addAll(attachmentsComposite.getLogComposite().getAttachments());		
		zipData.setAttachments(attachments);
		zipData.setBugType(basicInfoComposite.getModel());
		// The XML report is generated from the same form model that sets zipData's bug type, so
		// archive and XML describe the same issue.
		final File reportBugXMLFile = ReportGenerator.getInstance().getReportAsXmlFile(getModel());
		// Overrides the style so the progress dialog is application modal, resizable and
		// maximisable.
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell()) {
			@Override
			protected void setShellStyle(int newShellStyle) {
				super.setShellStyle(getDefaultOrientation() | SWT.BORDER | SWT.TITLE | SWT.APPLICATION_MODAL | SWT.RESIZE | SWT.MAX);
			}
		};
		try {
			// Forked onto a worker thread, so the result goes into the field file, which an
			// anonymous class can assign and a local cannot. If the run fails, the error is shown and
			// null is returned.
			dialog.run(true, true, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor pm) {
				pm.beginTask(Messages.AttachmentsComposite_SAVINGZIP, IProgressMonitor.UNKNOWN);
				file = zipCreator.createZip(zipData, reportBugXMLFile, saveFile);
				pm.done();		
				}
			});
		} catch (InvocationTargetException e) {
			// InvocationTargetException wraps whatever the runnable threw; its cause is bound into
			// the error message.
			e.printStackTrace();
			setErrorMessage(NLS.bind(Messages.ReportBugDialog_REPORT_ERROR, e.getCause()));
			return null;
		} catch (InterruptedException e) {
			// An interruption returns null without an error message.
			e.printStackTrace();
			return null;
		}
		return file;
		
	}

	private BugType getModel() {
		return basicInfoComposite.getModel();
	}

	@Override
	protected void okPressed() {
		// Reset so each submit starts a fresh send loop, even after an earlier loop stopped.
		sendFinished=false;		
		try {
			// With a null target, ZipCreator decides where the archive goes. The field file is
			// also set as a side effect, and resubmitIssue later copies that field. Without a zip
			// nothing is sent, and the dialog stays open with the error.
			final File file = createZip(null);	
			if (file == null) {
				return;
			}
			// The report is built from the same model as the zip, just before the send job is
			// scheduled.
			final Report report = ReportGenerator.getInstance().generateReport(getModel());
			// The Job runs off the UI thread, so the network call does not block the dialog.
			Job job = new Job(Messages.ReportBugDialog_PROGRESS_MONITOR_TITLE) {
						@Override
						public IStatus run(IProgressMonitor monitor) {							
							// Each pass sends the report. The outcome is handled through syncExec,
							// so sendFinished is updated on the UI thread before the next check.
							while (!sendFinished && !monitor.isCanceled()) {
								try {
							monitor.beginTask(
									Messages.ReportBugDialog_PROGRESS_MONITOR_DESCRIPTION,
									IProgressMonitor.UNKNOWN);
									// A new client is built for every attempt, so each retry
									// starts from a fresh connection object.
									WSClient wsclient = new WSClient();
									final Response response = wsclient
											.sendBugInfo(report, file);
									Display.getDefault().syncExec(
											new Runnable() {
												@Override
												public void run() {
													// Success needs a non-null response that reports
													// itself successful. The ResponseDialog is parented
													// to whatever shell is active, since this dialog may
													// be closed.
													if (response != null && response.isSuccessful()) {
														sendFinished = true;
														ResponseDialog dialog = new ResponseDialog(
																Display.getDefault().getActiveShell(), response);
														dialog.open();
													} else {
														sendFinished = false;
														// No response, or a refusal: resubmitIssue decides
														// whether the loop sends again or stops.
														resubmitIssue();
													}
												}
											});
								} catch (final Exception e) {
									// Exceptions from the send or from the result handling are
									// printed, then treated like a failed response: the user is
									// asked whether to resend.
									Display.getDefault().syncExec(
											new Runnable() {
												@Override
												public void run() {
													e.printStackTrace();
													resubmitIssue();
												}
											});
								} finally {
									// Runs after every pass, so beginTask can start the next
									// attempt's task again.
									monitor.done();
								}
							}
							// Reports OK whatever the outcome; failures were already shown to the
							// user through the dialogs above.
							return Status.OK_STATUS;
						}
					};
			// Marked as a user job, so the platform shows its progress to the user.
			job.setUser(true);
			job.schedule();
		} catch (Exception e) {
			// Covers failures in generating the report or scheduling the job.
			e.printStackTrace();
			// Nothing was sent: the dialog stays open with the error, and the report is kept.
			setErrorMessage(NLS.bind(Messages.ReportBugDialog_REPORT_ERROR, e));
			return;
		}
		// Closes the dialog with OK right after scheduling; the job keeps sending in the
		// background.
		super.okPressed();
	}




	/**
	 * Called on the UI thread through syncExec. OK sends again, Cancel stops the loop, and the
	 * local-save choice stops it after copying the archive. This dialog may already be closed, so
	 * the workbench window shell is the parent of the resubmit and the save dialogs.
	 */
	private void resubmitIssue() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		Shell workbenchShell = workbench.getActiveWorkbenchWindow().getShell();
		ResubmitDialog resubmit = new ResubmitDialog(workbenchShell);
		final int id = resubmit.open();
		// An id other than these three leaves sendFinished unchanged. It is false whenever this
		// runs, because the loop only runs while it is false, so another attempt follows.
		if (IDialogConstants.OK_ID == id) {
			sendFinished=false;
		}
		else if (IDialogConstants.CANCEL_ID == id) {
			sendFinished=true;
		} else if(ResubmitDialog.SAVE_REPORT_ID == id){
			// Save the report archive locally instead of sending it
			FileDialog dialog = new FileDialog(workbenchShell, SWT.SAVE);
		    String[] filterExtensions = new String[] {"*.zip"};		    
	        dialog.setFilterExtensions(filterExtensions);
	        dialog.setOverwrite(true);
	        dialog.setFileName("report.zip"); //$NON-NLS-1$
	        String save = dialog.open();
	        // Cancelling the save dialog skips the copy, and a failed copy is only printed. In
	        // both cases the loop stops, because sendFinished is set true below.
	        if (save != null) {
	        try {
				copyFile(file, new File(save));
			} catch (Exception e) {
				e.printStackTrace();
			}        
		        }
	        sendFinished=true;
		}
	}
	

	
	/**
	 * Checks run in order and the first failure sets its message and returns. The finally block
	 * applies the flags either way. Example: summary filled, description blank, so the description
	 * message shows, Save and Submit are disabled, and Open follows the checkbox. With a complete
	 * form, an email on record and terms unchecked, Save is enabled but Submit is not.
	 */
	public void validate() {
		// The buttons exist only after createButtonsForButtonBar. Before that there is nothing to
		// enable, and the finally block would fail on a null button.
		if(getButton(IDialogConstants.OK_ID) == null) {
			return;
		}
		boolean enableSaveButton = false;
		boolean enableOkButton = false;
		try {
			// Summary and description are trimmed, so whitespace alone counts as empty; priority
			// is compared untrimmed.
			if (basicInfoComposite.getSummary().trim().equals("")) {
				setErrorMessage(Messages.BasicInfoComposite_enterSummary);
				return;
			}
			if (basicInfoComposite.getDescription().trim().equals("")) {
				setErrorMessage(Messages.BasicInfoComposite_enterDescription);
				return;
			}
			if (basicInfoComposite.getPriority().equals("")) {
				setErrorMessage(Messages.BasicInfoComposite_selectPriority);
				return;
			}
			// From here on the required fields are filled, so Save and Submit default to enabled
			// until a later check turns them off.
			enableSaveButton = true;
			enableOkButton = true;
			CustomerType customerInfo = ProductRegistrationStore.getInstance().getCustomerInfo();			
			// Missing customer info or a missing or empty email disables both Save and Submit.
			if (customerInfo == null || customerInfo.getEmail() == null || "".equals(customerInfo.getEmail())) {
				setErrorMessage(Messages.ReportBugDialog_EnterCustomerInfo);
				enableOkButton = false;
				enableSaveButton = false;
				return;
			} 
			// The terms and size checks turn off only Submit, so a report can still be saved
			// locally.
			if(!termsAndConditions.getSelection()){
			enableOkButton = false;
				setErrorMessage(Messages.ReportBugDialog_TermsOfUseErrorMessages);
				return;
			}
			final long totalSize = attachmentsComposite.getTotalSize();
			// A total equal to the limit passes; only a larger size blocks submitting.
			if (totalSize > Constants.MAX_ATTACH_SIZE) {
				enableOkButton = false;
				setErrorMessage(Messages.ReportBugDialog_ATTACH_SIZE_ErrorMessage);
				return;
			}
			// Reached only when every check passed, so the error line is cleared.
			if (enableSaveButton && enableOkButton) {
				setErrorMessage(null);
			}
		} finally {
			getButton(IDialogConstants.OK_ID).setEnabled(enableOkButton);
			getButton(SAVE_REPORT).setEnabled(enableSaveButton);
			// Open depends only on the terms checkbox, not on the form contents.
			getButton(OPEN_REPORT).setEnabled(termsAndConditions.getSelection());
		}
	}

	

	/**
	 * Sets all three action buttons to the same state; createButtonsForButtonBar uses it to
	 * disable them at startup.
	 */
	private void enableButtons(boolean enable) {
		getButton(IDialogConstants.OK_ID).setEnabled(enable);
		getButton(SAVE_REPORT).setEnabled(enable);
		getButton(OPEN_REPORT).setEnabled(enable);
	}
	

	void setContextHelp() {	
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.galletro.tools.reportbug.ui.ReportBugDialog"); //$NON-NLS-1$
	}

	/**
	 * Copies in BUF_SIZE chunks, and both streams are closed by try-with-resources. Example: a
	 * 2500-byte file is read as 1024, 1024 and 452 bytes, then read returns -1. The target is
	 * truncated first, and errors go to the caller.
	 */
	public static void copyFile(File in, File out) throws Exception {	
		try (FileInputStream fis = new FileInputStream(in);
				FileOutputStream fos = new FileOutputStream(out)) {
	    byte[] buf = new byte[BUF_SIZE];
	    int i = 0;
	    while ((i = fis.read(buf)) != -1) {
	        fos.write(buf, 0, i);
	    }	   
		}
	}
}
