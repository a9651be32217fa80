package com.galletro.tools.reportbug.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for productType complex type.
 * 
 * <pre>
 * &lt;complexType name="productType">
 *   &lt;sequence>
 *     &lt;element name="entry" type="entryType" maxOccurs="unbounded" minOccurs="0"/>
 *   &lt;/sequence>
 *   &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;attribute name="version" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;attribute name="buildNumber" type="{http://www.w3.org/2001/XMLSchema}string" />
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "productType", propOrder = { "entry" })
@XmlSeeAlso({ ProgressProductType.class })
public class ProductType
{

	protected List<EntryType> entry;
	@XmlAttribute(required = true)
	protected String name;
	@XmlAttribute
	protected String version;
	@XmlAttribute
	protected String buildNumber;

	/**
	 * Gets the live list of entries, created on the first call; add to it to add an entry.
	 */
	public List<EntryType> getEntry()
	{
		if (entry == null)
		{
			entry = new ArrayList<EntryType>();
		}
		return this.entry;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		this.name = value;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String value)
	{
		this.version = value;
	}

	public String getBuildNumber()
	{
		return buildNumber;
	}

	public void setBuildNumber(String value)
	{
		this.buildNumber = value;
	}
}
