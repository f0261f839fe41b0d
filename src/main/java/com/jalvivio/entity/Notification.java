/*
 * Maps a notification read by Jackson, ignoring unknown properties at every level. The payload
 * stays a raw JsonNode. getPayload converts it on each call, using the shared mapper and the type,
 * into one of three Payload subclasses. Each subclass wraps a data object that holds a category
 * id, a product and variant id, or a page URL.
 */
package com.jalvivio.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Push or in-app notification. The payload is kept as read and bound on demand to the class that
 * the sibling "type" names, so a type without payload ("home") or an unknown type still reads.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Notification
{
	/**
	 * Used only for convertValue; each getPayload call makes a new payload object.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	@JsonProperty("id")
	String id;

	@JsonProperty("name")
	String name;

	@JsonProperty("description")
	String description;

	/**
	 * "category", "product", "page" or "home".
	 */
	@JsonProperty("type")
	String type;

	/**
	 * Defaults to false, but an explicit JSON null sets null, which is why isActive checks for
	 * null.
	 */
	@JsonProperty("active")
	Boolean active = false;

	/**
	 * Unix time in seconds.
	 */
	@JsonProperty("timestamp")
	Long timestamp;

	/**
	 * Kept raw because its shape depends on type.
	 */
	@JsonProperty("payload")
	JsonNode payload;

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public String getType()
	{
		return type;
	}

	public boolean isActive()
	{
		return active != null && active;
	}

	public Long getTimestamp()
	{
		return timestamp;
	}

	/**
	 * Returns a CategoryPayload, ProductPayload or PagePayload by type, or null for other types
	 * and a missing payload.
	 */
	@JsonIgnore
	public Payload getPayload()
	{
		// Example: type "product" with the payload {"data":{"product_id":"7"}} gives a
		// ProductPayload whose getData().getProductId() is "7".
		if (type == null || payload == null)
			return null;
		switch (type)
		{
			case "category":
				return MAPPER.convertValue(payload, CategoryPayload.class);
			case "product":
				return MAPPER.convertValue(payload, ProductPayload.class);
			case "page":
				return MAPPER.convertValue(payload, PagePayload.class);
			// "home" and any unknown type give null.
			default:
				return null;
		}
	}

	@Override
	public String toString()
	{
		// The description and the payload are left out of the string.
		return "Notification{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", type='" + type + '\'' +
				", active=" + active +
				", timestamp=" + timestamp +
				'}';
	}

	/**
	 * An empty base class, so callers tell the kinds apart with instanceof.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Payload
	{
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class CategoryPayload extends Payload
	{
		@JsonProperty("data")
		Data data;

		public Data getData()
		{
			return data;
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class Data
		{
			@JsonProperty("category_id")
			String id;

			public String getId()
			{
				return id;
			}
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ProductPayload extends Payload
	{
		@JsonProperty("data")
		Data data;

		public Data getData()
		{
			return data;
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class Data
		{
			@JsonProperty("product_id")
			String productId;

			/**
			 * Null when the payload names no variant.
			 */
			@JsonProperty("variant_id")
			String variantId;

			public String getProductId()
			{
				return productId;
			}

			public String getVariantId()
			{
				return variantId;
			}
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class PagePayload extends Payload
	{
		@JsonProperty("data")
		Data data;

		public Data getData()
		{
			return data;
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class Data
		{
			@JsonProperty("url")
			String url;

			public String getUrl()
			{
				return url;
			}
		}
	}
}
