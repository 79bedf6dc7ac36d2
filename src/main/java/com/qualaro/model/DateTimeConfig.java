package com.qualaro.model;

import java.util.List;

/**
 * Which dates a date picker offers: min and max date (yyyy/MM/dd), week days and dates that are
 * "enabled" or disabled.
 */
public class DateTimeConfig {
    private final String minDate;
    private final String maxDate;
    private final List<String> days;
    private final String type;
    private final List<String> dates;

    public DateTimeConfig(String minDate, String maxDate, List<String> days, String type, List<String> dates) {
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.days = days;
        this.type = type;
        this.dates = dates;
    }

    public String getMinDate() {
        return minDate;
    }

    public String getMaxDate() {
        return maxDate;
    }

    public List<String> getDays() {
        return days;
    }

    public String getType() {
        return type;
    }

    public List<String> getDates() {
        return dates;
    }
}
