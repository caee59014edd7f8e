/*
 * Reads a search-filter reply into a list of filter columns, each holding its own list of
 * selectable options, followed by a tooltip string. The main record starts with the inherited
 * action fields and a column count. Each column reads a title, two mode ints, a counted run of
 * option records and a form-name string, in that order. The tooltip is the last field of the main
 * record.
 */
package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/***
 * 搜索筛选栏目数据体
 */
public class NdSearchFilterData extends SuperByteNdData {

    private static final long serialVersionUID = 1332420995282622383L;

    // 筛选指标信息
    public ArrayList<SearchFilter> searchFilters;

    // 提示文字
    public String toolTip;

    public NdSearchFilterData(byte[] byteData) {
        super(byteData);
    }

    @Override
    void parseData(byte[] byteData) {
        NetReader netReader = new NetReader(byteData);
        if (netReader.headCheck()) {
            // 数据正常
            resultState = 10000;
            int dataRecord = netReader.readInt(); // 主记录集
            if (dataRecord != 0) {
                // 有数据结果
                netReader.recordBegin(); // 主记录集开始

                actionId = netReader.readString();
                applicationId = netReader.readString();
                nextUpdateTimeSpan = netReader.readInt();

                int listCount = netReader.readInt(); // 栏目count
                // The count doubles as the initial capacity, and ArrayList throws
                // IllegalArgumentException for a negative capacity. The same holds for
                // infoListCount below.
                searchFilters = new ArrayList<SearchFilter>(listCount);
                for (int i = 0; i < listCount; i++) {
                    netReader.recordBegin();
                    SearchFilter filter = new SearchFilter();
                    filter.title = netReader.readString(); // 标题
                    // The two mode ints are mapped through NdDataConst converters, and they must
                    // be read before the option count.
                    filter.displayModel = NdDataConst.DisplayModel.toDisplayModel(netReader.readInt()); // 显示方式
                    filter.selectModel = NdDataConst.SelectModel.toSelectModel(netReader.readInt()); // 选取方式
                    int infoListCount = netReader.readInt(); // 详情集合count
                    filter.searchFilterInfos = new ArrayList<SearchFilterInfo>(infoListCount);
                    for (int j = 0; j < infoListCount; j++) {
                        netReader.recordBegin();
                        SearchFilterInfo info = new SearchFilterInfo();
                        info.name = netReader.readString();
                        info.count = netReader.readString();
                        info.href = netReader.readString();
                        filter.searchFilterInfos.add(info);
                        netReader.recordEnd();
                    }
                    // The form name arrives as a string after all option records and is converted
                    // by NdDataConst.ShowFormName into the int stored in showFormName.
                    filter.showFormName = NdDataConst.ShowFormName.toShowFormName(netReader.readString());
                    searchFilters.add(filter);
                    netReader.recordEnd();
                }
                // The tooltip follows every column record, so it is read only after the loop has
                // consumed exactly listCount columns.
                toolTip = netReader.readString();

                netReader.recordEnd(); // 主记录集结束
            }
        }
    }

    /***
     * 搜索筛选栏目数据结构
     */
    public static class SearchFilter extends Args {
        private static final long serialVersionUID = 1L;
        public String title; // 标题
        public NdDataConst.DisplayModel displayModel; // 显示方式
        public NdDataConst.SelectModel selectModel; // 选取方式
        public ArrayList<SearchFilterInfo> searchFilterInfos; // 详情集合
        public int showFormName; // 二级区域名的显示方式
    }

    public static class SearchFilterInfo extends Args {

        private static final long serialVersionUID = 1L;

        /**
         * Parsing never sets this flag, so every parsed option starts unselected.
         */
        public boolean isSelected = false; // 是否是选中值

        public String name; // 名称

        public String count; // 作品数

        public String href; // 搜索URL

        public SearchFilterInfo() {
        }

        public SearchFilterInfo(String name, String count, String href) {
            this.name = name;
            this.count = count;
            this.href = href;
        }

        @Override
        public String toString() {
            return "SearchFilterInfo [name=" + name + ", count=" + count + ", href=" + href + "]";
        }

    }

}
