package com.galletro.tools.reportbug.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for configurationInfoType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * 
 * <pre>
 * &lt;complexType name="configurationInfoType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="product" type="productType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "configurationInfoType", propOrder = { "product" })
public class ConfigurationInfoType
{

	// The list starts null and is created on the first getProduct call. required marks the element
	// as mandatory in the schema.
	@XmlElement(required = true)
	protected List<ProductType> product;

	/**
	 * Gets the value of the product property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the product property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getProduct().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link ProductType }
	 * 
	 * 
	 */
	public List<ProductType> getProduct()
	{
		// Created lazily so that both a new instance and a report unmarshalled without product
		// elements return an empty list rather than null. Later calls return the same live list.
		if (product == null)
		{
			product = new ArrayList<ProductType>();
		}
		return this.product;
	}

}
