/*
 * Flat Gson-mapped weather record with no success or msg wrapper: city, date, condition,
 * temperature, wind, air quality, a status string and separate day and night icon URLs, all kept
 * as strings.
 */
package com.bradedex.jinkehome.Bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BeanWeather implements Serializable {


    @SerializedName("airQuality")
    public String airQuality;
    @SerializedName("currentDate")
    public String currentDate;
    @SerializedName("dayIconUrl")
    public String dayIconUrl;
    @SerializedName("cityName")
    public String cityName;
    @SerializedName("weather")
    public String weather;
    @SerializedName("status")
    public String status;
    @SerializedName("nightIconUrl")
    public String nightIconUrl;
    @SerializedName("temperature")
    public String temperature;
    @SerializedName("wind")
    public String wind;

}
