package com.nd.netprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import stubserver.AppHost;
import stubserver.StubServer;
import stubserver.endpoints.StoreEngine;

/**
 * The rules of the store's answers that the jobs rest on, through NetReader and the NdData parsers:
 * the store configuration from the bundled asset and from the stand-in, an error answer, and a
 * record with fields this version does not read.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StorePagesProtocolTest {

	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
		RuntimeEnvironment.getApplication();
	}

	private static byte[] get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getInputStream()) {
			return StubServer.readAll(in);
		}
	}

	@Test
	public void storeConfigurationFromTheAssetThenFromTheStandIn() throws Exception {
		NdZoneConfigData bundled = new NdZoneConfigData(Files.readAllBytes(new File("src/main/assets/zone.cfg").toPath()));
		assertEquals(BaseNdData.RESULT_SUCCSSED, bundled.resultState);
		assertEquals(NdDataConst.ClientFrameType.CLIENT, bundled.clientFrameType);
		assertEquals(2, bundled.frameList.get(0).frameTabList.size());
		assertTrue(bundled.getUrlByKey("searchurl").startsWith("http://mobile.reader.example/"));
		// a seed of no lifetime: the store asks the app's host for its configuration at once
		assertEquals(0, bundled.nextUpdateTimeSpan);

		String base = StubServer.get().baseUrl();
		NdZoneConfigData fetched = new NdZoneConfigData(get(base + "Service/Api.ashx?act=1001"));
		// a mark in the second block of pairs, after the frame list, is read as well
		assertEquals(base + "Service/ChapterPush.ashx", fetched.getUrlByKey("pandaandroidpushurl"));
		// the commas and spaces after the mark go with it
		assertEquals(base + "Service/Api.ashx?act=3001&id=homex", fetched.replaceMark("{HOME}, , x"));

		// a configuration that asks for the web store is read as such
		java.util.List<String> lines = new java.util.ArrayList<String>(
				Files.readAllLines(new File("stubs/data/store-engine/zone_config.txt").toPath()));
		lines.set(lines.indexOf("# clientFrameType: 0 native style pages") + 1, "i 1");
		assertEquals(NdDataConst.ClientFrameType.WEB, new NdZoneConfigData(StoreEngine.encode(10000, "", lines, base)).clientFrameType);
	}

	@Test
	public void missingPageKeepsOnlyTheErrorOfTheHead() throws Exception {
		NdStyleFormData page = new NdStyleFormData(get(StubServer.get().baseUrl() + "Service/Api.ashx?act=3001&id=nothing"));
		assertEquals(BaseNdData.RESULT_COMMONERROR, page.resultState);
		assertEquals("no such page", page.errMsg);
		assertNull(page.formList);

		NdStyleFormData truncated = new NdStyleFormData(new byte[] { 0x10, 0x27 });
		assertEquals(BaseNdData.RESULT_SEVER_RESPONSE_ERROR, truncated.resultState);
		// a sign-in answer without the text counts as a parameter error
		NdSignData empty = new NdSignData(StoreEngine.encode(10000, "", Arrays.asList("i 1", "[", "i 0", "]"), ""));
		assertEquals(BaseNdData.RESULT_PARAMERERROR, empty.resultState);
	}

	@Test
	public void fieldsTheParserDoesNotKnowAreSkippedWithTheirRecord() {
		// an ad item carrying two fields more than this version reads, then the form's trailing fields
		byte[] data = StoreEngine.encode(10000, "", Arrays.asList("i 1", "[", "s a", "s b", "i 0", "s t", "i 0", "s f", "i 1",
				"[", "i 1", "s caption", "s", "i 1", "s", "s", "s", "l 1", "i 1", "i 0", "i 1",
				"[", "s Ad", "s img", "s href", "i 5", "i 1", "s ad1", "s unknown", "i 42", "]",
				"i 1", "[", "s reserved", "]", "i 30", "s next", "s ads", "s", "s", "]", "s ads", "]"), "");
		NdStyleFormData page = new NdStyleFormData(data);
		FormEntity ads = page.formList.get(0);
		FormEntity.StyleForm1 ad = (FormEntity.StyleForm1) ads.dataItemList.get(0);
		assertEquals("ad1", ad.id);
		assertTrue(ad.canNotChange);
		assertEquals(30, ads.formNextUpdateTimeSpan);
		assertEquals("ads", ads.formName);
		assertEquals("ads", page.focusFormName);
	}
}
