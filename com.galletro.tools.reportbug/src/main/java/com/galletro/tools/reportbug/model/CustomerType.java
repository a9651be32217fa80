package com.galletro.tools.reportbug.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for customerType complex type. Its getters and setters are also the bean properties
 * that the Product Registration page binds to.
 * 
 * <pre>
 * &lt;complexType name="customerType">
 *   &lt;sequence>
 *     &lt;element name="company" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *     &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *     &lt;element name="email" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *     &lt;element name="phone" type="phoneType" minOccurs="0"/>
 *     &lt;element name="region" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "customerType", propOrder = { "company", "name", "email", "phone", "region" })
public class CustomerType
{

	protected String company;
	protected String name;
	protected String email;
	protected PhoneType phone;
	protected String region;

	public String getCompany()
	{
		return company;
	}

	public void setCompany(String value)
	{
		this.company = value;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		this.name = value;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String value)
	{
		this.email = value;
	}

	public PhoneType getPhone()
	{
		return phone;
	}

	public void setPhone(PhoneType value)
	{
		this.phone = value;
	}

	public String getRegion()
	{
		return region;
	}

	public void setRegion(String value)
	{
		this.region = value;
	}
}
