/*
 * Exercises the report bundles end to end against the product contributions and the submission
 * service installed for these tests. It covers product discovery and branding, the configuration
 * section, zip building and file measuring, the report XML round trip, and the WS client's main
 * method. The expected names, counts and versions come from those contributions, so changing them
 * changes the expectations. The report test writes the contact and a serial number into the
 * registration store. The last test needs the submission service running and sharing its
 * submission.dir.
 */
package com.galletro.tools.reportbug.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galletro.tools.installinfo.BrandingInfo;
import com.galletro.tools.installinfo.IProduct;
import com.galletro.tools.installinfo.util.ProductInfoUtil;
import com.galletro.tools.reportbug.IProductLog;
import com.galletro.tools.reportbug.IProductLog2;
import com.galletro.tools.reportbug.ReportGenerator;
import com.galletro.tools.reportbug.configinfo.ConfigInfoUtil;
import com.galletro.tools.reportbug.model.Attachment;
import com.galletro.tools.reportbug.model.BugData;
import com.galletro.tools.reportbug.model.BugType;
import com.galletro.tools.reportbug.model.FileAttachment;
import com.galletro.tools.reportbug.model.ProductAttachment;
import com.galletro.tools.reportbug.model.ProductType;
import com.galletro.tools.reportbug.model.ProgressProductType;
import com.galletro.tools.reportbug.model.Report;
import com.galletro.tools.reportbug.store.ProductImpl;
import com.galletro.tools.reportbug.store.ProductRegistrationStore;
import com.galletro.tools.reportbug.util.ProductContributionUtil;
import com.galletro.tools.reportbug.ws.WSClient;
import com.galletro.tools.reportbug.zipper.SizeCalculator;
import com.galletro.tools.reportbug.zipper.ZipCreator;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.eclipse.ui.internal.WorkbenchPlugin;
import org.junit.Test;

public class CoreTest {

	@Test
	public void productsAreSortedByNameWithTheirBranding() {
		// The products are ordered by name, so adding a product whose name sorts before Stub
		// Analyzer would shift every index below.
		IProduct[] products = ProductInfoUtil.getInstance().getProducts();
		assertEquals("Stub Analyzer", products[0].getName());
		assertEquals("Stub Designer", products[1].getName());
		// The tests' product comes after one whose class cannot be created (tests/plugin.xml).
		assertEquals("Stub Tester", products[2].getName());
		Map<IProduct, BrandingInfo> branding = ProductInfoUtil.getInstance().getBrandingProductsMap();
		// The branding map is looked up with the objects that getProducts returned, so these
		// lookups depend on both calls handing out the same or equal IProduct instances.
		BrandingInfo analyzer = branding.get(products[0]);
		assertEquals("com.galletro.tools.stubs.product", analyzer.getPluginID());
		assertEquals("2021", analyzer.getStartYear());
		assertEquals("2019", branding.get(products[1]).getStartYear());
		assertEquals("icons/product.gif", analyzer.getSplashPath(BrandingInfo.LARGE));
		assertEquals("icons/product.gif", analyzer.getCustomIcons().get(0).getThirdPartyIconPath());
	}

	@Test
	public void configurationInfoHasEclipseAndOs() {
		ProductType[] products = ConfigInfoUtil.getProducts();
		assertEquals("Eclipse", products[0].getName());
		assertEquals(WorkbenchPlugin.getDefault().getBundle().getVersion().toString(), products[0].getVersion());
		assertEquals("OS", products[1].getName());
		assertNull(products[1].getBuildNumber());
		assertEquals(3, products[1].getEntry().size());
		assertEquals(System.getProperty("os.version"), products[1].getVersion());
	}

	@Test
	public void zipHoldsFolderFilesSelectedProductLogsAndTheReport() throws Exception {
		File folder = Files.createTempDirectory("attach").toFile();
		Files.write(new File(folder, "a.txt").toPath(), "alpha".getBytes());
		new File(folder, "sub").mkdir();
		Files.write(new File(folder, "sub/b.txt").toPath(), "beta".getBytes());
		// Index 1 assumes the contribution returns the activity log first and the environment log
		// second.
		List<IProductLog> logs = ProductContributionUtil.getContribution("Stub Analyzer").getLogs();
		IProductLog2 environment = (IProductLog2) logs.get(1);
		// The path prefix plus the log's own file name give the expected entry product_logs/Stub
		// Analyzer/environment.txt.
		ProductAttachment selected = new ProductAttachment("product_logs/Stub Analyzer/", environment,
				environment.getFileName());
		selected.setSelected(true);
		// This one stays unselected, so its activity log must be left out; the exact expected set
		// below proves it is skipped.
		ProductAttachment unselected = new ProductAttachment("product_logs/Stub Analyzer/Activity", logs.get(0));
		BugData data = new BugData();
		// A folder attachment is expanded recursively under its entry name, which gives
		// attachments/<folder>/a.txt and attachments/<folder>/sub/b.txt.
		data.setAttachments(new ArrayList<Attachment>(Arrays.asList(
				new FileAttachment("attachments/" + folder.getName(), folder.getAbsolutePath()), selected, unselected)));
		File xml = ReportGenerator.getInstance().getReportAsXmlFile(new BugType());
		File zip = new ZipCreator().createZip(data, xml, null);

		HashSet<String> entries = new HashSet<String>();
		try (ZipFile file = new ZipFile(zip)) {
			file.stream().forEach(e -> entries.add(e.getName()));
			String a = "attachments/" + folder.getName() + "/a.txt";
			// The entries are compared as a set, so their order in the zip does not matter, but
			// any extra entry fails the check.
			assertEquals(new HashSet<String>(Arrays.asList(a, "attachments/" + folder.getName() + "/sub/b.txt",
					"product_logs/Stub Analyzer/environment.txt", "bugReport.xml")), entries);
			assertEquals("alpha", new String(file.getInputStream(file.getEntry(a)).readAllBytes()));
		}

		// A zip that cannot be created says why.
		try {
			new ZipCreator().createZip(data, xml, new File(folder, "missing/report.zip"));
			fail("no zip to write to");
		} catch (UncheckedIOException expected) {
		}

		// Measuring a file, even one with a short name, leaves it closed.
		File ab = new File(folder, "ab");
		Files.write(ab.toPath(), "ab".getBytes());
		// If measuring leaked a handle, each of these calls would leave one open, and the scan
		// below would find it.
		for (int i = 0; i < 20; i++) {
			assertTrue(SizeCalculator.calculateSize(ab) > 0);
		}
		// Each entry of /proc/self/fd is a link to a file the JVM holds open, and getCanonicalPath
		// resolves that link. A match would therefore mean the file is still open. This check
		// needs an operating system that provides /proc, as Linux does.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertFalse(fd.getCanonicalPath().equals(ab.getCanonicalPath()));
		}
	}

	@Test
	public void reportXmlReadsBackWithCustomerAndProducts() throws Exception {
		// The contact is stored before the report is generated, because the generated XML must
		// carry this address.
		UiSupport.storeContact("jane@example.com");
		List<ProductImpl> products = ProductRegistrationStore.getInstance().getProductInfo();
		products.get(0).setSerialNumber("SN-A");
		// The serial number is written back to the store before generation; the SN-A assertion
		// below depends on it.
		ProductRegistrationStore.getInstance().storeProductInfo(products);
		BugType bug = new BugType();
		// The angle brackets check that the summary survives writing and parsing the XML
		// unchanged.
		bug.setSummary("Crash <on> save");
		bug.setDescription("desc");
		bug.setProduct("Stub Analyzer");
		bug.setPriority("Production System Down");

		Report report;
		try (InputStream in = new FileInputStream(ReportGenerator.getInstance().getReportAsXmlFile(bug))) {
			report = ReportGenerator.getInstance().parseXML(in);
		}
		assertEquals("Crash <on> save", report.getBugInfo().getSummary());
		assertEquals("Production System Down", report.getBugInfo().getPriority());
		assertEquals("jane@example.com", report.getCustomerInfo().getEmail());
		assertEquals(Arrays.asList("Eclipse", "OS"), Arrays.asList(report.getConfigurationInfo().getProduct().get(0)
				.getName(), report.getConfigurationInfo().getProduct().get(1).getName()));
		ProgressProductType analyzer = report.getProgressProductsInstalled().getProgressProduct().get(0);
		assertEquals("Stub Analyzer", analyzer.getName());
		assertEquals("SN-A", analyzer.getSerialNumber());
		assertEquals("1.0.0.20261217", analyzer.getVersion());
		// Two entries, matching the language and country keys that StubProduct.getEnvironment puts
		// in its map.
		assertEquals(2, analyzer.getEntry().size());
		assertEquals(1, report.getVersion().intValue());
	}

	@Test
	public void wsClientMainSendsSaveZip() throws Exception {
		// This uses the same property and default as the submission service, so the test must run
		// in the service's working directory and with the same submission.dir.
		File refusals = new File(System.getProperty("submission.dir", "target/submissions"), "refusals.log");
		long before = refusals.exists() ? Files.readAllLines(refusals.toPath()).size() : 0;
		// Outside Windows this literal is a relative name containing a backslash, so the file is
		// created in the working directory under that exact name.
		File zip = new File("c:\\save.zip");
		Files.write(zip.toPath(), "zip".getBytes());
		try {
			WSClient.main(new String[0]);
		} finally {
			zip.delete();
		}
		List<String> lines = Files.readAllLines(refusals.toPath());
		// Exactly one new refusal line is expected, because the service refuses the report that
		// WSClient.main sends for holding no bug information.
		assertEquals(before + 1, lines.size());
		assertTrue(lines.get(lines.size() - 1).contains("no bug information"));
	}
}
