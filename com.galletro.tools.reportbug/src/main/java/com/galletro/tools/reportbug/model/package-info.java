/**
 * Sets the default XML namespace for the model package, with its elements qualified by it.
 */
@XmlSchema(namespace = "http://www.galletro.com/support/submission/schema/v1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package com.galletro.tools.reportbug.model;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
