/*
 * Groups the form entities shown together under one index and focused form name, and defines
 * equality by comparing their text rendering.
 */
package com.nd.android.pandareader.zone.style;

import com.nd.netprotocol.FormEntity;

import java.util.ArrayList;
import java.util.Iterator;

public final class FormGroup {
    public String focusFormName;
    public int groupIndex;
    public ArrayList<FormEntity> formList = new ArrayList<>();

    @Override // java.lang.Object
    public final boolean equals(Object o) {
        // Equal when o is this same object, or is a FormGroup whose toString output matches, so
        // two groups with the same index, focus name and entity texts compare equal.
        return (!(o != null && o == this) && !((o instanceof FormGroup) && toString().equals(((FormGroup) o).toString()))) ? false : true;
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("groupIndex: ").append(this.groupIndex).append(", focusFormName: ").append(this.focusFormName).append("\n");
        if (this.formList != null && !this.formList.isEmpty()) {
            Iterator<FormEntity> iterator = this.formList.iterator();
            while (iterator.hasNext()) {
                FormEntity item = iterator.next();
                if (item != null) {
                    // Null entries are skipped, and each entity is followed by a separator line.
                    buffer.append(item.toString()).append("\n------------");
                }
            }
        }
        return buffer.toString();
    }
}
