package com.zenvino.model;

import org.json.JSONObject;

/**
 * A movie of the home lists: what the posters, the list rows and MovieDetail show. The poster
 * url (picUrl) and the remind state (remindFlag, "1" on) are each one value under both names the
 * screens use.
 */
public class Movie
{
	private String id = "";
	private String name = "";
	private String score = "";
	private String releaseDate = "";
	private String price = "";
	private String picUrl = "";
	private String remindFlag = "0";
	private String remindCount = "0";
	private String type = "";
	private String version = "";
	private String director = "";
	private String actors = "";
	private String duration = "";

	public Movie(JSONObject json)
	{
		id = json.optString("id");
		name = json.optString("name");
		score = json.optString("score");
		releaseDate = json.optString("releaseDate");
		price = json.optString("price");
		picUrl = json.optString("picUrl");
		remindFlag = json.optString("remindFlag", "0");
		remindCount = json.optString("remindCount", "0");
		type = json.optString("type");
		version = json.optString("version");
		director = json.optString("director");
		actors = json.optString("actors");
		duration = json.optString("duration");
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getDisplayName()
	{
		return name;
	}

	public String getScore()
	{
		return score;
	}

	public String getReleaseDate()
	{
		return releaseDate;
	}

	public String getPrice()
	{
		return price;
	}

	public String getPicUrl()
	{
		return picUrl;
	}

	public String getPosterUrl()
	{
		return picUrl;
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
		return type;
	}

	public String getVersion()
	{
		return version;
	}

	public String getDirector()
	{
		return director;
	}

	public String getActors()
	{
		return actors;
	}

	public String getDuration()
	{
		return duration;
	}
}
