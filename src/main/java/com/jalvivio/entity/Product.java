package com.jalvivio.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Catalogue product as served in lists, carousels, search and the cart. The Parcel carries the
 * fields below in declaration order, then wishListed; subclasses append their own state after it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Product implements Parcelable
{

	public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>()
	{
		@Override
		public Product createFromParcel(Parcel source)
		{
			return new Product(source);
		}

		@Override
		public Product[] newArray(int size)
		{
			return new Product[size];
		}
	};

	@JsonProperty("id")
	String id;

	@JsonProperty("name")
	String name;

	@JsonProperty("description")
	String description;

	@JsonProperty("image")
	Image image;

	@JsonProperty("price_info")
	List<Price> priceInfo = new ArrayList<>();

	@JsonProperty("labels")
	List<Label> labels = new ArrayList<>();

	@JsonProperty("default_variant_id")
	String defaultVariantId;

	@JsonProperty("variant_id")
	String variantId;

	@JsonProperty("count")
	Integer count;

	/**
	 * Client-side state, filled in from the local wish list. Not part of the JSON.
	 */
	boolean wishListed;

	public Product()
	{
	}

	public Product(Parcel in)
	{
		id = in.readString();
		name = in.readString();
		description = in.readString();
		image = (Image) in.readSerializable();
		priceInfo = in.createTypedArrayList(Price.CREATOR);
		labels = in.readArrayList(Label.class.getClassLoader());
		defaultVariantId = in.readString();
		variantId = in.readString();
		count = (Integer) in.readValue(Integer.class.getClassLoader());
		wishListed = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeSerializable(image);
		dest.writeTypedList(priceInfo);
		dest.writeList(labels);
		dest.writeString(defaultVariantId);
		dest.writeString(variantId);
		dest.writeValue(count);
		dest.writeByte((byte) (wishListed ? 1 : 0));
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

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

	public Image getImage()
	{
		return image;
	}

	public List<Price> getPriceInfo()
	{
		return priceInfo;
	}

	public List<Label> getLabels()
	{
		return labels;
	}

	public String getDefaultVariantId()
	{
		return defaultVariantId;
	}

	public String getVariantId()
	{
		return variantId;
	}

	public Integer getCount()
	{
		return count;
	}

	public void setCount(Integer count)
	{
		this.count = count;
	}

	/**
	 * Value of the first {@link Price#TYPE_PRIMARY} entry of price_info, or null.
	 */
	@JsonIgnore
	public String getPrice()
	{
		return findPrice(Price.TYPE_PRIMARY);
	}

	/**
	 * Value of the first {@link Price#TYPE_COMMON} entry of price_info, or null.
	 */
	@JsonIgnore
	public String getPriceCommon()
	{
		return findPrice(Price.TYPE_COMMON);
	}

	private String findPrice(String type)
	{
		if (priceInfo != null)
			for (Price price : priceInfo)
				if (type.equals(price.getType()))
					return price.getValue();
		return null;
	}

	/**
	 * A list product carries no trackers; ProductDetail overrides this with its "trackers".
	 */
	@JsonIgnore
	public List<ProductDetail.TrackerProductInfo> getTrackerInfos()
	{
		return new ArrayList<>();
	}

	/**
	 * Only a detail knows its variants, so a plain Product has none.
	 */
	public boolean hasVariants()
	{
		return this instanceof ProductDetail && !((ProductDetail) this).getVariants().isEmpty();
	}

	@JsonIgnore
	public boolean isWishListed()
	{
		return wishListed;
	}

	public void setWishListed(boolean wishListed)
	{
		this.wishListed = wishListed;
	}

	/**
	 * The same product (id) in the same variant (variant_id, null equals null), whatever the
	 * subclass, so a ProductResponse equals the list Product it was opened from. variant_id is
	 * set only on cart lines, where two variants of one product are two lines and
	 * OrderInfo.removeProduct must remove the one it found; lists and details leave it null, so
	 * RecentList and the adapters' sets hold each product once.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof Product)) return false;
		Product product = (Product) o;
		return Arrays.asList(id, variantId).equals(Arrays.asList(product.id, product.variantId));
	}

	@Override
	public int hashCode()
	{
		return Arrays.asList(id, variantId).hashCode();
	}

	@Override
	public String toString()
	{
		return "Product{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", variantId='" + variantId + '\'' +
				", count=" + count +
				'}';
	}

	/**
	 * Product image with its resized variants. Equal when url and resolutions match.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Image implements Serializable
	{
		@JsonProperty("url")
		String url;

		@JsonProperty("resolutions")
		List<Resolution> resolutions = new ArrayList<>();

		public String getUrl()
		{
			return url;
		}

		public List<Resolution> getResolutions()
		{
			return resolutions;
		}

		@Override
		public boolean equals(Object o)
		{
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			Image image = (Image) o;
			return Arrays.asList(url, resolutions).equals(Arrays.asList(image.url, image.resolutions));
		}

		@Override
		public int hashCode()
		{
			return Arrays.asList(url, resolutions).hashCode();
		}

		/**
		 * One resized copy, e.g. resolution "640x640".
		 */
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class Resolution implements Serializable
		{
			@JsonProperty("resolution")
			String resolution;

			@JsonProperty("url")
			String url;

			public String getResolution()
			{
				return resolution;
			}

			public String getUrl()
			{
				return url;
			}

			@Override
			public boolean equals(Object o)
			{
				if (this == o) return true;
				if (o == null || getClass() != o.getClass()) return false;
				Resolution that = (Resolution) o;
				return Arrays.asList(resolution, url).equals(Arrays.asList(that.resolution, that.url));
			}

			@Override
			public int hashCode()
			{
				return Arrays.asList(resolution, url).hashCode();
			}
		}
	}

	/**
	 * Product parameter. Variant params list the ids of the variants they describe.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Param
	{
		@JsonProperty("name")
		String name;

		@JsonProperty("value")
		String value;

		@JsonProperty("is_variant")
		Boolean variant = false;

		@JsonProperty("variant_ids")
		List<String> variantIds = new ArrayList<>();

		public String getName()
		{
			return name;
		}

		public String getValue()
		{
			return value;
		}

		public boolean isVariant()
		{
			return variant != null && variant;
		}

		public List<String> getVariantIds()
		{
			return variantIds;
		}
	}

	/**
	 * Label reference; the name is matched to the bulk labels. Equal by name.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Label implements Serializable
	{
		@JsonProperty("name")
		String name;

		public String getName()
		{
			return name;
		}

		@Override
		public boolean equals(Object o)
		{
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			Label label = (Label) o;
			return name != null ? name.equals(label.name) : label.name == null;
		}

		@Override
		public int hashCode()
		{
			return name != null ? name.hashCode() : 0;
		}
	}
}
