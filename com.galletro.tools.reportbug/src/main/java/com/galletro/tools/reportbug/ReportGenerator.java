package com.galletro.tools.reportbug;

import com.galletro.tools.installinfo.IProduct;
import com.galletro.tools.reportbug.configinfo.ConfigInfoUtil;
import com.galletro.tools.reportbug.model.BugType;
import com.galletro.tools.reportbug.model.ConfigurationInfoType;
import com.galletro.tools.reportbug.model.CustomerType;
import com.galletro.tools.reportbug.model.EntryType;
import com.galletro.tools.reportbug.model.ProductType;
import com.galletro.tools.reportbug.model.ProgressProductType;
import com.galletro.tools.reportbug.model.ProgressProductsType;
import com.galletro.tools.reportbug.model.Report;
import com.galletro.tools.reportbug.store.ProductImpl;
import com.galletro.tools.reportbug.store.ProductRegistrationStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

/**
 * One JAXBContext for the model package serves both writing and reading report XML.
 */
public class ReportGenerator {
	/*
	 * The context is used to convert objects to xml.
	 */
	JAXBContext context;
	/**
	 * Using the singleton pattern.
	 */
	private static ReportGenerator instance = null;

	/**
	 * The constructor is not public so that clients use the singleton
	 * instead of creating their own objects.
	 */
	ReportGenerator() {
		// A failure is only printed and context stays null; getReportAsXmlFile then returns null.
		try {
			this.context = JAXBContext.newInstance(
					"com.galletro.tools.reportbug.model");
		} catch (JAXBException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes sure to return the same oject every time this method is called.
	 * In other words it make sure only on object of this class is created.
	 * @return the unique instance of this class.
	 */
	public static ReportGenerator getInstance() {
		// Created on the first call and reused after that.
		if (ReportGenerator.instance == null) {
			ReportGenerator.instance = new ReportGenerator();
		}
		return ReportGenerator.instance;
	}

	/**
	 * Generates the object which is going to be transformed to XML
	 * with the info the user provided 
	 * in the wizard and with the difference environment variables that was collected
	 * at runtime.
	 * 
	 * @param info the data that the user entered in the wizard
	 * @return A report that can be transformed in to XML.
	 */
	public Report generateReport(BugType info) {
		Report report = new Report();
		report.setBugInfo(info);

		// Each part is gathered fresh on every call, so the report reflects the state at the
		// moment it is generated.
		report.setConfigurationInfo(getConfigInfo());
		report.setProgressProductsInstalled(getProgressProductsInstalled());
		report.setCustomerInfo(getCustomerInfo());
		report.setVersion(getVersion());
		return report;
	}

	/**
	 * @return the customer registration data
	 */
	private CustomerType getCustomerInfo() {
		return ProductRegistrationStore.getInstance().getCustomerInfo();
	}

	/**
	 * Generates the object which is going to be transformed to XML
	 * with the info the user provided 
	 * in the wizard and with the difference environment variables that was collected
	 * at runtime. It also transforms this object to XML
	 * 
	 * @param info the data that the user entered in the wizard
	 * @return A file representing the object expressed in XML.
	 */
	public File getReportAsXmlFile(BugType info) {
		Report report = generateReport(info);
		File file = null;
		FileOutputStream os = null;
		// Returns null when there is no context, the temp file cannot be created or marshalling
		// throws: a partly written file is no report.
		if (context != null) {
			try {
				// The suffix has no dot, so the name looks like "bugReport123456xml". The file is
				// removed when the JVM exits normally.
				file = File.createTempFile("bugReport", "xml");
				file.deleteOnExit();
				Marshaller marshaller = context.createMarshaller();
				// Writes indented XML.
				marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
				os = new FileOutputStream(file);
				marshaller.marshal(report, os);
			} catch (Exception e) {
				e.printStackTrace();
				file = null;
			} finally {
				try {
					if (os != null) {
						os.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			
			}
		}
		
		
		
		return file;
	}

	/**
	 * @return the version of the model information in the XML;
	 */
	private BigDecimal getVersion() {

		// Built from the double 1.0, this is exactly 1 with scale 0, so it is written as "1", not
		// "1.0".
		return new BigDecimal(1.0);
	}

	/**
	 * @return the progress products installed in the machine  where the
	 * plugin is beeing run and the values of the environment variables
	 * at runtime .
	 */
	private ProgressProductsType getProgressProductsInstalled() {
		List<ProductImpl> products = ProductRegistrationStore.getInstance().getProductInfo();
		ProgressProductsType progressProductsType = new ProgressProductsType();
		for (IProduct product : products) {
			ProgressProductType progressProductType = new ProgressProductType();
			progressProductType.setBuildNumber(product.getBuildNumber());
			progressProductType.setLicenseKey(product.getLicenseKey());
			progressProductType.setName(product.getName());
			progressProductType.setProductRuntime(product.getProductRuntime());
			progressProductType
					.setProductRuntimeVersion(product.getProductRuntimeVersion());
			progressProductType.setSerialNumber(product.getSerialNumber());
			// A null version becomes an empty string.
			progressProductType.setVersion(product.getVersion() != null ? product.getVersion()
					.toString() : "");
			Map<String, String> map = product.getEnvironment();

			// Products without an environment get no entry elements; entry order follows the map's
			// iteration order.
			if (map != null) {
				for (String key : map.keySet()) {
					EntryType et = new EntryType();
					et.setName(key);
					et.setValue(map.get(key));

					progressProductType.getEntry().add(et);
				}
			}
			progressProductsType.getProgressProduct().add(
					progressProductType);
		}

		return progressProductsType;
	}

	/**
	 *  
	 * @return the information of the Eclipse Version and the OS version
	 * of the machine that the plugin is being run. It also includes the environment variables
	 * and values that are considered relevant by that moment. 
	 */
	private ConfigurationInfoType getConfigInfo() {
		ConfigurationInfoType configurationInfoType = new ConfigurationInfoType();

		ProductType[] products = ConfigInfoUtil.getProducts();
		// getProducts returns null when nothing is contributed, which leaves the configuration
		// info with no products.
		if (products != null) {
			for (ProductType product : products) {
				configurationInfoType.getProduct().add(product);
			}
		}

		return configurationInfoType;
	}

	/**
	 * Parse the xml on toe input stream to a Report object.
	 * @param is the input stream that is needed to parse the XML to a Report.
	 * @return the Report representation of the XML.
	 * @throws Exception
	 */
	public Report parseXML(InputStream is) throws Exception {
		Unmarshaller unm = context.createUnmarshaller();
		// DTDs and external entities are not resolved
		XMLInputFactory xif = XMLInputFactory.newFactory();
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		// The caller owns the stream and must close it. The cast requires the root element to map
		// to Report; any other root fails with ClassCastException.
		return (Report) unm.unmarshal(xif.createXMLStreamReader(is));
	}

}
