/*
 * Routing activity that shows a loading indicator, works out which magazine or book resource the
 * intent refers to, and either starts the matching reader activity or hands a download to
 * MagazineDispatchActivityHandler. Resources are described by a ResourceTag whose type selects the
 * route: 1 is a local ndb file whose header is read to pick the reader, 101 to 103 open a reader
 * directly, and 201 to 203 start a download. The activity stays open only while a handler exists;
 * otherwise it dismisses the indicator and finishes at the end of onCreate.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.nd.android.pandareader.bookread.ndb.bookinfo.BookInfo;
import com.nd.android.pandareader.bookread.ndb.magazinedownload.MagazinePageLoader;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.LoadingIndicator;
import com.nd.android.pandareaderlib.io.LittleEndianFileReader;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.pandareaderlib.parser.ndb.ResourceTag;
import com.nd.android.wscc.R;

import java.io.File;

public class MagazineDispatchActivity extends Activity
{

	LoadingIndicator loadingDialog;

	private String primevalUrl;

	/**
	 * Set only on the download paths; whether it is set at the end of onCreate decides if this
	 * activity keeps running.
	 */
	private MagazinePageLoader handler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			loadingDialog = new LoadingIndicator(this).setModal(false);
			loadingDialog.showIndicator(0);

			Intent mIntent = getIntent();
			primevalUrl = mIntent.getStringExtra("key_primeval_url");
			BookInfo bookInfo = (BookInfo) mIntent.getSerializableExtra("magazine");
			// A BookInfo extra takes priority over any path-based extras.
			if (null != bookInfo)
			{
				// The id is read from the title with a default of 0; a result of 0 or less makes
				// it fall back to the author field.
				int magazineId = AppUtils.getIntValue(bookInfo.getTitle(), 0);
				if (magazineId <= 0)
				{
					magazineId = AppUtils.getIntValue(bookInfo.getAuthor(), 0);
				}
				int typeCode = bookInfo.getPageMode();
				handler = new MagazineDispatchActivityHandler(this);
				handler.setActionUrl(primevalUrl);
				handler.setBookUrl(bookInfo.getChapterUrl());
				handler.setBookUrl(bookInfo.getChapterUrl());
				String downloadPath = bookInfo.getAvailableSource();
				handler.setTag(downloadPath);
				// The resource tag combines type, id and download path; its value becomes the
				// handler's entity id.
				ResourceTag resourceTag = new ResourceTag(ResourceTag.typeCodeOf(typeCode), magazineId, downloadPath);
				handler.setEntityId(String.valueOf(resourceTag.getValue()));
				handler.startDownloadDelayed(magazineId, typeCode, 100);
			}
			else
			{
				Intent intent = getIntent();
				String path = null;

				// 根据bookId获得路径
				String bookId = intent.getStringExtra("bookId");
				if (StringUtils.isEmpty(bookId))
				{
					path = intent.getData() == null ? null : intent.getData().getPath();
				}
				else
				{
					path = EzineDatabase.getBookByCondition(this, bookId).getCategory();
				}
				if (StringUtils.isEmpty(path))
				{
					path = intent.getStringExtra("ndbtype1filepath");
				}

				if (StringUtils.isEmpty(path))
				{
					path = intent.getStringExtra("absolutePath");
				}

				ResourceTag resourceTag = new ResourceTag(path);
				int resourceType = resourceTag.getType();
				// A type of 0 is treated as unparseable: the path is logged and a parse-error
				// toast is shown.
				if (0 != resourceType)
				{
					Intent readintent = null;
					switch (resourceType)
					{
					case 1:
					{
						File magazine = new File(resourceTag.getPayload());
						LittleEndianFileReader rd = LittleEndianFileReader.open(magazine.getAbsolutePath());
						int type;
						try
						{
							// The book type read from the file header picks the reader: 1
							// NdbType1Activity, 2 ComicActivity, 3 MagazineActivity; any other
							// value is reported as a format error.
							type = NdbBook.readBookType(rd);
							readintent = new Intent(getIntent());
							switch (type)
							{
							case 1:
								readintent.setClass(getBaseContext(), NdbType1Activity.class);
								readintent.putExtra("ndbtype1filepath", magazine.getAbsolutePath());
								readintent.putExtra("from", "FileBrowser");
							break;
							case 2:
								// Comics always resume from the saved history offset for this
								// path, if there is one; a database failure is logged and the
								// comic opens without it.
								int sectOffset = -1;
								FavoriteDatabase history = new FavoriteDatabase();
								try
								{
									history.openDatabase();
									HistoryItem item = history.getHistoryByPath(magazine.getAbsolutePath());
									if (null != item)
									{
										sectOffset = item.getSectOffset();
										readintent.putExtra("sectOffset", sectOffset);
									}
								}
								catch (Exception e)
								{
									Logger.error(e);
								}
								finally
								{
									history.close();
								}
								readintent.setClass(getBaseContext(), ComicActivity.class);
								readintent.setData(Uri.fromFile(magazine));
								break;
							case 3:
								// Magazines prefer a sectOffset extra; -1 means none was passed,
								// so the history database is consulted instead.
								sectOffset = getIntent().getIntExtra("sectOffset", -1);
								if (sectOffset == -1)
								{
									history = new FavoriteDatabase();
									try
									{
										history.openDatabase();
										HistoryItem item = history.getHistoryByPath(magazine.getAbsolutePath());
										if (null != item)
										{
											sectOffset = item.getSectOffset();
											readintent.putExtra("sectOffset", sectOffset);
										}
									}
									catch (Exception e)
									{
										Logger.error(e);
									}
									finally
									{
										try
										{
											history.close();
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
									}
								}
								else
								{
									readintent.putExtra("sectOffset", sectOffset);
								}

								readintent.setClass(getBaseContext(), MagazineActivity.class);
								readintent.setDataAndType(Uri.fromFile(magazine), "nd.android.file/ndb");
							break;
							default:
								Toast.makeText(this, R.string.fileFormatError, Toast.LENGTH_LONG).show();
								readintent = null;
							}
							if (null != readintent)
							{
								startActivity(readintent);
								// Cleared after starting so the shared startActivity below does
								// not launch the reader a second time.
								readintent = null;
							}
						}
						catch (Exception e)
						{
							// Any failure reading the header or building the intent shows a format
							// error and starts nothing.
							Toast.makeText(this, R.string.fileFormatError, Toast.LENGTH_LONG).show();
							readintent = null;
						}
						finally
						{
							try
							{
								rd.close();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
					break;
					case 101:
						readintent = new Intent();
						readintent.setClass(getBaseContext(), NdbType1Activity.class);
						readintent.putExtra("ndbtype1filepath", resourceTag.getPayload());
					break;
					case 102:
						readintent = new Intent();
						readintent.setClass(getBaseContext(), ComicActivity.class);
						readintent.setData(Uri.fromFile(new File(resourceTag.getPayload())));
					break;
					case 103:
						readintent = new Intent();
						readintent.setClass(getBaseContext(), MagazineActivity.class);
						readintent.setDataAndType(Uri.fromFile(new File(resourceTag.getPayload())), "nd.android.file/ndb");
					break;

					case 201:
					case 202:
					case 203:
						handler = new MagazineDispatchActivityHandler(this);
						handler.setEntityId(String.valueOf(resourceTag.getValue()));
						handler.setActionUrl(primevalUrl);
						// For download tags the id and kind come from the tag itself instead of
						// from a BookInfo.
						handler.startDownloadDelayed(resourceTag.getValue(), resourceTag.getKind(), 100);
					break;
					}
					if (null != readintent)
					{
						startActivity(readintent);
					}
				}
				else
				{
					Logger.error(path);
					Toast.makeText(this, R.string.parse_error, Toast.LENGTH_SHORT).show();
				}
			}
		}
		catch (Throwable tr)
		{
			Logger.error(tr);
			loadingDialog.dismiss();
			finish();
		}
		// Without a download in progress the screen has nothing to wait for, so it closes right
		// after launching or reporting.
		if (null == handler)
		{
			loadingDialog.dismiss();
			finish();
		}
	}
}
