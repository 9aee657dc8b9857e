/*
 * Holds a city's name and key as a mutable pair of strings: the constructor sets both, and each
 * one has its own getter and setter.
 */
package com.bradedex.jinkehome.main.home;

public class City {
/*
 * 城市Model
 */
	private String city_Name;
	private String city_Key;
	public City(String City_Name,String City_Key){
		this.city_Name=City_Name;
		this.city_Key=City_Key;
	}
	public String getCity_Key() {
		return city_Key;
	}
	public void setCity_Key(String city_Key) {
		this.city_Key = city_Key;
	}
	public String getCity_Name() {
		return city_Name;
	}
	public void setCity_Name(String city_Name) {
		this.city_Name = city_Name;
	}
}
