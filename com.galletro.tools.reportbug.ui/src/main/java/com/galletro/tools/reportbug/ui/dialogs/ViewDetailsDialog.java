package com.galletro.tools.reportbug.ui.dialogs;

import com.galletro.tools.reportbug.IProductLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Creates a read-only dialog to show the contents of the diagnostic files collected.
 * 
 */
public class ViewDetailsDialog extends TitleAreaDialog {

	private IProductLog log;

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            Shell
	 * @param log
	 *            the log file.
	 */
	public ViewDetailsDialog(Shell parent, IProductLog log) {
		super(parent);
		// RESIZE is added to the default shell style so the user can enlarge the dialog to read
		// long diagnostic files.
		this.setShellStyle(getShellStyle() | SWT.RESIZE);
		this.log = log;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		StyledText text = new StyledText(composite, SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.READ_ONLY);
		text.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		text.setText(getContent());
		text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		setTitle(log.getName());
		getShell().setText(log.getName());
		setMessage(log.getDescription());
		setContextHelp();
		return parent;
	}

	/**
	 * Retrieves the content from the log file. The content to be shown is retrieved from the input stream associated with
	 * log file.
	 * 
	 * @return the content of the file as string.
	 */
	public String getContent() {
		// With no log the text is empty. createDialogArea still reads the log's name and
		// description, so a dialog that is shown needs a non-null log.
		if (log != null) {
			StringBuilder sb = new StringBuilder();
			try {
				// preFinish runs before the stream is requested. postFinish sits in the finally
				// block, so it runs even when opening or reading the stream fails.
				log.preFinish();
				InputStream is = log.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				String line;
				// Lines are rejoined with "\n" whatever separator the file used, and the last line
				// always gains a trailing newline.
				while ((line = reader.readLine()) != null)
					sb.append(line).append("\n");
			} catch (IOException e) {
				e.printStackTrace();
				// The text shown is then incomplete or empty: the dialog says why.
				setErrorMessage(e.toString());
			} finally {
				log.postFinish();
			}
			return sb.toString();
		}
		return "";
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Only an OK button, which is the default, because the content cannot be edited.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}

	void setContextHelp() {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.galletro.tools.reportbug.ui.ViewDetailsDialog");
	}

	@Override
	public Point getInitialSize() {
		// Fixed starting size of 400 pixels wide by 600 high; the user can resize it afterwards.
		return new Point(400, 600);
	}
}
