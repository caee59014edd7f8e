/*
 * Builds a tip for the chosen TipType; setType returns the factory for chaining, as in new
 * TipFactory(ctx).setType(TipType.SMS).create(). Each create call returns a new instance, or null
 * when the context or type is null or the type is NONE.
 */
package com.nd.android.pandareader.h;

import android.content.Context;

public final class TipFactory {
    private Context context;
    private TipType type;
    
    public TipFactory(Context context) {
        this.context = context;
    }

    public TipFactory setType(TipType type) {
        this.type = type;
        return this;
    }

    public Tip create() {
        if (context != null && type != null) {
            switch (type) {
            case SMS:
                return new SmsTip(context);

            case LOCATION:
                return new LocationTip(context);

            case NECESSARY:
                return new NecessaryTip(context);
                
            case POWER:
                return new PowerTip(context);

            case NONE:
            default:
                break;
            }
        }
        return null;
    }

}
