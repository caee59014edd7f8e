/*
 * Declares one native export call and loads the "chm" library on first use of the class.
 */
package com.nd.chm;

import com.nd.android.pandareader.util.AppUtils;

public class ChmJNIInterface {
	public ChmJNIInterface() {
	}
    static
    {
        AppUtils.loadNativeLibrary("chm");
    }
    
	public static native boolean Export(String chmPath, String outputPath, ChmUnitInfo cui);

}
