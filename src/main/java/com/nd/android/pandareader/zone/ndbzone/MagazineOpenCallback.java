/*
 * Callback that receives a parsed page layer, resets the activity's view and shows the layer with
 * the animation the activity picks for it. A null layer is ignored. An IOException shows a
 * file-missing toast, and any other exception shows a format-error toast; both are logged.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.widget.Toast;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.parser.ndb.Callback;
import com.nd.android.pandareaderlib.parser.ndb.layer.Layer;
import com.nd.android.wscc.R;

import java.io.IOException;

final class MagazineOpenCallback extends Callback {
	final MagazineOnlineActivity activity;


	MagazineOpenCallback(MagazineOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object result) {
		Layer layer = (Layer)result;
		if (layer != null) {
			activity.resetView();
			try {
				activity.showPageLayer(layer,
						activity.getAnimationFor(layer));
				return;
			} catch (IOException ioe) {
				Toast.makeText(activity.getApplicationContext(), R.string.file_not_exist, 
						Toast.LENGTH_SHORT).show();
				Logger.error(ioe);
				return;
			} catch (Exception ex) {
				Toast.makeText(activity.getApplicationContext(), R.string.fileFormatError,
						Toast.LENGTH_SHORT).show();
				Logger.error(ex);
			}
		}
	}
}
