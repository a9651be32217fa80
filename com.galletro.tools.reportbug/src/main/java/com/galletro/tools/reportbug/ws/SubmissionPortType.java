/*
 * Declares the single SOAP operation of the submission service: a Report goes in and a Response
 * comes back.
 */
package com.galletro.tools.reportbug.ws;

import com.galletro.tools.reportbug.model.ObjectFactory;
import com.galletro.tools.reportbug.model.Report;
import com.galletro.tools.reportbug.model.Response;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

@WebService(targetNamespace = "http://www.galletro.com/support/submission/v1.0/", name = "submissionPortType")
@XmlSeeAlso({ObjectFactory.class})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface SubmissionPortType {

    // With bare parameter style the Report element is the whole request body, in the schema
    // namespace, while the result is the response element in the service namespace.
    @WebMethod(action = "http://www.galletro.com/support/submission")
    @WebResult(name = "response", targetNamespace = "http://www.galletro.com/support/submission/v1.0/", partName = "response")
    public Response submit(
        @WebParam(partName = "report", name = "report", targetNamespace = "http://www.galletro.com/support/submission/schema/v1.0")
        Report report
    );
}
