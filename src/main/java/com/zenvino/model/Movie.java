package com.zenvino.model;

import org.json.JSONObject;

/**
 * A movie of the home lists and of MovieDetail, as the server describes it. The poster url
 * (picUrl) and the remind state (remindFlag, "1" on) are each one value under both names the
 * screens use; only the remind state and count change on the phone.
 */
public class Movie
{
	private final JSONObject json;
	private String remindFlag;
	private String remindCount;

	public Movie(JSONObject json)
	{
		this.json = json;
		remindFlag = json.optString("remindFlag", "0");
		remindCount = json.optString("remindCount", "0");
	}

	public String getId()
	{
		return json.optString("id");
	}

	public String getName()
	{
		return json.optString("name");
	}

	public String getDisplayName()
	{
		return json.optString("name");
	}

	public String getScore()
	{
		return json.optString("score");
	}

	public String getReleaseDate()
	{
		return json.optString("releaseDate");
	}

	public String getPrice()
	{
		return json.optString("price");
	}

	public String getPicUrl()
	{
		return json.optString("picUrl");
	}

	public String getPosterUrl()
	{
		return json.optString("picUrl");
	}

	public String getRemindStatus()
	{
		return remindFlag;
	}

	public String getRemindFlag()
	{
		return remindFlag;
	}

	public void setRemindFlag(String remindFlag)
	{
		this.remindFlag = remindFlag;
	}

	public String getRemindCount()
	{
		return remindCount;
	}

	public void setRemindCount(String remindCount)
	{
		this.remindCount = remindCount;
	}

	public String getType()
	{
		return json.optString("type");
	}

	public String getVersion()
	{
		return json.optString("version");
	}

	public String getDirector()
	{
		return json.optString("director");
	}

	public String getActors()
	{
		return json.optString("actors");
	}

	public String getDuration()
	{
		return json.optString("duration");
	}
}
