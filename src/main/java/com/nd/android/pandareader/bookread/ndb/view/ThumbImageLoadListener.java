/*
 * Callback that casts a successful result to a ContainerNode and hands it to the thumbnail view's
 * postData; a result of any other type fails the cast.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import com.nd.android.pandareaderlib.parser.ndb.Callback;
import com.nd.android.pandareaderlib.parser.ndb.layer.ContainerNode;

final class ThumbImageLoadListener extends Callback {

	ThumbImageLoadListener(ThumbImageView imageview) {
		thumbView = imageview;
	}

	@Override
	public final void onSuccess(Object obj) {
		ContainerNode containernode = (ContainerNode) obj;
		thumbView.postData(containernode);
	}

	final ThumbImageView thumbView;
}
