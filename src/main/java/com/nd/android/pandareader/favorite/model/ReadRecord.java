package com.nd.android.pandareader.favorite.model;

public final class ReadRecord
{
	private long startTime;
	private long endTime;
	private int progress;
	private String location;
	private int flag;
	
	public long getStartTime()
	{
		return startTime;
	}
	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}
	
	public long getEndTime()
	{
		return endTime;
	}
	public void setEndTime(long endTime)
	{
		this.endTime = endTime;
	}
	
	public int getProgress()
	{
		return progress;
	}
	public void setProgress(int progress)
	{
		this.progress = progress;
	}
	
	public String getLocation()
	{
		return location;
	}
	public void setLocation(String location)
	{
		this.location = location;
	}
	
	public int getFlag()
	{
		return flag;
	}
	public void setFlag(int flag)
	{
		this.flag = flag;
	}

	/** A note's row id in BookNote is its flag, as the note list loads it and the note's delete reads it. */
	public int getId()
	{
		return flag;
	}
	public void setId(int id)
	{
		this.flag = id;
	}

	/** A note's highlight colour index is its progress, as the note list loads and the colour picker sets it. */
	public int getColor()
	{
		return progress;
	}
	public void setColor(int color)
	{
		this.progress = color;
	}
}
