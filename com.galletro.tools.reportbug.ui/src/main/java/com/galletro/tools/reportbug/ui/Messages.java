/*
 * Gives every UI text of this bundle a static field that NLS assigns when the class is first
 * loaded, so reading any field first runs the static block and then sees the loaded value. Fields
 * are named Prefix_KEY, where the prefix is the class or page that shows the text, and the
 * properties file must hold a key spelled exactly like each field. Callers read the fields
 * directly: EmailValidator.getMessage, for instance, returns EmailValidator_INVALID_EMAIL_MESSAGE
 * as its error text.
 */
package com.galletro.tools.reportbug.ui;

import org.eclipse.osgi.util.NLS;

/**
 * The texts of the ui bundle, filled from messages.properties by field name.
 */
public class Messages extends NLS {
	/**
	 * A dotted bundle base name, not a file path: NLS resolves it to
	 * com/galletro/tools/reportbug/ui/messages.properties on the class path. It also looks for
	 * locale variants such as messages_de.properties, whose keys win for that locale, and falls
	 * back to the base file for keys a variant lacks.
	 */
	private static final String BUNDLE_NAME = "com.galletro.tools.reportbug.ui.messages"; //$NON-NLS-1$

	/**
	 * Each field must stay public, static and non-final, because NLS assigns it by reflection. If
	 * a field is renamed without its key, it holds NLS's missing-message text instead of the
	 * label, and NLS reports the orphaned key as unused.
	 */
	public static String AttachmentsComposite_Adding;
	public static String AttachmentsComposite_MENU_ITEM_LOCAL_FILE_SYSTEM;
	public static String AttachmentsComposite_MENU_ITEM_WORKSPACE;
	public static String AttachmentsComposite_Removing;
	public static String AttachmentsComposite_SAVINGZIP;
	public static String AttachmentsComposite_fileTabTooltip;
	public static String AttachmentsComposite_logTabTooltip;
	public static String BasicInfoComposite_descriptionTooltip;
	public static String BasicInfoComposite_enterDescription;
	public static String BasicInfoComposite_enterSummary;
	public static String BasicInfoComposite_priorityComboTooltip;
	public static String BasicInfoComposite_productComboTooltip;
	public static String BasicInfoComposite_selectPriority;
	public static String BasicInfoComposite_summaryTooltip;
	public static String BasicInformationWizardPage_ADD;
	public static String BasicInformationWizardPage_DeSelectAll;
	public static String BasicInformationWizardPage_KB;
	public static String BasicInformationWizardPage_MB;
	public static String BasicInformationWizardPage_Remove;
	public static String BasicInformationWizardPage_SelectAll;
	public static String BasicInformationWizardPage_SelectFile;
	public static String BasicInformationWizardPage_attachments;
	public static String BasicInformationWizardPage_basicInformation;
	public static String BasicInformationWizardPage_chooseResources;
	public static String BasicInformationWizardPage_defaultSize;
	public static String BasicInformationWizardPage_desc;
	public static String BasicInformationWizardPage_fileAttachments;
	public static String BasicInformationWizardPage_priority;
	public static String BasicInformationWizardPage_product;
	public static String BasicInformationWizardPage_resources;
	public static String BasicInformationWizardPage_selectElements;
	public static String BasicInformationWizardPage_summary;
	public static String BasicInformationWizardPage_totalSize;
	public static String CustomerInfoComposite_COMPANY_LABEL;
	public static String CustomerInfoComposite_CUSTOMER_INFORMATION_GROUP_TITLE;
	public static String CustomerInfoComposite_EMAIL_LABEL;
	public static String CustomerInfoComposite_EXTN_LABEL;
	public static String CustomerInfoComposite_NAME_LABEL;
	public static String CustomerInfoComposite_PHONE_LABEL;
	public static String CustomerInfoComposite_REGION_LABEL;
	/**
	 * This is the text that EmailValidator.getMessage hands to its base validator, so it is the
	 * message for any input the address pattern rejects, an empty one included.
	 */
	public static String EmailValidator_INVALID_EMAIL_MESSAGE;
	public static String JREPreferences_DEFAULT;
	public static String JREPreferences_JVM_CONFIGURED;
	public static String JREPreferences_LOCATION;
	public static String JREPreferences_NAME;
	public static String JREPreferences_TYPE;
	public static String JVMConfigured_ALLOCATED_MEMORY;
	public static String JVMConfigured_IN_KB;
	public static String JVMConfigured_JVM_NAME;
	public static String JVMConfigured_JVM_DESCRIPTION;
	public static String JVMConfigured_JVM_FREE_MEMORY;
	public static String JVMConfigured_JVM_MEMORY_USAGE;
	public static String JVMConfigured_MAX_MEMORY;
	public static String JVMConfigured_MESSAGE_ECLIPSE_JDT;
	public static String LogComposite_VIEW_BUTTON_TEXT;
	public static String PhoneNumberValidator_INVALID_PHONE_EXTN_NUMBER_MESSAGE;
	public static String PhoneNumberValidator_INVALID_PHONE_NUMBER_MESSAGE;
	/**
	 * The column titles are listed alphabetically here, but the column order comes from
	 * ProductTableLableProvider's switch. Index 0 is the product, 1 the version, 2 the build, and
	 * index 3 or any higher index is the serial number.
	 */
	public static String ProductDetailsComposite_BUILD_COLUMN_NAME;
	public static String ProductDetailsComposite_NO_PRODUCTS_INSTALLED;
	public static String ProductDetailsComposite_PRODUCTS_INSTALLED_LABEL;
	public static String ProductDetailsComposite_PRODUCT_COLUMN_NAME;
	public static String ProductDetailsComposite_PRODUCT_DETAILS_GROUP_NAME;
	public static String ProductDetailsComposite_SERIAL_NUMBER_COLUMN_NAME;
	public static String ProductDetailsComposite_VERSION_COLUMN_NAME;
	public static String ReportBugDialog_ATTACH_SIZE_ErrorMessage;
	public static String ReportBugDialog_ERROR_TITLE;
	public static String ReportBugDialog_EnterCustomerInfo;
	public static String ReportBugDialog_PRODUCT_DIALOG_DESCRIPTION;
	public static String ReportBugDialog_PRODUCT_DIALOG_TITLE;
	public static String ReportBugDialog_PROGRESS_MONITOR_DESCRIPTION;
	public static String ReportBugDialog_PROGRESS_MONITOR_TITLE;
	public static String ReportBugDialog_REPORT_ERROR;
	public static String ReportBugDialog_TermsOfUseErrorMessages;
	public static String ReportBugDialog_description;
	public static String ReportBugDialog_editContactInformation;
	public static String ReportBugDialog_openReport;
	public static String ReportBugDialog_reportTechnicalIssue;
	public static String ReportBugDialog_reportTechnicalIssueHeader;
	public static String ReportBugDialog_reviewTermsAndConditions;
	public static String ReportBugDialog_saveReport;
	public static String ReportBugDialog_submitReport;
	public static String ReportBugDialog_submitReportTooltip;
	public static String ReportBugDialog_viewButtonTooltip;
	public static String ResponseDialog_ERROR_TITLE;
	public static String ResponseDialog_TITLE;
	public static String ResubmitDialog_failedToSubmit;
	public static String ResubmitDialog_resubmit;
	public static String ResubmitDialog_saveReport;
	public static String SendSavedReportDialog_ERROR_MESSAGE;
	public static String SendSavedReportDialog_browseButton;
	public static String SendSavedReportDialog_dialogMessage;
	public static String SendSavedReportDialog_reportContents;
	public static String SendSavedReportDialog_selectReport;
	public static String SendSavedReportDialog_submitReport;
	public static String SendSavedReportDialog_validationMessage;
	public static String TermsAndConditionsDialog_LEGAL_TEXT;
	public static String TermsAndConditionsDialog_TEXT;

	static {
		// Runs once, at class initialisation, before any field can be read. A field whose key is
		// found in no file still gets NLS's missing-message text rather than null. A text that
		// holds {0}-style placeholders must be passed through NLS.bind by its reader, since the
		// field keeps only the raw pattern.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Never instantiated: every member is static and is reached through the class.
	 */
	private Messages() {
	}
}
