/*
 * Loads a Typeface from a font file and returns null when the file is missing or cannot be parsed.
 * Calling enableErrorHint beforehand makes a parse failure also show a short toast that names the
 * file.
 */
package com.nd.android.pandareaderlib.typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Toast;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.io.File;

public final class TypefaceLoader
{
    private Context context;
    private int hintResId;

    public TypefaceLoader(Context context)
    {
        this.context = context;
    }

    public final void enableErrorHint()
    {
        // Until this runs hintResId is 0, so failures are only logged.
        this.hintResId = R.string.hint_typeface_error;
    }

    public final Typeface loadTypeface(File file)
    {
        Typeface typeface = null;
        // A null or missing file skips loading and returns null, with no toast or log.
        if ((file != null) && (file.exists()))
        {
            try
            {
                typeface = Typeface.createFromFile(file);
            }
            catch (Exception exception)
            {
                // The hint string takes the file name as its format argument.
                if (this.hintResId != 0)
                    Toast.makeText(this.context, this.context.getString(this.hintResId, new Object[] { file.getName() }), Toast.LENGTH_SHORT).show();
                Logger.error(exception);
            }
        }
        return typeface;
    }
}
