package com.galletro.tools.reportbug.model;

import java.math.BigDecimal;

import javax.activation.DataHandler;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlMimeType;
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
 *         &lt;element name="bugInfo" type="bugType"/>
 *         &lt;element name="customerInfo" type="customerType" minOccurs="0"/>
 *         &lt;element name="configurationInfo" type="configurationInfoType" minOccurs="0"/>
 *         &lt;element name="progressProductsInstalled" type="progressProductsType" minOccurs="0"/>
 *         &lt;element name="attachments" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *       &lt;/sequence>
 *       &lt;attribute name="version" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "bugInfo", "customerInfo", "configurationInfo", "progressProductsInstalled", "attachments" })
@XmlRootElement(name = "report")
public class Report
{

	// propOrder fixes the element order as bugInfo, customerInfo, configurationInfo,
	// progressProductsInstalled, attachments. JAXB rejects the class if a new bound field is left
	// out of propOrder.
	@XmlElement(required = true)
	protected BugType bugInfo;
	// These three elements are optional (minOccurs 0). A null value means the element is absent
	// from the XML.
	protected CustomerType customerInfo;
	protected ConfigurationInfoType configurationInfo;
	protected ProgressProductsType progressProductsInstalled;
	// Marshalled as base64Binary with an octet-stream MIME type. When MTOM is enabled, the content
	// can travel as a binary attachment instead of inline text.
	@XmlElement(required = true)
	@XmlMimeType("application/octet-stream")
	protected DataHandler attachments;
	// Written as the required decimal attribute version on the report element. BigDecimal keeps a
	// value such as 1.0 exactly, including its scale of one digit, so no floating-point rounding
	// occurs.
	@XmlAttribute(required = true)
	protected BigDecimal version;

	/**
	 * Gets the value of the bugInfo property.
	 * 
	 * @return possible object is {@link BugType }
	 * 
	 */
	public BugType getBugInfo()
	{
		return bugInfo;
	}

	/**
	 * Sets the value of the bugInfo property.
	 * 
	 * @param value
	 *            allowed object is {@link BugType }
	 * 
	 */
	public void setBugInfo(BugType value)
	{
		this.bugInfo = value;
	}

	/**
	 * Gets the value of the customerInfo property.
	 * 
	 * @return possible object is {@link CustomerType }
	 * 
	 */
	public CustomerType getCustomerInfo()
	{
		return customerInfo;
	}

	/**
	 * Sets the value of the customerInfo property.
	 * 
	 * @param value
	 *            allowed object is {@link CustomerType }
	 * 
	 */
	public void setCustomerInfo(CustomerType value)
	{
		this.customerInfo = value;
	}

	/**
	 * Gets the value of the configurationInfo property.
	 * 
	 * @return possible object is {@link ConfigurationInfoType }
	 * 
	 */
	public ConfigurationInfoType getConfigurationInfo()
	{
		return configurationInfo;
	}

	/**
	 * Sets the value of the configurationInfo property.
	 * 
	 * @param value
	 *            allowed object is {@link ConfigurationInfoType }
	 * 
	 */
	public void setConfigurationInfo(ConfigurationInfoType value)
	{
		this.configurationInfo = value;
	}

	/**
	 * Gets the value of the progressProductsInstalled property.
	 * 
	 * @return possible object is {@link ProgressProductsType }
	 * 
	 */
	public ProgressProductsType getProgressProductsInstalled()
	{
		return progressProductsInstalled;
	}

	/**
	 * Sets the value of the progressProductsInstalled property.
	 * 
	 * @param value
	 *            allowed object is {@link ProgressProductsType }
	 * 
	 */
	public void setProgressProductsInstalled(ProgressProductsType value)
	{
		this.progressProductsInstalled = value;
	}

	/**
	 * Gets the value of the attachments property.
	 * 
	 * @return possible object is {@link DataHandler }
	 * 
	 */
	public DataHandler getAttachments()
	{
		// Returns the stored handler itself. Reading its content is left to the caller or the
		// marshaller.
		return attachments;
	}

	/**
	 * Sets the value of the attachments property.
	 * 
	 * @param value
	 *            allowed object is {@link DataHandler }
	 * 
	 */
	public void setAttachments(DataHandler value)
	{
		this.attachments = value;
	}

	/**
	 * Gets the value of the version property.
	 * 
	 * @return possible object is {@link BigDecimal }
	 * 
	 */
	public BigDecimal getVersion()
	{
		return version;
	}

	/**
	 * Sets the value of the version property.
	 * 
	 * @param value
	 *            allowed object is {@link BigDecimal }
	 * 
	 */
	public void setVersion(BigDecimal value)
	{
		this.version = value;
	}

}
