package com.nd.netprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nd.netprotocol.FormEntity.StyleForm4;
import com.nd.netprotocol.NdDataConst.FormStyle;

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
 * The store's answers as the app reads them: the store configuration (J1) from the bundled asset
 * and from the stand-in, a style page (J2) and its next page (J3), through NetReader and the
 * NdData parsers.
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
		assertEquals(1, bundled.frameList.size());
		assertEquals(2, bundled.frameList.get(0).frameTabList.size());
		assertEquals(500, bundled.commentMaxLength);
		assertEquals(10, bundled.rewardCoinMin);
		assertTrue(bundled.getUrlByKey("searchurl").startsWith("http://mobile.reader.example/"));
		// a seed of no lifetime: the store asks the app's host for its configuration at once
		assertEquals(0, bundled.nextUpdateTimeSpan);

		String base = StubServer.get().baseUrl();
		NdZoneConfigData fetched = new NdZoneConfigData(get(base + "Service/Api.ashx?act=1001"));
		assertEquals(base + "Service/Api.ashx?act=3001&id=home", fetched.frameList.get(0).frameTabList.get(0).href);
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
	public void storePageAndItsNextPage() throws Exception {
		String base = StubServer.get().baseUrl();
		NdStyleFormData page = new NdStyleFormData(get(base + "Service/Api.ashx?act=3001&id=home"));
		assertEquals(BaseNdData.RESULT_SUCCSSED, page.resultState);
		assertEquals("Featured", page.title);
		FormStyle[] styles = new FormStyle[page.formList.size()];
		for (int i = 0; i < styles.length; i++) {
			styles[i] = page.formList.get(i).style;
		}
		assertEquals(Arrays.asList(FormStyle.WIN_AD, FormStyle.TOP_TXT, FormStyle.WIN_MIX, FormStyle.WIN_MESSAGE, FormStyle.SIGN_IN),
				Arrays.asList(styles));
		FormEntity books = page.formList.get(2);
		assertEquals(6, books.recordCount);
		assertEquals("newbooks", books.formName);
		assertEquals("ndaction:readbyte(" + base + "Service/Api.ashx?act=3001&id=home)", books.listButtonAction);
		StyleForm4 first = (StyleForm4) books.dataItemList.get(0);
		assertEquals("Book 1", first.title);
		assertEquals(base + "img/cover.png", first.img);
		FormEntity.StyleForm12 sign = (FormEntity.StyleForm12) page.formList.get(4).dataItemList.get(0);
		assertEquals(2, sign.signItems.size());
		assertEquals("10", sign.signItems.get(1).getCoinCount);
		assertEquals("", sign.giftDetailHref);

		// a form of each style, then more mock-button and hero forms
		NdStyleFormData others = new NdStyleFormData(get(base + "Service/Api.ashx?act=3001&id=styles"));
		FormStyle[] otherStyles = new FormStyle[others.formList.size()];
		for (int i = 0; i < otherStyles.length; i++) {
			otherStyles[i] = others.formList.get(i).style;
			assertEquals(otherStyles[i], others.formList.get(i).dataItemList.get(0).getFormStyle());
		}
		assertEquals(Arrays.asList(FormStyle.values()).subList(1, 18), Arrays.asList(otherStyles).subList(0, 17));
		assertEquals(NdDataConst.MockType.TAB_HOME, ((FormEntity.StyleForm7) others.formList.get(6).dataItemList.get(0)).mockType);
		assertEquals(2, ((FormEntity.StyleForm11) others.formList.get(10).dataItemList.get(0)).childList.size());
		assertEquals("ch1", ((FormEntity.StyleForm17) others.formList.get(16).dataItemList.get(0)).chapterID);

		NdStyleFormData more = new NdStyleFormData(get(base + "Service/Api.ashx?act=3001&id=home&pi=2&ps=3"));
		assertEquals("Book 4", ((StyleForm4) more.formList.get(0).dataItemList.get(0)).title);
		assertEquals(3, more.formList.get(0).dataItemList.size());
	}

	@Test
	public void missingPageKeepsOnlyTheErrorOfTheHead() throws Exception {
		NdStyleFormData page = new NdStyleFormData(get(StubServer.get().baseUrl() + "Service/Api.ashx?act=3001&id=nothing"));
		assertEquals(BaseNdData.RESULT_COMMONERROR, page.resultState);
		assertEquals("no such page", page.errMsg);
		assertNull(page.formList);

		NdStyleFormData truncated = new NdStyleFormData(new byte[] { 0x10, 0x27 });
		assertEquals(BaseNdData.RESULT_SEVER_RESPONSE_ERROR, truncated.resultState);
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

	@Test
	public void commentsUserHeaderAndActionsOnItems() throws Exception {
		String base = StubServer.get().baseUrl();
		NdStyleFormData comments = new NdStyleFormData(get(base + "Service/Api.ashx?act=3001&id=comments"));
		FormEntity.StyleForm9 first = (FormEntity.StyleForm9) comments.formList.get(0).dataItemList.get(0);
		assertEquals("Reader A", first.userName);
		assertEquals("c1", first.commentId);
		// the reply is its own record inside the comment's record
		assertEquals(1, first.childList.size());
		assertEquals("Agreed.", first.childList.get(0).content);
		assertEquals("r1", first.childList.get(0).commentId);
		assertNull(((FormEntity.StyleForm9) comments.formList.get(0).dataItemList.get(1)).childList);
		FormEntity.StyleForm16 approvals = (FormEntity.StyleForm16) comments.formList.get(1).dataItemList.get(0);
		assertEquals(2, approvals.userItems.size());
		assertEquals("Reader B", approvals.userItems.get(1).title);

		NdStyleFormData user = new NdStyleFormData(get(base + "Service/Api.ashx?act=3001&id=user"));
		FormEntity.StyleForm10 hero = (FormEntity.StyleForm10) user.formList.get(0).dataItemList.get(0);
		assertEquals(NdDataConst.HeroAreaType.HERO, hero.heroAreaType);
		assertEquals("reader01", hero.userAccount);

		NdActionData done = new NdActionData(get(base + "Service/Api.ashx?act=3002&do=collect&book=1"));
		assertEquals(BaseNdData.RESULT_SUCCSSED, done.resultState);
		assertTrue(done.isActionNewStatus);
		assertEquals(4, done.actionNewCount);
		assertEquals("Done", done.message);

		NdSignData signed = new NdSignData(get(base + "Service/Api.ashx?act=3003"));
		assertEquals(BaseNdData.RESULT_SUCCSSED, signed.resultState);
		// an answer without the text counts as a parameter error
		NdSignData empty = new NdSignData(StoreEngine.encode(10000, "", Arrays.asList("i 1", "[", "i 0", "]"), ""));
		assertEquals(BaseNdData.RESULT_PARAMERERROR, empty.resultState);
	}
}
