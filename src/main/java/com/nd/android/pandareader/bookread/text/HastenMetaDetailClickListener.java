/*
 * Opens the explanation page for the hasten feature. On click it looks up the personal-data entry
 * for MetaDetail.Meta.hasten and passes it, with the activity and a null third argument, to
 * MetaDetailHelper.toMetaDeatil.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.zone.personal.MetaDetail;
import com.nd.android.pandareader.zone.personal.MetaDetailHelper;
import com.nd.netprotocol.NdPersonalData;

/**
 * 催一催说明点击监听
 */
final class HastenMetaDetailClickListener implements View.OnClickListener
{
    private final HastenActivity activity;

    HastenMetaDetailClickListener(HastenActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        NdPersonalData.Entry publicEntry = MetaDetail.getNdPersonalDataEntry(MetaDetail.Meta.hasten);
        MetaDetailHelper.toMetaDeatil(activity, publicEntry, null);
    }
}
