/*
 * Fills a typeface list row from a TypefaceEntity. The name shows as text in its own typeface, or,
 * for purchase state 2, as a preview image cached on storage. A missing preview is fetched by
 * PreviewDownloadThread and shown by ImageLoadHandler. The size, price and right-hand controls
 * then follow the entity's state and purchase state. The progress panel comes from
 * bindInstallProgress. All adapters share one instance.
 */
package com.nd.android.pandareader.setting.color;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;

/**
 * Binds typeface entities to their list item views.
 */
public class TypefaceViewBinder {
	private static TypefaceViewBinder instance;
	private int densityDpi;

	private TypefaceViewBinder() {
		densityDpi = ApplicationInit.appContext.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * Creates the shared instance on the first call, reading the display density from the
	 * application context at that time.
	 */
	public static TypefaceViewBinder getInstance() {
		if (instance == null) {
			synchronized (TypefaceViewBinder.class) {
				if (instance == null) {
					instance = new TypefaceViewBinder();
				}
			}
		}

		return instance;
	}

	/**
	 * Fills a list item view from the given entity.
	 */
	public final void bindView(final View view, TypefaceEntity entity, View.OnClickListener onClickListener) {

			// A null entity leaves the view as it was.
			if (entity != null) {
				TextView textView = ((TextView) view.findViewById(R.id.typeface_name));
				final ImageView imageView = ((ImageView) view.findViewById(R.id.typeface_name_image));
				if(entity.getPurchaseState() != 2){
			        imageView.setVisibility(View.GONE);
			        textView.setVisibility(View.VISIBLE);

					textView.setText(entity.getTitle());
					Typeface typeface = null;
					if (entity != null) {
						// Only purchase state 1 loads a typeface here. Any other state passes
						// null, which resets a recycled row to the default typeface.
						switch (entity.getPurchaseState()) {
						case 1:
							typeface = TypefaceManager.loadTypeface(entity.getTitle());
							break;
						case 2:
							typeface = TypefaceManager.loadTypeface(entity.getTitle());
							break;
						default:
							break;
						}

					}
			        textView.setTypeface(typeface);
				} else {
					String strFilePath = StorageUtils.resolvePathWithSize("/temp/font/list/" + entity.getTitle() + ".png", 20971520L);
					File imgFile = new File(strFilePath);
					// a cached preview image is reused for up to three days
					if(imgFile.exists() && imgFile.isFile() && imgFile.length() > 0 && (System.currentTimeMillis() - imgFile.lastModified()) <= 3 * 24 * 60 * 60 * 1000){
                        textView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        BitmapDrawable drawable = new BitmapDrawable(imgFile.getAbsolutePath());
                        drawable.setTargetDensity(ApplicationInit.appContext.getResources().getDisplayMetrics());
                        ScreenSize size = BitmapUtils.getImageSize(imgFile.getAbsolutePath());
                        imageView.getLayoutParams().width = AppUtils.dpToPixels(size.width);
                        imageView.getLayoutParams().height = AppUtils.dpToPixels(size.height);
                        imageView.setImageDrawable(drawable);
                    } else{
						// A stale or empty preview is removed before a new fetch. If a directory
						// holds the path, its direct children are deleted first so the directory
						// itself can be removed.
						if (imgFile.isDirectory()) {
							File[] files = imgFile.listFiles();
							for (int i = 0; i < files.length; i++) {
								files[i].delete();
							}
							imgFile.delete();
						} else if (imgFile.isFile()) {
							imgFile.delete();
						}
				        imageView.setVisibility(View.GONE);
				        textView.setVisibility(View.VISIBLE);

				        textView.setText(entity.getTitle());
						// The title text stays visible while the fetch runs. A new thread starts
						// on every bind that finds no fresh file.
						PreviewDownloadThread imgthread = new PreviewDownloadThread(this, entity, strFilePath, new ImageLoadHandler(this, imgFile, textView, imageView), imgFile);
						imgthread.start();
					}
				}

				textView = ((TextView) view.findViewById(R.id.typeface_size));
				int priceType = entity.getState();
				// The size text is hidden only when the state is 1 and purchase state is not 2.
				if (entity.getPurchaseState() == 2 && priceType == 1 || priceType != 1) {
	                String text = entity.getFileUrl();
	                if (!TextUtils.isEmpty(text)) {
	                    textView.setVisibility(View.VISIBLE);
					    textView.setText(ApplicationInit.appContext.getString(R.string.typeface_size, text));
	                } else {
	                    textView.setVisibility(View.GONE);
	                }
				} else {
					textView.setVisibility(View.GONE);
				}

				textView = ((TextView) view.findViewById(R.id.typeface_other));
				TextView priceTV = ((TextView) view.findViewById(R.id.typeface_price));
				View priceImage = view.findViewById(R.id.img_panda_coin);

				priceType = entity.getState();
				// For purchase state 2 with state 1, the price text is shown but empty. State with
				// bit 4 set, or plain state 1, hides both the price and the coin icon. Any other
				// state shows the coin and the price. Example: state 5 has bit 4 set, so its price
				// is hidden.
				if (entity.getPurchaseState() == 2 && priceType == 1) {
					priceImage.setVisibility(View.GONE);
					priceTV.setVisibility(View.VISIBLE);
					priceTV.setText("");
					textView.setText("");

				} else if ((priceType & 4) == 4) {
					priceImage.setVisibility(View.GONE);
					priceTV.setVisibility(View.GONE);
					textView.setText("");
				} else if (priceType == 1) {
					priceImage.setVisibility(View.GONE);
					priceTV.setVisibility(View.GONE);
					textView.setText("");
				} else {
			        priceImage.setVisibility(View.VISIBLE);
					priceTV.setVisibility(View.VISIBLE);
					priceTV.setText(entity.getPrice());
					textView.setText("");
				}

				RadioButton radioButton = ((RadioButton) view.findViewById(R.id.btn_typeface_use_radio));
				radioButton.setOnClickListener(onClickListener);
				radioButton.setTag(entity);
			    SkinManager.getInstance().bindTouchEffect(radioButton, false);

				Button button = ((Button) view.findViewById(R.id.btn_typeface_install));
				button.setOnClickListener(onClickListener);
				button.setTag(entity);
			    SkinManager.getInstance().bindTouchEffect(button, false);

				ReaderSettings settings = ReaderSettings.getInstance();
				radioButton.setVisibility(View.VISIBLE);
				if ( entity.getTitle().equals(settings.getTypefaceName()) ) {
					radioButton.setChecked(true);
				} else {
					radioButton.setChecked(false);
				}

				LinearLayout panel = (LinearLayout) view.findViewById(R.id.panel_right);
				panel.setTag(entity);
				// The panel's listener is removed on every bind. A recycled row gets it back only
				// in the plain state 1 branch.
				panel.setOnClickListener(null);

				int state = entity.getState();
				// Plain state 1 shows the use radio and makes the panel clickable. Every other
				// case hides the radio and shows the progress panel when bindInstallProgress
				// accepts the entity; otherwise it shows the install button.
				if (entity.getPurchaseState() == 2 && state == 1) {
					if ( !bindInstallProgress(view, entity, onClickListener) ) {
						button.setVisibility(View.VISIBLE);
						view.findViewById(R.id.panel_pgb).setVisibility(View.GONE);
					}
					radioButton.setVisibility(View.GONE);
				} else if ((state & 4) == 4) {
					if ( !bindInstallProgress(view, entity, onClickListener) ) {
						button.setVisibility(View.VISIBLE);
						view.findViewById(R.id.panel_pgb).setVisibility(View.GONE);
					}
					radioButton.setVisibility(View.GONE);

				} else if (state == 1) {
					button.setVisibility(View.GONE);
					radioButton.setVisibility(View.VISIBLE);
					view.findViewById(R.id.panel_pgb).setVisibility(View.GONE);

					if ( entity.getTitle().equals(settings.getTypefaceName()) ) {
						radioButton.setChecked(true);
					} else {
						radioButton.setChecked(false);
					}
					panel.setOnClickListener(onClickListener);
				} else {
					if ( !bindInstallProgress(view, entity, onClickListener) ) {
						button.setVisibility(View.VISIBLE);
						view.findViewById(R.id.panel_pgb).setVisibility(View.GONE);
					}
					radioButton.setVisibility(View.GONE);
				}
			}
	}

	/**
	 * Hides the progress panel first, then shows it in place of the install and use controls when
	 * the sort order is neither -1 nor 2. It returns true only in that case.
	 */
	private static boolean bindInstallProgress(View view, TypefaceEntity entity, View.OnClickListener onClickListener) {
		boolean isOK = false;

		view.findViewById(R.id.panel_pgb).setVisibility(View.GONE);
		// Example: sort order 0, as set by TypefaceDownloadListener, shows the bar at the stored
		// level. A sort order of 2 or -1 leaves the caller to show the install button.
		if (entity.getSortOrder() != -1 && entity.getSortOrder() != 2 && entity.getSortOrder() != -1) {
			view.findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
			view.findViewById(R.id.panel_pgb).setOnClickListener(onClickListener);
			view.findViewById(R.id.panel_pgb).setTag(entity);
			view.findViewById(R.id.btn_typeface_install).setVisibility(View.GONE);
			view.findViewById(R.id.btn_typeface_use_radio).setVisibility(View.GONE);
			ProgressBar pgb = (ProgressBar)view.findViewById(R.id.typeface_install_pgb);
		    SkinManager.getInstance().applyTouchEffect(pgb, false);
			pgb.setProgress(entity.getLevel());

			// When no user is logged in, the price, the coin icon and the other text are also
			// cleared.
			if (!SessionManager.isLoggedIn()) {
				view.findViewById(R.id.typeface_price).setVisibility(View.GONE);
				view.findViewById(R.id.img_panda_coin).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.typeface_other)).setText("");
			}

			isOK = true;
		}

		return isOK;
	}
}
