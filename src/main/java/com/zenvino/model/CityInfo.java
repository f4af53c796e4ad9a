/*
 * A mutable holder. The four fields start as empty strings and change only through the setters,
 * and getId and getCityId return the same field.
 */
package com.zenvino.model;

/** The current city: its id, name and coordinates. */
public class CityInfo
{
    private String cityId = "";
    private String cityName = "";
    private String latitude = "";
    private String longitude = "";

    public String getId()
    {
        return cityId;
    }

    public String getCityId()
    {
        return cityId;
    }

    public void setCityId(String cityId)
    {
        // A null argument is stored as it is, so getId and getCityId then return null instead of
        // the empty default.
        this.cityId = cityId;
    }

    public String getCityName()
    {
        return cityName;
    }

    public void setCityName(String cityName)
    {
        this.cityName = cityName;
    }

    public void setLatitude(String latitude)
    {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
    }
}
