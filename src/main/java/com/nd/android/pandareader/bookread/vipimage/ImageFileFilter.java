package com.nd.android.pandareader.bookread.vipimage;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileFilter;

/**
 * The pictures of a folder that the picture reader can show.
 */
final class ImageFileFilter implements FileFilter {
	final VipImage image;

	ImageFileFilter(VipImage image) {
		this.image = image;
	}

	@Override
	public final boolean accept(File file) {
		return file.isFile() && AppUtils.endsWithResourceSuffix(file.getAbsolutePath(), R.array.fileEndingImage);
	}
}
