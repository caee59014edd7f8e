/*
 * Handles the outcome of a comment action for a StyleCommentFormView. When the response carries
 * forms, each entity is added to the owner's list, the owner is refreshed, and the owner's view
 * state is reconciled with the old data. An entity led by a StyleForm11 item is held back and can
 * be handed to a BundleCallback stored as the tag of the owner's parent. A response with a null or
 * empty form list reloads the whole style layout instead, while a null response does nothing.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import com.nd.android.pandareader.common.BundleCallback;
import com.nd.android.pandareader.zone.ndaction.ReaduserdoDataListener;
import com.nd.android.pandareader.zone.style.view.EdgePosition;
import com.nd.android.pandareader.zone.style.view.StyleLayout;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.FormEntity.StyleForm;
import com.nd.netprotocol.FormEntity.StyleForm11;
import com.nd.netprotocol.NdActionData;

final class CommentActionCallback implements ReaduserdoDataListener
{
    final StyleCommentFormView owner;

    CommentActionCallback(StyleCommentFormView styleCommentFormView)
    {
        this.owner = styleCommentFormView;
    }

    @Override
    public void onNewStatus(NdActionData data)
    {
        if (data != null)
            if ((data.formList != null) && (!data.formList.isEmpty()))
            {
                FormEntity oldFormEntity = null;
                StyleForm oldStyleForm = null;
                // The value -1 marks that the owner held no FormEntity before this response.
                int oldRecordCount = -1;
                Object oldData = owner.getData();
                if ((oldData != null) && ((oldData instanceof FormEntity)))
                {
                    oldFormEntity = (FormEntity)oldData;
                    oldRecordCount = oldFormEntity.recordCount;
                    // An old entity that reports zero records but holds exactly one item has that
                    // item remembered, so it can be dropped once real records arrive.
                    if ((oldRecordCount == 0) && (oldFormEntity.dataItemList != null) && (1 == oldFormEntity.dataItemList.size())) {
                        oldStyleForm = oldFormEntity.dataItemList.get(0);
                    }
                }
                final int size = data.formList.size();
                int recordCount = -1;
                FormEntity formEntity = null;
                // entities not led by a StyleForm11 item are appended; the last StyleForm11 one is kept for the callback
                for (int index = size - 1; index >= 0; index--)
                {
                    FormEntity entity = data.formList.get(index);
                    if (recordCount == -1)
                        recordCount = entity.recordCount;
                    StyleForm item;
                    if ((entity.dataItemList == null) || (entity.dataItemList.isEmpty()) || ((item = entity.dataItemList.get(0)) == null) || (!(item instanceof StyleForm11)))
                    {
                        owner.appendEntity(entity, EdgePosition.FRIST, true);
                    }
                    else
                    {
                        formEntity = entity;
                    }
                }
                // This step runs only on the switch from zero old records to a positive new count.
                // The single remembered item is removed and the container's views are cleared, so
                // that refresh() rebuilds the view without it.
                if((oldRecordCount == 0) && (recordCount > 0) && (oldFormEntity != null) && (oldFormEntity.dataItemList != null) && (oldStyleForm != null))
                {
                    oldFormEntity.dataItemList.remove(oldStyleForm);
                    if (owner.container != null) owner.container.removeAllViews();
                }
                owner.refresh();
                // The held-back entity is passed on only for a new status, a commentType of 5, and
                // when some entity was led by a StyleForm11.
                if((data.isActionNewStatus) && (5 == owner.commentType) && (formEntity != null))
                {
                    ViewParent viewParent = owner.getParent();
                    if(viewParent != null && (viewParent instanceof View))
                    {
                        Object object = ((View)viewParent).getTag();
                        if ((object != null) && ((object instanceof BundleCallback)))
                        {
                            Bundle bundle = new Bundle();
                            // The receiver reads the entity back under this key.
                            bundle.putSerializable("call_back_form_entity", formEntity);
                            ((BundleCallback)object).call(bundle);
                        }
                    }
                }
            }
            else
            {
                StyleLayout refreshLayout = owner.getStyleLayout();
                if (refreshLayout != null)
                {
                    refreshLayout.reload(true, true);
                }
            }
    }

    @Override
    public void onOldStatus(NdActionData data)
    {
    }
}
