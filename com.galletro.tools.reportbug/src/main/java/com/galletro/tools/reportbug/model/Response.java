package com.galletro.tools.reportbug.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="successful" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="message" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "successful", "message" })
@XmlRootElement(name = "response", namespace = "http://www.galletro.com/support/submission/v1.0/")
public class Response
{

	// namespace "" puts successful and message in no namespace. Without it, the QUALIFIED package
	// default would place them in the package namespace, while the root element uses its own
	// declared namespace.
	@XmlElement(namespace = "")
	protected boolean successful;
	// message is optional and stays null when the element is absent.
	@XmlElement(namespace = "")
	protected String message;

	/**
	 * Gets the value of the successful property.
	 * 
	 */
	public boolean isSuccessful()
	{
		return successful;
	}

	/**
	 * Sets the value of the successful property.
	 * 
	 */
	public void setSuccessful(boolean value)
	{
		this.successful = value;
	}

	/**
	 * Gets the value of the message property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMessage()
	{
		return message;
	}

	/**
	 * Sets the value of the message property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setMessage(String value)
	{
		this.message = value;
	}

}
