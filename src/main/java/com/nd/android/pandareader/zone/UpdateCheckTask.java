/*
 * Runs one configuration check on a worker thread. It fetches the resource configuration document,
 * then for each item either starts the app update check (id 3) or stores the hot word refresh
 * settings (id 4). ZoneManager.lock guards the run: a call that finds the lock held returns at
 * once, and once taken the lock is released in finally.
 */
package com.nd.android.pandareader.zone;

import android.os.Looper;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.zone.thirdpart.HotWordManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.XmlUtils;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class UpdateCheckTask implements Runnable {
	final ZoneManager scheduler;

	UpdateCheckTask(ZoneManager scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public final void run() {

		try {
			// Looper.prepare lets code on this thread create Handlers; a second call on the same
			// thread throws, and that is logged and ignored.
			Looper.prepare();
		} catch (Exception e) {
			Logger.error(e);
		}

		if (ZoneManager.lock.isLocked()) {
			return;
		}
		ZoneManager.lock.lock();
		try {
			Document mDocument = NetworkClients.create(HttpMethod.get).requestDocument(UrlUtils.appendDefaultParams(ServerUrls.resourceConfigQt2000Url));
			// The flag is cleared and the check time marked before the response is validated, so a
			// failed or empty response still counts as a check; whether the update check was due
			// is taken first.
			boolean updateDue = UpdateChecker.shouldCheckUpdate();
			// shouldCheckUpdate returns false whenever loadSplash is false, which is why it is
			// read before loadSplash is cleared.
			ApplicationInit.loadSplash = false;
			// 保存最后检测时间
			HotWordManager.markUpdated();
			
			Element root;
			// Any result code other than "0" ends the run, after the check time has already been
			// marked.
			if (mDocument == null
					|| (root = mDocument.getDocumentElement()) == null
					|| !"0".equals(XmlUtils.getElementTextByPath(root, "resultState/code"))) {
				
				return;
			}
			Element data = XmlUtils.selectElement(root, "data");
			if (data == null) {
				return;
			}
			List<Element> resultList = XmlUtils.selectElements(data, "item");
			if (resultList == null || resultList.size() <= 0) {
				return;
			}
			for (Element item : resultList) {
				if (item == null) {
					continue;
				}
				String id = XmlUtils.getElementTextByPath(item, "id");

				// 检测app更新
				if ("3".equals(id) && updateDue) {
					// loadSplash is set back to true because UpdateChecker.run returns at once
					// while it is false; the document already fetched is passed so it is not
					// requested again.
					try {
						// 如果是版本更新,则启动线程
						ApplicationInit.loadSplash = true;
						new UpdateChecker(mDocument).start();
					} catch (Exception e) {
						Logger.error(e);
					}
					continue;

				}

				// 检测热词
				if ("4".equals(id) && HotWordManager.isUpdateDue()) { 
					// The hour comes from the data element, not the item, and stays null when the
					// attribute is empty.
					String hour = null;
					if (!TextUtils.isEmpty(data.getAttribute("hour"))) {
						hour = data.getAttribute("hour");
					}
					// ver falls back to 1.0 when the item's text does not parse as a float.
					float ver = 1.0f;
					try {
						ver = Float.parseFloat(XmlUtils.getElementTextByPath(item, "ver"));
					} catch (Exception e) {
						Logger.error(e);
					}

					HotWordManager.saveRefreshConfig(hour, ver);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			ZoneManager.lock.unlock();
		}
	}
}
