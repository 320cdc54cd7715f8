/*
 * Static helpers that turn JSON values and date text into typed values for the transfer objects.
 * Every checked JSONException and each date parse failure becomes an unchecked
 * IllegalArgumentException that names the missing key, the index or the input. The transfer object
 * constructors call these helpers for mandatory fields, so one bad field aborts building the whole
 * object.
 */
package com.bosch.aa.markingtool.client.android.model.to;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversionUtils
{
    public static Date parseDate(String date)
    {
        try
        {
            // A new formatter for each attempt means no SimpleDateFormat instance, which is not
            // thread-safe, is ever shared; this first pattern is fourteen packed digits: year,
            // month, day, hour, minute, second.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            return formatter.parse(date);
        }
        catch (ParseException pEx)
        {
        }

        // the failure of this format is the one reported if all formats fail
        ParseException secondFormatEx;
    	try
    	{
            // Second pattern: day/month/two-digit year with a 12-hour clock and a marker that
            // Locale.US makes parse as "AM" or "PM".
            SimpleDateFormat formatter = new SimpleDateFormat("d/M/yy h:mm:ss a", Locale.US);
            return formatter.parse(date);
    	}
    	catch (ParseException pEx)
    	{
            secondFormatEx = pEx;
    	}

        try
        {
            // Dotted day.month.year with a 24-hour clock, e.g. "31.01.2024 13:45:01".
            SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US);
            return formatter.parse(date);
        }
        catch (ParseException pEx)
        {
        	// The thrown exception carries only the input text, with no cause attached.
        	Log.e("BOSCH-MTT", "Unexpected time format", secondFormatEx);
            throw new IllegalArgumentException(date);
        }
    }

    public static Date parseDateOpt(String date)
    {
        // Null or empty input means no date; parseDate would throw on either one.
        if (date == null || date.isEmpty())
        {
            return null;
        }
        else
        {
            return parseDate(date);
        }
    }

    public static boolean getBoolean(JSONObject dataObject, String key)
    {
        try
        {
            return dataObject.getBoolean(key);
        }
        catch (JSONException e)
        {
            throw new IllegalArgumentException("Expected mandatory field " + key, e);
        }
    }

    public static String getString(JSONObject dataObject, String key)
    {
        try
        {
            return dataObject.getString(key);
        }
        catch (JSONException e)
        {
            throw new IllegalArgumentException("Expected mandatory field " + key, e);
        }
    }

    public static int getInt(JSONObject dataObject, String key)
    {
        try
        {
            return dataObject.getInt(key);
        }
        catch (JSONException e)
        {
            throw new IllegalArgumentException("Expected mandatory int for key" + key, e);
        }
    }

    public static String getString(JSONArray array, int i)
    {
        try
        {
            return array.getString(i);
        }
        catch (JSONException e)
        {
            throw new IllegalArgumentException("Expected mandatory array element at index" + i, e);
        }
    }

    public static JSONArray getArray(JSONObject dataObject, String key)
    {
        try
        {
            return dataObject.getJSONArray(key);
        }
        catch (JSONException e)
        {
            throw new IllegalArgumentException("Expected array for key " + key, e);
        }
    }

    public static JSONObject getObject(JSONArray array, int i)
    {
        try
        {
            return array.getJSONObject(i);
        }
        catch (JSONException e)
        {
            throw new IllegalArgumentException("Expected mandatory array element at index" + i, e);
        }
    }
}
