/*
 * Loads the scale bar images when constructed: nodes holds the left, middle and right node images
 * at indexes 0, 1 and 2, and line holds the line image.
 */
package com.nd.android.pandareader.common.view;

import com.nd.android.wscc.R;

public final class ScaleSkin {
    public ScaleNode[] nodes = new ScaleNode[3];
    public ScaleNode line = new ScaleNode(R.drawable.scale_line);

    public ScaleSkin() {
        this.nodes[0] = new ScaleNode(R.drawable.scale_node_left);
        this.nodes[1] = new ScaleNode(R.drawable.scale_node_middle);
        this.nodes[2] = new ScaleNode(R.drawable.scale_node_right);
    }
}
