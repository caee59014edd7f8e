/*
 * Decodes a list of frames from a NetReader stream into frameList and renders them as text; each
 * frame has a name and a list of tabs carrying title, tabId and href. parseFrameListData reads the
 * frames in stream order, pairing recordBegin and recordEnd around every frame and around every
 * tab nested inside it. toString prints the superclass text first, then each frame with its
 * indented tabs.
 */
package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

public abstract class AbstractNdFrameData extends SuperByteNdData {
    private static final long serialVersionUID = 1L;

    public ArrayList<FrameEntity> frameList;

    public AbstractNdFrameData(byte[] data) {
        super(data);
    }

    /**
     * The read order must match the stream: an int count, then per frame a string name, an int tab
     * count, and that many tabs of string title, int tabId and string href. A null reader or a
     * count of zero or less leaves frameList unchanged.
     */
    protected void parseFrameListData(NetReader nr) {
        if (nr != null) {
            int frameListSize = nr.readInt();
            if (frameListSize > 0) {
                frameList = new ArrayList<FrameEntity>();
                for (int i = 0; i < frameListSize; i++) {
                    nr.recordBegin();
                    FrameEntity frameEntity = new FrameEntity();
                    // The frame is added to the list before its fields are read, so the list holds
                    // it even while it is still being filled.
                    frameList.add(frameEntity);
                    frameEntity.frameName = nr.readString();

                    int frameTabListSize = nr.readInt();
                    // With zero tabs frameTabList stays null, and isEmpty reports such a frame as
                    // empty.
                    if (frameTabListSize > 0) {
                        frameEntity.frameTabList = new ArrayList<FrameTabEntity>();
                        for (int j = 0; j < frameTabListSize; j++) {
                            nr.recordBegin();
                            FrameTabEntity tempFrameTabEntity = new FrameTabEntity();
                            tempFrameTabEntity.title = nr.readString();
                            tempFrameTabEntity.tabId = nr.readInt();
                            tempFrameTabEntity.href = nr.readString();
                            frameEntity.frameTabList.add(tempFrameTabEntity);
                            nr.recordEnd();
                        }
                    }
                    nr.recordEnd();
                }
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        if (frameList != null) {
            int size = frameList.size();
            FrameEntity tempFrameEntity;
            for (int i = 0; i < size; i++) {
                tempFrameEntity = frameList.get(i);
                if (tempFrameEntity != null) {
                    sb.append(tempFrameEntity.toString());
                }
                // The separator goes only between frames, so three frames get two separator lines.
                if (i < size - 1) {
                    sb.append("--------\n");
                }
            }
        }
        return sb.toString();
    }

    public static class FrameEntity extends Args {
        private static final long serialVersionUID = 1L;

        public String frameName;

        public ArrayList<FrameTabEntity> frameTabList;

        @Override
        public boolean isEmpty() {
            // A frame with a name but no tabs still counts as empty.
            return frameTabList == null || frameTabList.isEmpty();
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("frameName: ").append(frameName).append(":\n");
            if (frameTabList != null) {
                for (FrameTabEntity frameTabEntity : frameTabList) {
                    // Each tab is indented two spaces; the tab's own toString already ends the
                    // line with a newline.
                    sb.append("  ").append(frameTabEntity.toString());
                }
            }
            return sb.toString();
        }
    }

    public static class FrameTabEntity extends Args {
        private static final long serialVersionUID = 1L;

        /**
         * 模块名称
         */
        public String title;

        /**
         * 标签ID
         */
        public int tabId;

        public String href;

        @Override
        public String toString() {
            return "title: " + title + ", tabId: " + tabId + ", href: " + href + "\n";
        }
    }
}
