/*
 * Fetches one app promotion from the push server in the background and, if it is new, shows it as
 * a custom notification. fetchPushInfo parses the XML reply into the instance fields. It returns
 * true only when the id or version differs from the pair saved in the PushInfo preferences, which
 * it then overwrites. onPostExecute runs on the main thread with those fields and posts the
 * notification. Tapping it opens either a confirm dialog or a download service, depending on the
 * network type.
 */
package com.nd.android.pandareader.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.PushAppDialogActivity;
import com.nd.android.pandareader.common.PushAppDownloadService;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class PushAppTask extends AsyncTask<Object, Integer, Boolean> {
	/**
	 * These fields keep their defaults when a tag is missing or unparsable, because each tag is
	 * read in its own try block.
	 */
	private int pushId = 0;
	private int pushType = 0;
	private float pushVersion = Float.MIN_VALUE;
	private boolean pushMessageEnabled = false;
	private String title = "";
	private String description = "";
	private String url = "";
	private String iconUrl = "";
	private int iconResId = R.drawable.push_icon;
	private Context context;

	public PushAppTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final Boolean doInBackground(Object... params) {
		return this.fetchPushInfo();
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification id is offset by 5555, e.g. push id 3 gives 5558; any earlier
			// notification with that id is removed before a new one is posted.
			int notificationId = 5555 + pushId;
			notificationManager.cancel(notificationId);

			Notification notification = new Notification();
			notification.icon = iconResId;
			notification.tickerText = title;
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.app_notification_layout);
			// Falls back to the bundled push icon when iconUrl is empty or no drawable is loaded.
			Bitmap bitmap = this.getErrCodeBitmap(iconUrl);
			if (bitmap != null) {
				contentView.setImageViewBitmap(R.id.image, bitmap);
			} else {
				contentView.setImageViewResource(R.id.image, iconResId);
			}

			contentView.setTextViewText(R.id.title, title);
			contentView.setTextViewText(R.id.descript, description);
			notification.contentView = contentView;

			// Without a url nothing is posted, although the earlier notification with this id has
			// already been cancelled.
			if (!TextUtils.isEmpty(url)) {
				PendingIntent contentIntent;
				// On a mobile network the tap first shows PushAppDialogActivity with the url; on
				// other networks it starts PushAppDownloadService directly with the push id and
				// url.
				if (NetworkClients.isMobileNetwork()) {
					Intent intent = new Intent();
					ComponentName cn = new ComponentName(context.getPackageName(), PushAppDialogActivity.class.getName());
					intent.setComponent(cn);
					intent.putExtra("url", url);

					int flagUpdate = PendingIntent.FLAG_UPDATE_CURRENT;
					// Request code 0 with FLAG_UPDATE_CURRENT means a later push replaces the
					// extras of any earlier pending intent for the same component.
					contentIntent = PendingIntent.getActivity(context, 0, intent, flagUpdate);
				} else {
					Intent intent = new Intent();
					ComponentName cn = new ComponentName(context.getPackageName(), PushAppDownloadService.class.getName());
					intent.setComponent(cn);

					intent.putExtra("key_id", pushId);
					intent.putExtra("key_url", url);

					int flags = PendingIntent.FLAG_UPDATE_CURRENT;
					contentIntent = PendingIntent.getService(context, 0, intent, flags);
				}

				notification.contentIntent = contentIntent;

				notificationManager.notify(notificationId, notification);
			}
		}
	}

	private boolean fetchPushInfo() {
		SharedPreferences pref = ApplicationInit.appContext.getSharedPreferences("PushInfo",
				Context.MODE_PRIVATE);

		// The reply is read as a code element whose text is 0 on success, followed by item
		// elements with id, type, ver, pushMessage, title, des, url and icon children.
		Document document = NetworkClients.create(HttpMethod.get).requestDocument(UrlUtils.appendDefaultParams(ServerUrls.PUSH_APP_URL));
		if (document != null) {
			NodeList codeNodeList = ((Element) document.getElementsByTagName("code").item(0)).getChildNodes();
			if ((codeNodeList != null) && (codeNodeList.getLength() > 0)) {
				String code = codeNodeList.item(0).getNodeValue().trim();
				// Any code other than 0, or no item elements, leaves the method returning false.
				if ("0".equals(code)) {
					NodeList itemNodeList = document.getElementsByTagName("item");
					if ((itemNodeList != null) && (itemNodeList.getLength() > 0)) {
						// only the first item is read
						for (int i = 0; i <= 0; i++) {
							Node itemNode = itemNodeList.item(0);
							if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
								Element element = (Element) itemNode;

								try {
									// Each field takes the trimmed text of its tag's first child;
									// a missing tag or empty text throws inside the try, is
									// logged, and the field keeps its previous value.
									pushId = Integer.parseInt((((Element) element.getElementsByTagName("id").item(0)).getChildNodes()).item(0)
											.getNodeValue().trim());
								} catch (Exception e) {
									Logger.error(e);
								}

								try {
									pushType = Integer.parseInt((((Element) element.getElementsByTagName("type").item(0)).getChildNodes())
											.item(0).getNodeValue().trim());
								} catch (Exception e) {
									Logger.error(e);
								}

								try {
									pushVersion = Float.parseFloat((((Element) element.getElementsByTagName("ver").item(0)).getChildNodes())
											.item(0).getNodeValue().trim());
								} catch (Exception e) {
									Logger.error(e);
								}

								try {
									int pushMessageInt = Integer.parseInt((((Element) element.getElementsByTagName("pushMessage").item(0))
											.getChildNodes()).item(0).getNodeValue().trim());
									// Only 0 and 1 change the flag; any other number leaves it as
									// it was.
									switch (pushMessageInt) {
									case 0:
										pushMessageEnabled = false;
										break;
									case 1:
										pushMessageEnabled = true;
										break;
									default:
										break;
									}
								} catch (Exception e) {
									Logger.error(e);
								}

								try {
									title = (((Element) element.getElementsByTagName("title").item(0)).getChildNodes()).item(0).getNodeValue()
											.trim();
								} catch (Exception e) {
									Logger.error(e);
								}

								try {
									description = (((Element) element.getElementsByTagName("des").item(0)).getChildNodes()).item(0).getNodeValue()
											.trim();
								} catch (Exception e) {
									Logger.error(e);
								}

								// The url and icon reads are guarded against an empty element, so
								// those fields stay empty strings rather than failing.
								try {
									NodeList nodeList = ((Element) element.getElementsByTagName("url").item(0)).getChildNodes();
									if (nodeList.item(0) != null) {
										if (nodeList.item(0).getNodeValue() != null) {
											url = nodeList.item(0).getNodeValue().trim();
										}
									}
								} catch (Exception e) {
									Logger.error(e);
								}

								try {
									NodeList iconNodeList = element.getElementsByTagName("icon");
									if (iconNodeList != null) {
										Element e = (Element) iconNodeList.item(0);
										if (e != null) {
											NodeList iconSubNodeList = e.getChildNodes();
											if ((iconSubNodeList != null) && (iconSubNodeList.item(0) != null)) {
												if (iconSubNodeList.item(0).getNodeValue() != null) {
													iconUrl = iconSubNodeList.item(0).getNodeValue().trim();
												}
											}
										}
									}
								} catch (Exception e) {
									Logger.error(e);
								}
							}
						}

						// Example: with nothing saved, oldId is 0 and oldVer is 0. A reply with id
						// 3 and ver 1.0 differs, so both values are saved and true is returned;
						// the same reply next time returns false.
						int oldId = pref.getInt("push_id", 0);
						float oldVer = pref.getFloat("push_ver", 0);
						if ((oldId == pushId) && (oldVer == pushVersion)) {

						} else {
							// Each value is committed in its own edit, and both are written before
							// true is returned.
							pref.edit().putInt("push_id", pushId).commit();
							pref.edit().putFloat("push_ver", pushVersion).commit();

							return true;
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Loads the path through ImageLoader.loadDrawable and takes the bitmap from the
	 * BitmapDrawable; an empty path or a null drawable gives null.
	 */
	private Bitmap getErrCodeBitmap(String path) {
		if (!TextUtils.isEmpty(path)) {
			ImageLoader imageLoader = new ImageLoader();
			Drawable bitmapDraw = imageLoader.loadDrawable(null, path, 0);
			if (null != bitmapDraw) {
				return ((BitmapDrawable) bitmapDraw).getBitmap();
			}
		}

		return null;
	}
}
