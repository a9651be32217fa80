package com.galletro.tools.reportbug.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for progressProductsType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * 
 * <pre>
 * &lt;complexType name="progressProductsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="progressProduct" type="progressProductType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "progressProductsType", propOrder = { "progressProduct" })
public class ProgressProductsType {

	// The list starts null and is created on the first getProgressProduct call. The schema marks
	// the element as required with unbounded occurrences.
	@XmlElement(required = true)
	protected List<ProgressProductType> progressProduct;

	/**
	 * Gets the value of the progressProduct property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the progressProduct property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getProgressProduct().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link ProgressProductType }
	 * 
	 * 
	 */
	public List<ProgressProductType> getProgressProduct() {
		// Created lazily so that a new or unmarshalled instance without progressProduct elements
		// returns an empty list instead of null. Additions go into this live list, because there
		// is no setter.
		if (progressProduct == null) {
			progressProduct = new ArrayList<ProgressProductType>();
		}
		return this.progressProduct;
	}

}
