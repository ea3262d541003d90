package com.cmcc.nqweather.model;

/**
 * One day of a city's weather trend, filled from the answer by Gson.
 */
public class WeatherEntity {
}
