/*
 * STAND-IN: the support submission web service. It publishes the plug-ins' own SubmissionPortType
 * contract (SOAP, MTOM) at the address that WSClient_wsdlLocation names, stores each accepted
 * report (report.xml and the attached zip) as a numbered case under a folder (system property
 * submission.dir, default target/submissions), and answers with the case number. A report without
 * bug information or customer e-mail is refused, and the refusal is recorded in refusals.log.
 */
package com.galletro.tools.stubs.submission;

import com.galletro.tools.reportbug.model.BugType;
import com.galletro.tools.reportbug.model.Report;
import com.galletro.tools.reportbug.model.Response;
import com.galletro.tools.reportbug.ws.SubmissionPortType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import javax.jws.WebService;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.ws.Endpoint;
import javax.xml.ws.soap.MTOM;

@MTOM
@WebService(endpointInterface = "com.galletro.tools.reportbug.ws.SubmissionPortType",
		targetNamespace = "http://www.galletro.com/support/submission/v1.0/",
		serviceName = "submission", portName = "submissionSoap")
public class SubmissionService implements SubmissionPortType {

	public static final String ADDRESS = "http://localhost:8765/support/submission";

	private final File folder;

	public SubmissionService(File folder) {
		this.folder = folder;
		folder.mkdirs();
	}

	public static void main(String[] args) {
		File folder = new File(System.getProperty("submission.dir", "target/submissions"));
		Endpoint.publish(ADDRESS, new SubmissionService(folder));
		System.out.println("Submission service at " + ADDRESS + ", storing reports in " + folder.getAbsolutePath());
	}

	@Override
	public synchronized Response submit(Report report) {
		Response response = new Response();
		String refusal = null;
		if (report.getBugInfo() == null) {
			refusal = "The report holds no bug information.";
		} else if (report.getCustomerInfo() == null || report.getCustomerInfo().getEmail() == null
				|| report.getCustomerInfo().getEmail().trim().isEmpty()) {
			refusal = "The report holds no customer e-mail address.";
		}
		try {
			if (refusal != null) {
				try (FileWriter log = new FileWriter(new File(folder, "refusals.log"), StandardCharsets.UTF_8, true)) {
					log.write(new Date() + " " + refusal + "\n");
				}
				System.out.println("Refused: " + refusal);
				response.setMessage(refusal);
				return response;
			}
			int number = folder.list((dir, name) -> name.startsWith("case-")).length + 1;
			File caseFolder = new File(folder, String.format("case-%05d", number));
			caseFolder.mkdirs();
			long size = 0;
			if (report.getAttachments() != null) {
				try (InputStream in = report.getAttachments().getInputStream()) {
					size = Files.copy(in, new File(caseFolder, "report.zip").toPath());
				}
				report.setAttachments(null);
			}
			Marshaller marshaller = JAXBContext.newInstance(Report.class).createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			marshaller.marshal(report, new File(caseFolder, "report.xml"));
			BugType bug = report.getBugInfo();
			System.out.println("Stored case " + number + ": " + bug.getSummary());
			response.setSuccessful(true);
			response.setMessage("<html><body><h3>Case " + number + " opened</h3><p>Summary: " + escape(bug.getSummary())
					+ "<br/>Product: " + escape(bug.getProduct()) + "<br/>Priority: " + escape(bug.getPriority())
					+ "<br/>Attachment: " + size + " bytes</p><p>Technical support will contact you at "
					+ escape(report.getCustomerInfo().getEmail()) + ".</p></body></html>");
		} catch (IOException | javax.xml.bind.JAXBException e) {
			e.printStackTrace();
			response.setSuccessful(false);
			response.setMessage("The report could not be stored: " + e);
		}
		return response;
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
