package com.galletro.tools.reportbug.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for bugType complex type.
 * 
 * <pre>
 * &lt;complexType name="bugType">
 *   &lt;sequence>
 *     &lt;element name="summary" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *     &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *     &lt;element name="product" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *     &lt;element name="priority" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bugType", propOrder = { "summary", "description", "product", "priority" })
public class BugType
{

	@XmlElement(required = true)
	protected String summary;
	@XmlElement(required = true)
	protected String description;
	@XmlElement(required = true)
	protected String product;
	// One of the Priority names, not its display value.
	@XmlElement(required = true)
	protected String priority;

	public String getSummary()
	{
		return summary;
	}

	public void setSummary(String value)
	{
		this.summary = value;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String value)
	{
		this.description = value;
	}

	public String getProduct()
	{
		return product;
	}

	public void setProduct(String value)
	{
		this.product = value;
	}

	public String getPriority()
	{
		return priority;
	}

	public void setPriority(String value)
	{
		this.priority = value;
	}
}
