package com.galletro.tools.reportbug.model;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.galletro.tools.reportbug.model package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory
{

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.galletro.tools.reportbug.model
	 * 
	 */
	public ObjectFactory()
	{}

	/**
	 * Create an instance of {@link ProgressProductsType }
	 * 
	 */
	public ProgressProductsType createProgressProductsType()
	{
		// The progressProduct list of the new instance stays null until getProgressProduct is
		// first called.
		return new ProgressProductsType();
	}

	/**
	 * Create an instance of {@link EntryType }
	 * 
	 */
	public EntryType createEntryType()
	{
		return new EntryType();
	}

	/**
	 * Create an instance of {@link ProductType }
	 * 
	 */
	public ProductType createProductType()
	{
		return new ProductType();
	}

	/**
	 * Create an instance of {@link ProgressProductType }
	 * 
	 */
	public ProgressProductType createProgressProductType()
	{
		return new ProgressProductType();
	}

	/**
	 * Create an instance of {@link CustomerType }
	 * 
	 */
	public CustomerType createCustomerType()
	{
		return new CustomerType();
	}

	/**
	 * Create an instance of {@link ConfigurationInfoType }
	 * 
	 */
	public ConfigurationInfoType createConfigurationInfoType()
	{
		// The product list is created lazily by getProduct, so the new instance holds no list yet.
		return new ConfigurationInfoType();
	}

	/**
	 * Create an instance of {@link BugType }
	 * 
	 */
	public BugType createBugType()
	{
		return new BugType();
	}

	/**
	 * Create an instance of {@link PhoneType }
	 * 
	 */
	public PhoneType createPhoneType()
	{
		return new PhoneType();
	}

	/**
	 * Create an instance of {@link Report }
	 * 
	 */
	public Report createReport()
	{
		// Report is the root element. All of its fields, including the required bugInfo,
		// attachments and version, start null and must be set before marshalling.
		return new Report();
	}
}
