package com.galletro.tools.reportbug.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for progressProductType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * 
 * <pre>
 * &lt;complexType name="progressProductType">
 *   &lt;complexContent>
 *     &lt;extension base="productType">
 *       &lt;attribute name="licenseKey" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="serialNumber" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="productRuntime" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="productRuntimeVersion" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "progressProductType")
public class ProgressProductType extends ProductType {

	/**
	 * These four fields are written as XML attributes on the progressProduct element. None is
	 * required, so each is null when absent in the input, and JAXB omits null attributes when
	 * marshalling.
	 */
	@XmlAttribute
	protected String licenseKey;
	/**
	 * Like licenseKey, this is kept as a plain string. The schema applies no format to it.
	 */
	@XmlAttribute
	protected String serialNumber;
	@XmlAttribute
	protected String productRuntime;
	/**
	 * Inherited ProductType content is marshalled before these attributes' owner element closes.
	 * Only these four attributes are added by this subtype.
	 */
	@XmlAttribute
	protected String productRuntimeVersion;

	/**
	 * Gets the value of the licenseKey property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLicenseKey() {
		return licenseKey;
	}

	/**
	 * Sets the value of the licenseKey property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLicenseKey(String value) {
		this.licenseKey = value;
	}

	/**
	 * Gets the value of the serialNumber property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * Sets the value of the serialNumber property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSerialNumber(String value) {
		this.serialNumber = value;
	}

	/**
	 * Gets the value of the productRuntime property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getProductRuntime() {
		return productRuntime;
	}

	/**
	 * Sets the value of the productRuntime property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setProductRuntime(String value) {
		this.productRuntime = value;
	}

	/**
	 * Gets the value of the productRuntimeVersion property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getProductRuntimeVersion() {
		return productRuntimeVersion;
	}

	/**
	 * Sets the value of the productRuntimeVersion property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setProductRuntimeVersion(String value) {
		this.productRuntimeVersion = value;
	}

}
