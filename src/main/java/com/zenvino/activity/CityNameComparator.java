/*
 * Orders city names case-insensitively by the spelling SelectCity.getSpelling returns for each
 * name, rather than by the raw names.
 */
package com.zenvino.activity;

import java.util.Comparator;

public class CityNameComparator implements Comparator
{
	final SelectCity city;
	
	public CityNameComparator(SelectCity city)
	{
		this.city = city;
	}
	public int compareCityNames(String spell1, String spell2)
	{
		spell1 = city.getSpelling(spell1);
		spell2 = city.getSpelling(spell2);
		// Example: spellings "beijing" and "Shanghai" compare negative, so the first name sorts
		// before the second.
		return spell1.compareToIgnoreCase(spell2);
	}
	@Override
	public int compare(Object cityName1, Object cityName2)
	{
		// This is a raw Comparator, so any element that is not a String throws ClassCastException
		// here.
		return compareCityNames((String) cityName1, (String) cityName2);
	}
}
