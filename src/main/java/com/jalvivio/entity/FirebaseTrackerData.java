/*
 * Holds one tracked event read from JSON: an event name, an optional summed value and a list of
 * named parameters. Each parameter is deserialized as the subclass picked by its value_type text
 * ("string", "integer" or "double"), and because the type id is visible, valueType is stored too.
 * Unknown keys are ignored throughout. ProductDetail.FirebaseTrackerProductInfo carries this type
 * for the "firebase" tracker, naming it fully so it is not confused with the nested class of the
 * same name.
 */
package com.jalvivio.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.NoClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FirebaseTrackerData implements Serializable
{
	public final static String STRING = "string";
	public final static String INTEGER = "integer";
	public final static String DOUBLE = "double";
	@JsonProperty
	String event;
	@JsonProperty("value_to_sum")
	Double valueToSum;
	@JsonProperty
	List<FirebaseTrackerDataParam> params = new ArrayList<>();

	public String getEvent()
	{
		return event;
	}

	public List<FirebaseTrackerDataParam> getParams()
	{
		return params;
	}

	public Double getValueToSum()
	{
		// A missing value_to_sum becomes 0.0, so callers can sum without null checks.
		return valueToSum == null ? 0D : valueToSum;
	}

	/**
	 * A value_type that matches none of the listed names resolves to NoClass, which Jackson takes
	 * as a request for null.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonTypeInfo(defaultImpl = NoClass.class, include = JsonTypeInfo.As.PROPERTY, property = "value_type", use =
			JsonTypeInfo.Id.NAME, visible = true)
	@JsonSubTypes({
			@JsonSubTypes.Type(name = STRING, value = DataParamString.class),
			@JsonSubTypes.Type(name = INTEGER, value = DataParamInt.class),
			@JsonSubTypes.Type(name = DOUBLE, value = DataParamDouble.class),
	})
	public static class FirebaseTrackerDataParam implements Serializable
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
	public static class DataParamString extends FirebaseTrackerDataParam
	{
		@JsonProperty
		String value;

		public String getValue()
		{
			return value;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class DataParamDouble extends FirebaseTrackerDataParam
	{
		/**
		 * Left at 0.0 when the JSON has no value key.
		 */
		@JsonProperty
		double value;

		public double getValue()
		{
			return value;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class DataParamInt extends FirebaseTrackerDataParam
	{
		/**
		 * The 0 initializer, not defaultValue, sets the value when the key is absent.
		 */
		@JsonProperty(defaultValue = "0")
		int value = 0;

		public int getValue()
		{
			return value;
		}
	}
}
