/*
 * Holds one tracked event read from JSON: an event name, an optional summed value and a list of
 * named parameters. Each parameter is built as the subclass chosen by its value_type text
 * ("string", "integer" or "double"), so its value keeps its own Java type. Because the type id is
 * visible, the base valueType field is filled as well. Unknown JSON keys are ignored at every
 * level, and ProductDetail.FBTrackerProductInfo carries this object for the "fb" tracker type.
 */
package com.jalvivio.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.NoClass;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FBTrackerData implements Serializable
{
	public final static String STRING = "string";
	public final static String INTEGER = "integer";
	public final static String DOUBLE = "double";
	@JsonProperty
	String event;
	@JsonProperty("value_to_sum")
	Double valueToSum;
	@JsonProperty
	ArrayList<FBTrackerDataParam> params = new ArrayList<>();

	public String getEvent()
	{
		return event;
	}

	public ArrayList<FBTrackerDataParam> getParams()
	{
		return params;
	}

	public Double getValueToSum()
	{
		// An absent or null value_to_sum reads as 0.0, so callers get a number without a null
		// check.
		return valueToSum == null ? 0D : valueToSum;
	}

	/**
	 * A value_type outside the three listed names falls to NoClass, which Jackson uses as its
	 * marker for yielding null instead of a subclass.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonTypeInfo(defaultImpl = NoClass.class, include = JsonTypeInfo.As.PROPERTY, property = "value_type", use =
			JsonTypeInfo.Id.NAME, visible = true)
	@JsonSubTypes({
			@JsonSubTypes.Type(name = STRING, value = FBTrackerDataParamString.class),
			@JsonSubTypes.Type(name = INTEGER, value = FBTrackerDataParamInt.class),
			@JsonSubTypes.Type(name = DOUBLE, value = FBTrackerDataParamDouble.class),
	})
	public static class FBTrackerDataParam implements Serializable
	{
		@JsonProperty
		String name;
		@JsonProperty("value_type")
		String valueType;

		public String getName()
		{
			return name;
		}

		public String getValueType()
		{
			return valueType;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class FBTrackerDataParamString extends FBTrackerDataParam
	{
		@JsonProperty
		String value;

		public String getValue()
		{
			return value;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class FBTrackerDataParamDouble extends FBTrackerDataParam
	{
		@JsonProperty
		double value;

		public double getValue()
		{
			return value;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class FBTrackerDataParamInt extends FBTrackerDataParam
	{
		/**
		 * The field initializer, not defaultValue, is what keeps value at 0 when the JSON has no
		 * value key.
		 */
		@JsonProperty(defaultValue = "0")
		int value = 0;

		public int getValue()
		{
			return value;
		}
	}
}
