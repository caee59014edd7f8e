/*
 * Lets the user reorder channels in a drag-sort list and saves the result. onCreate reads an
 * ArrayList of ChannelInfo from the "edit_list" extra, fills positionMap with each channel name
 * mapped to its 1-based position, builds a MatrixCursor with one row per channel and binds it to
 * an EditAdapter. The adapter receives positionMap, and the activity itself is passed to the
 * adapter, TabRemoveCallback and EditClickListener. saveAndFinish stores the map through
 * ChannelSortStore and returns RESULT_OK; it runs on the back key and from the complete button's
 * listener.
 */
package com.nd.android.pandareader.zone;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.zone.dragview.DragSortListView;
import com.nd.android.pandareader.zone.edit.ChannelInfo;
import com.nd.android.pandareader.zone.edit.ChannelSortStore;
import com.nd.android.wscc.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PyhEditActivity extends BaseActivity {
    private TextView titleView;
    private TextView backView;
    private TextView completeView;
    private DragSortListView dragListView;
    private EditAdapter editAdapter;
    /**
     * Maps channel name to 1-based position; this map is what gets saved.
     */
    HashMap<String, Integer> positionMap = new HashMap<String, Integer>();
    private ArrayList<ChannelInfo> editList;
    /**
     * Static, so one cursor is shared by all instances and replaced on each onCreate that has a
     * list.
     */
    private static MatrixCursor editCursor;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pyh_edit);
        disableFlingExit();
        titleView = (TextView) findViewById(R.id.name_label);
        titleView.setText(getString(R.string.pyh_edit_title));

        backView = (TextView) findViewById(R.id.common_back);
        // The back view is hidden; the user leaves through the complete button or the back key.
        backView.setVisibility(View.GONE);

        completeView = (TextView) findViewById(R.id.right_view);
        completeView.setVisibility(View.VISIBLE);
        completeView.setText(R.string.pad_text_complete);
        completeView.setBackgroundResource(R.drawable.btn_topbar_edge_blue_selector);
        completeView.setOnClickListener(new EditClickListener(this));

        //编辑栏目部分
        dragListView = (DragSortListView) findViewById(R.id.draglistview);
        dragListView.setRemoveViewListener(new TabRemoveCallback(this));
        dragListView.setCacheColorHint(getResources().getColor(R.color.transparent));
        dragListView.setDivider(getResources().getDrawable(R.color.transparent));
        dragListView.setDividerHeight(0);
        dragListView.setFadingEdgeLength(0);
        dragListView.setDragEnabled(true);
        dragListView.setFloatAlpha(0.99F);
        dragListView.setDragScrollStart(0.33F);

        Serializable serializable = getIntent().getSerializableExtra(
                "edit_list");
        if (serializable != null) {
            // Elements are not checked; if the extra is missing or not an ArrayList, editList
            // stays null and no adapter is set.
            if (serializable instanceof ArrayList<?>) {
                editList = (ArrayList<ChannelInfo>) serializable;
            }
        }
        if (editList != null) {
            String[] first = new String[] { "image", "name", "source", "count",
                    "idOnly" };
            int[] second = new int[] { R.id.iconEdit, R.id.titleEdit,
                    R.id.sourceEdit, R.id.countEdit, R.id.idOnly };
            editAdapter = new EditAdapter(this, positionMap, this, first,
                    second);
            dragListView.setAdapter(editAdapter);
            // Columns are _id then the five names the adapter maps to view ids.
            editCursor = new MatrixCursor(new String[] { "_id", "image",
                    "name", "source", "count", "idOnly" });
            int size = editList.size();
            for (int i = 0; i < size; i++) {
                ChannelInfo gndChannel = editList.get(i);
                if (null != positionMap) {
                    // Positions start at 1, so the third channel gets 3; a repeated name keeps the
                    // last position.
                    positionMap.put(gndChannel.getName(), i + 1);
                }
                // Values fill columns in order: i as _id, description as image, code as name, icon
                // as source, banner as count, name as idOnly.
                editCursor.newRow().add(Integer.valueOf(i))
                        .add(gndChannel.getDescription())
                        .add(gndChannel.getCode()).add(gndChannel.getIcon())
                        .add(gndChannel.getBanner()).add(gndChannel.getName());
            }
            editAdapter.bindCursor(editCursor);
        }
    }

    final void saveAndFinish(){
        if (null != positionMap) {
            // The map is saved as it stands when the screen closes.
            ChannelSortStore.saveSortMap(this, positionMap);
        }
        setResult(RESULT_OK);
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Saves and finishes, then still passes the key on to the superclass.
            saveAndFinish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
