/*
 * A JAX-WS service client for the submission service: it names the service and its SOAP port, and
 * hands out SubmissionPortType proxies through Service.getPort. Callers either pass a WSDL URL or
 * use the no-argument constructor, which relies on the default WSDL_LOCATION built once in the
 * static block.
 */
package com.galletro.tools.reportbug.ws;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "submission", 
                  wsdlLocation = "file:submission.wsdl",
                  targetNamespace = "http://www.galletro.com/support/submission/v1.0/") 
public class Submission extends Service {

    public final static URL WSDL_LOCATION;
    static{
		// If the URL cannot be built, the message goes to standard error and WSDL_LOCATION stays
		// null.
		URL url=null;
		try {
			url = new URL("file:submission.wsdl");
		} catch (MalformedURLException e) {
			System.err.println("Can not initialize the default wsdl from file:submission.wsdl");
		}
		WSDL_LOCATION=url;
	}
	   public final static QName SERVICE = new QName("http://www.galletro.com/support/submission/v1.0/", "submission");
	    /**
	     * Port name used by both getSubmissionSoap methods to pick the SOAP endpoint from the
	     * WSDL.
	     */
	    public final static QName SubmissionSoap = new QName("http://www.galletro.com/support/submission/v1.0/", "submissionSoap");
    
    
    public Submission(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public Submission(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public Submission() {
    	super(WSDL_LOCATION, SERVICE);
    }


    /**
     *
     * @return
     *     returns SubmissionPortType
     */
    @WebEndpoint(name = "submissionSoap")
    public SubmissionPortType getSubmissionSoap() {
        return super.getPort(SubmissionSoap, SubmissionPortType.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns SubmissionPortType
     */
    @WebEndpoint(name = "submissionSoap")
    public SubmissionPortType getSubmissionSoap(WebServiceFeature... features) {
        // WSClient passes an MTOMFeature here so the report's attachment can travel as an MTOM
        // part.
        return super.getPort(SubmissionSoap, SubmissionPortType.class, features);
    }

}
