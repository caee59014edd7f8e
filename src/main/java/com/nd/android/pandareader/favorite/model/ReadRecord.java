package com.nd.android.pandareader.favorite.model;

public final class ReadRecord
{
	private long startTime;
	private long endTime;
	private int progress;
	private String location;
	private int flag;
	/** Row id of the note in BookNote, and its highlight colour index. */
	private int id;
	private int color;
	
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

	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}

	public int getColor()
	{
		return color;
	}
	public void setColor(int color)
	{
		this.color = color;
	}
}
