/*
 * Sends a Report with one file attached to the submission service through an MTOM-enabled port
 * proxy built by Submission.
 */
package com.galletro.tools.reportbug.ws;

import com.galletro.tools.reportbug.core.Messages;
import com.galletro.tools.reportbug.model.Report;
import com.galletro.tools.reportbug.model.Response;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Map;

import javax.activation.DataHandler;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.soap.MTOMFeature;

import org.apache.cxf.attachment.AttachmentDataSource;

/**
 * Sends the report and attachments.
 *
 */
public class WSClient {

	/**
	 * Static, so a wsURL system property read in sendBugInfo replaces it for every later call too.
	 */
	private static String WSDL_LOCATION = Messages.WSClient_wsdlLocation;
	public Response sendBugInfo(Report report, File file) throws Exception {
		String property = System.getProperty("com.galletro.tools.reportbug.wsURL");
		if(property != null){
			WSDL_LOCATION = property;
		}

		Submission service = null;
		// A location ending in wsdl, in any case, is loaded as the WSDL itself; any other is taken
		// as the endpoint address, and the bundled /submission.wsdl supplies the contract.
		if(WSDL_LOCATION.toLowerCase().endsWith("wsdl")){
			service = new Submission(new URL(WSDL_LOCATION));
		}else{
			service = new Submission(this.getClass().getResource("/submission.wsdl"));
		}
        MTOMFeature feature = new MTOMFeature();
        SubmissionPortType submissionSoap = service.getSubmissionSoap(feature);
        if(submissionSoap instanceof BindingProvider) {
        	// Only for a non-WSDL location is the endpoint overridden, replacing the address the
        	// bundled WSDL names.
        	if(!WSDL_LOCATION.toLowerCase().endsWith("wsdl")){
	        BindingProvider bp = (BindingProvider)submissionSoap;
	        Map<String, Object> context = bp.getRequestContext();
	        context.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, WSDL_LOCATION);
        	}
          }
        // The file is streamed as an octet-stream attachment set on the report before submit is
        // called.
        AttachmentDataSource ds = new AttachmentDataSource("application/octet-stream", new FileInputStream(file));
		report.setAttachments(new DataHandler(ds));
		return submissionSoap.submit(report);
	}

	/**
	 * Manual test entry point.
	 * @param args unused
	 */
	public static void main(String[] args) {
		Report report = new Report();
		File file = new File("c:\\save.zip");
		try {
			new WSClient().sendBugInfo(report, file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
