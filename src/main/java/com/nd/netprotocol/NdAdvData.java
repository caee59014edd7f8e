/*
 * Decodes an ad response into two lists: timed ad items, and root items with id, links, titles,
 * version, state and style font. parseData reads the action id, application id and refresh
 * interval, then the ad items under their own count, then the root items under a second count.
 * Each item sits inside its own record. getTime turns ad times into epoch milliseconds, and
 * getDuration turns the display length into capped milliseconds.
 */
package com.nd.netprotocol;

import android.text.TextUtils;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.netprotocol.netreader.NetReader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 
 * 广告
 * 
 * 
 */
public class NdAdvData extends SuperByteNdData {
	
	private static final long serialVersionUID = 1L;
	
    /**
     * needDownLoad is not set by parseData and stays false after parsing.
     */
    public static class RootInfo extends Args{
        
        private static final long serialVersionUID = 1L;
        
        public int  id;
        public String imgSrc;
        public String href;
        public String title;
        public String name;
        public String actionHref;
        public String version;
        public int state;
        public String styleFont;
        public boolean needDownLoad;
        
        @Override
        public String toString() {
            return "RootInfo [id="+id+",imgSrc="+imgSrc+",href="+href+",title="+title+",name="+name+",actionHref="+actionHref+",version="+version+",state="+state+",styleFont="+styleFont+"]";
        }
    }
    
    /**
     * 广告条目
     */
    public static class AdvInfo extends Args{
		private static final long serialVersionUID = 1L;
		
		public String imgSrc;
    	public long beginTime;
    	public long endTime;
    	public long duration;
    	public String href;
    	
    	@Override
    	public String toString() {
    		return "AdvInfo [imgSrc=" + imgSrc + ", beginTime=" + beginTime
    				+ ", endTime=" + endTime + ", duration=" + duration
    				+ ", href=" + href + "]";
    	}
    	
    }
    
    /**
     * 数据列表
     */
    public ArrayList<AdvInfo> dataList;
    
    public ArrayList<RootInfo> rootDataList;

    public NdAdvData(byte[] pbData) {
        super(pbData);
    }

    @Override
    void parseData(byte[] pbData) {
        NetReader reader = new NetReader(pbData);
        if (reader.headCheck()) {
            resultState = reader.getResult();
        } else {
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
            return;
        }

        // A zero item count returns with both lists still null.
        int count = reader.readInt(); // item个数
        if (count == 0) {
            // 结果列表为空
            return;
        }

        reader.recordBegin(); // 占位
        actionId = reader.readString(); //活动(功能)ID
        applicationId = reader.readString(); //应用ID
        nextUpdateTimeSpan = reader.readInt(); //数据更新间隔(sec)

        dataList = new ArrayList<AdvInfo>();
        count = reader.readInt(); // 结果条目数
        for (int i = 0; i < count; i++) {
            reader.recordBegin(); // 占位
            AdvInfo advInfo = new AdvInfo();
            advInfo.imgSrc = reader.readString();
            // Begin and end times arrive as text and become epoch milliseconds; empty or
            // unparsable text gives 0.
            advInfo.beginTime = getTime(reader.readString());
            advInfo.endTime = getTime(reader.readString()) ;
            // Duration arrives in seconds and is capped before conversion.
            advInfo.duration = getDuration(reader.readInt()); 
            advInfo.href = reader.readString(); 
            dataList.add(advInfo);
            reader.recordEnd();
        }
        
        // The root count is read only after all ad items, so the ad loop must consume each item
        // completely.
        rootDataList = new ArrayList<RootInfo>();
        count = reader.readInt(); // 结果条目数
        for (int i = 0; i < count; i++) {
            reader.recordBegin(); // 占位
            RootInfo info = new RootInfo();
            info.id = reader.readInt();
            info.imgSrc = reader.readString();
            info.href = reader.readString();
            info.title = reader.readString(); 
            info.name = reader.readString(); 
            info.actionHref = reader.readString();
            info.version = reader.readString();
            info.state = reader.readInt();
            info.styleFont = reader.readString();
            rootDataList.add(info);
            reader.recordEnd();
        }
        
        reader.recordEnd();
    }

    /**
     * 将时间 string 转换为 long
     * @param time
     * @return
     */
    private long getTime(String time){
        // Stays 0 for null or empty text, and for text that fails to parse, which is logged.
        long result = 0;
        try {
            if(!TextUtils.isEmpty(time)){
                // Text must match year-month-day hour:minute:second and is read in the default
                // time zone; a new formatter is made on each call, so no instance is shared.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                if(null != format.parse(time)){
                    result =  format.parse(time).getTime();
                }
            }
        } catch (ParseException e) {
            Logger.error(e);
        }
        return result;
    }
    
    /**
     * 将秒转换为 毫秒，最多5秒
     * @param duration
     * @return
     */
    private long getDuration(int duration){
        // Only values above 5 are lowered, so 8 gives 5000 and 3 gives 3000; negative seconds pass
        // through, with -2 giving -2000.
        if(duration>5){
            duration = 5;
        }
        // The long literal makes the multiplication use long arithmetic.
        return duration*1000L;
    }
}
