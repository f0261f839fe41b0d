/*
 * Models a product's detail view as read from JSON, extending Product with delivery stores,
 * images, variants, params, per-variant prices, a description link, tracker payloads and an
 * optional error. The price and description getters prefer this detail data and fall back to
 * Product's values when it is missing. Tracker entries are polymorphic on their "type" key, and
 * each name selects a subclass whose data field holds that tracker's payload. Parcel transfer
 * writes Product's data and then trackerInfos, and the Parcel constructor reads them back in that
 * same order.
 */
package com.jalvivio.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.fasterxml.jackson.databind.annotation.NoClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductDetail extends Product
{

	/**
	 * Filled from the JSON "deliveries" array; getStore searches it by variant id.
	 */
	@JsonProperty("deliveries")
	List<ProductDetail.Store> stores = new ArrayList<>();

	/**
	 * Product link to the eshop.
	 */
	@JsonProperty("url")
	String url;

	/**
	 * Product images list.
	 */
	@JsonProperty("imgs")
	List<Product.Image> images = new ArrayList<>();

	/**
	 * Product variant list.
	 */
	@JsonProperty("variants")
	List<Variant> variants = new ArrayList<>();

	/**
	 * Product params.
	 */
	@JsonProperty("params")
	List<Product.Param> params = new ArrayList<>();

	/**
	 * Stays null when the JSON omits it, in which case getPrice and getPriceCommon fall back to
	 * Product.
	 */
	@JsonProperty("price_select_variant_info")
	List<Price> variantPriceInfo;

	@JsonProperty("description_url")
	String descriptionUrl;

	/**
	 * The class of each element is chosen by its "type" value through the TrackerProductInfo
	 * mapping below.
	 */
	@JsonProperty("trackers")
	List<TrackerProductInfo> trackerInfos = new ArrayList<>();

	/**
	 * Non-null only when the response carries an error object; hasError tests exactly this.
	 */
	@JsonProperty
	Error error;

	public ProductDetail()
	{
		super();
	}

	/**
	 * Field initializers run after super(in), so stores, images, variants and params start empty
	 * and url, descriptionUrl, variantPriceInfo and error start null. Only trackerInfos is then
	 * replaced with the list read from the parcel.
	 */
	public ProductDetail(Parcel in)
	{
		super(in);
		// TrackerProductInfo's class loader is used to resolve the classes of the list elements.
		trackerInfos = in.readArrayList(TrackerProductInfo.class.getClassLoader());
	}

	/**
	 * Product detail array creator.
	 */
	public static final Parcelable.Creator<ProductDetail> CREATOR = new Parcelable.Creator<ProductDetail>()
	{
		@Override
		public ProductDetail createFromParcel(Parcel source)
		{
			return new ProductDetail(source);
		}

		@Override
		public ProductDetail[] newArray(int size)
		{
			return new ProductDetail[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Product's data must go first because the constructor calls super(in) before reading the
		// tracker list, and changing either order misaligns the read.
		super.writeToParcel(dest, flags);
		dest.writeList(trackerInfos);
	}

	@Override
	public String getDescription()
	{
		// A descriptionUrl of "desc.html" is returned in place of Product's description, while
		// null or "" falls back to it.
		return (descriptionUrl == null || descriptionUrl.isEmpty()) ? super.getDescription() : descriptionUrl;
	}

	public String getUrl()
	{
		return this.url;
	}

	/**
	 * Sets product link to the eshop.
	 *
	 * @param url Link to product.
	 */
	public void setUrl(String url)
	{
		this.url = url;
	}

	/**
	 * Returns {@link List} of {@link Store}.
	 */
	public List<Store> getStores()
	{
		return stores;
	}

	/**
	 * Sets {@link List} of {@link Store}.
	 */
	public void setStores(List<Store> stores)
	{
		this.stores = stores;
	}

	/**
	 * Returns {@link List} of {@link com.jalvivio.entity.Product.Image} which we can display.
	 *
	 * @return Product images.
	 */
	public List<Product.Image> getImages()
	{
		// Puts Product's main image at the head of the stored list when it is not already present.
		// Because the list itself is changed, later calls find the image and add nothing, and any
		// holder of the list sees the insert.
		if (!images.contains(this.image))
			images.add(0, this.image);
		return images;
	}

	/**
	 * Sets {@link List} of {@link com.jalvivio.entity.Product.Image}.
	 *
	 * @param images Product images.
	 */
	public void setImages(List<Product.Image> images)
	{
		this.images = images;
	}

	/**
	 * Returns {@link List} of {@link com.jalvivio.entity.Variant}.
	 *
	 * @return Product variants.
	 */
	public List<Variant> getVariants()
	{
		return variants;
	}

	/**
	 * Sets {@link List} of {@link com.jalvivio.entity.Variant}.
	 */
	public void setVariants(List<Variant> variants)
	{
		this.variants = variants;
	}

	/**
	 * Returns {@link List} of {@link com.jalvivio.entity.Product.Param}.
	 *
	 * @return Product params.
	 */
	public List<Product.Param> getParams()
	{
		return params;
	}

	/**
	 * Sets {@link List} of {@link com.jalvivio.entity.Product.Param}.
	 */
	public void setParams(List<Product.Param> params)
	{
		this.params = params;
	}

	/**
	 * Returns {@link ProductDetail.Store} of default product variant- {@link #getDefaultVariantId()}.
	 *
	 * @return Returns {@link ProductDetail.Store} of default product variant- {@link #getDefaultVariantId()}.
	 */
	public ProductDetail.Store getStore()
	{
		// Returns the first store, in list order, whose variant ids include the default variant
		// id. For example, stores A ["1","2"] and B ["3"] with default "3" give B, and having no
		// stores or no match gives null.
		for (ProductDetail.Store store : this.stores)
			if (store.getVariantIds().contains(this.getDefaultVariantId()))
				return store;
		return null;
	}

	/**
	 * Price list of all variants.
	 *
	 * @return List of all variant prices.
	 */
	public List<Price> getVariantPriceInfo()
	{
		return variantPriceInfo;
	}

	public void setVariantPriceInfo(List<Price> variantPriceInfo)
	{
		this.variantPriceInfo = variantPriceInfo;
	}

	/**
	 * Get product price from variant
	 *
	 * @return Product price price with VAT.
	 */
	@Override
	public String getPrice()
	{
		// Returns the first price of type TYPE_PRIMARY. Given entries price_primary_common "10"
		// and price_primary "12", the result is "12", and a null list, an empty list or no match
		// falls back to Product.
		if (variantPriceInfo != null && !variantPriceInfo.isEmpty())
			for (Price price : variantPriceInfo)
				if (price.getType().equals(Price.TYPE_PRIMARY))
					return price.getValue();
		return super.getPrice();
	}

	/**
	 * Get commom product price from variant
	 *
	 * @return Commom product price.
	 */
	@Override
	public String getPriceCommon()
	{
		// The same scan as getPrice but for TYPE_COMMON, so the example list gives "10".
		if (variantPriceInfo != null && !variantPriceInfo.isEmpty())
			for (Price price : variantPriceInfo)
				if (price.getType().equals(Price.TYPE_COMMON))
					return price.getValue();
		return super.getPriceCommon();
	}

	@Override
	public List<TrackerProductInfo> getTrackerInfos()
	{
		return trackerInfos;
	}

	public boolean hasError()
	{
		return error != null;
	}

	public boolean hasError(String code)
	{
		// With no error this is false for any code; otherwise it compares the error's code, for
		// example against Error.ERROR_CART_ITEM_UNAVAILABLE.
		return (hasError() ? error.code.equals(code) : false);
	}

	public Error getError()
	{
		return error;
	}

	@Override
	public String toString()
	{
		// Lists this class's JSON fields except trackerInfos and error, then appends Product's own
		// text.
		return "ProductDetail{" +
				"url='" + url + '\'' +
				", stores=" + stores +
				", images=" + images +
				", variants=" + variants +
				", params=" + params +
				", variantPriceInfo=" + variantPriceInfo +
				", descriptionUrl='" + descriptionUrl + '\'' +
				"} " + super.toString();
	}

	/**
	 * Product detail store definition.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Store
	{

		/**
		 * Product.Variant variant id from
		 * <code>variants</code> list.
		 */
		@JsonProperty("variant_ids")
		List<String> variantIds = new ArrayList<>();

		/**
		 * Store name.
		 */
		@JsonProperty("name")
		String name;

		/**
		 * Store stock availability.
		 */
		@JsonProperty("is_stock")
		Boolean isInStock = false;

		/**
		 * Returns Store name.
		 */
		public String getName()
		{
			return this.name;
		}

		/**
		 * Sets Store name.
		 */
		public void setName(String name)
		{
			this.name = name;
		}

		/**
		 * Returns store stock availability.
		 */
		public Boolean isInStock()
		{
			// Defaults to false, so a store without is_stock reads as out of stock, but an
			// explicit JSON null leaves it null.
			return this.isInStock;
		}

		/**
		 * Sets store stock availability.
		 */
		public void setIsInStock(Boolean isInStock)
		{
			this.isInStock = isInStock;
		}

		/**
		 * Returns {@link List} of all variant ids fulfilling store query.
		 */
		public List<String> getVariantIds()
		{
			return variantIds;
		}

		/**
		 * Sets variants list of variant ids fulfilling store query.
		 */
		public void setVariantIds(List<String> variantIds)
		{
			this.variantIds = variantIds;
		}

		@Override
		public String toString()
		{
			return "Store{" +
					"name='" + name + '\'' +
					", isInStock=" + isInStock +
					", variantIds=" + variantIds +
					'}';
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonTypeName("ga")
	public static class GATrackerProductInfo extends TrackerProductInfo implements Serializable
	{
		@JsonProperty
		GATrackerData data;

		public GATrackerData getData()
		{
			return data;
		}

		public void setData(GATrackerData data)
		{
			this.data = data;
		}

		/**
		 * The GA product payload, keyed as in the JSON; the ints read 0 and the lists stay empty
		 * when their keys are absent.
		 */
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class GATrackerData implements Serializable
		{

			@JsonProperty
			int count;

			@JsonProperty
			int position;

			@JsonProperty
			String name;

			@JsonProperty
			String manufacturer;

			@JsonProperty("coupon_code")
			String couponCode;

			@JsonProperty("id")
			String id;

			@JsonProperty("price")
			int price;

			@JsonProperty("variant_value")
			String variantValue;

			@JsonProperty("custom_dimensions")
			ArrayList<Pair> customDimensions = new ArrayList<>();

			@JsonProperty("custom_metrics")
			ArrayList<Pair> customMetrics = new ArrayList<>();

			public String getId()
			{
				return id;
			}

			public int getPrice()
			{
				return price;
			}

			public String getName()
			{
				return name;
			}

			public String getManufacturer()
			{
				return manufacturer;
			}

			public int getCount()
			{
				return count;
			}

			public String getVariantValue()
			{
				return variantValue;
			}

			public int getPosition()
			{
				return position;
			}

			public String getCouponCode()
			{
				return couponCode;
			}

			public List<Pair> getCustomDimensions()
			{
				return customDimensions;
			}

			public List<Pair> getCustomMetrics()
			{
				return customMetrics;
			}

			/**
			 * One indexed entry of customDimensions or customMetrics.
			 */
			public static class Pair implements Serializable
			{
				@JsonProperty
				int index;

				@JsonProperty
				String value;

				public int getIndex()
				{
					return index;
				}

				public String getValue()
				{
					return value;
				}
			}
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonTypeName("branch_app_indexing")
	public static class BranchIdxTrackerProductInfo extends TrackerProductInfo implements Serializable
	{
		@JsonProperty
		BranchTrackerData data;

		public BranchTrackerData getData()
		{
			return data;
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class BranchTrackerData implements Serializable
		{
			@JsonProperty
			String id;

			@JsonProperty
			String title;

			@JsonProperty
			String description;

			@JsonProperty
			String url;

			@JsonProperty
			String img;

			/**
			 * A raw map that keeps whatever keys and values the JSON object holds, untyped.
			 */
			@JsonProperty
			HashMap metadata;

			public String getDescription()
			{
				return description;
			}

			public String getTitle()
			{
				return title;
			}

			public String getUrl()
			{
				return url;
			}

			public String getId()
			{
				return id;
			}

			public String getImg()
			{
				return img;
			}

			public HashMap getMetadata()
			{
				return metadata;
			}
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonTypeName("firebase_app_indexing")
	public static class FireBaseIdxTrackerProductInfo extends TrackerProductInfo implements Serializable
	{
		/**
		 * Resolves to the nested class below, which shadows the top-level FirebaseTrackerData
		 * inside this class.
		 */
		@JsonProperty
		FirebaseTrackerData data;

		public FirebaseTrackerData getData()
		{
			return data;
		}

		/**
		 * This nested class is unrelated to the top-level com.jalvivio.entity.FirebaseTrackerData.
		 * It only holds title, description and url.
		 */
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class FirebaseTrackerData implements Serializable
		{
			@JsonProperty
			String title;

			@JsonProperty
			String description;

			@JsonProperty
			String url;

			public String getDescription()
			{
				return description;
			}

			public String getTitle()
			{
				return title;
			}

			public String getUrl()
			{
				return url;
			}
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonTypeName("firebase")
	public static class FirebaseTrackerProductInfo extends TrackerProductInfo implements Serializable
	{
		/**
		 * Names the top-level FirebaseTrackerData with typed params, not the nested class in
		 * FireBaseIdxTrackerProductInfo.
		 */
		@JsonProperty
		com.jalvivio.entity.FirebaseTrackerData data;

		public com.jalvivio.entity.FirebaseTrackerData getData()
		{
			return data;
		}

	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonTypeName("fb")
	public static class FBTrackerProductInfo extends TrackerProductInfo implements Serializable
	{
		@JsonProperty
		FBTrackerData data;

		public FBTrackerData getData()
		{
			return data;
		}

	}

	/**
	 * The "type" key picks one of five subclasses, and visible=true also stores that key in the
	 * type field. An unlisted name resolves to NoClass, which Jackson treats as null.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonTypeInfo(defaultImpl = NoClass.class, include = JsonTypeInfo.As.PROPERTY, property = "type", use = JsonTypeInfo
			.Id.NAME, visible = true)
	@JsonSubTypes({
			@JsonSubTypes.Type(name = "ga", value = GATrackerProductInfo.class),
			@JsonSubTypes.Type(name = "fb", value = FBTrackerProductInfo.class),
			@JsonSubTypes.Type(name = "firebase", value = FirebaseTrackerProductInfo.class),
			@JsonSubTypes.Type(name = "firebase_app_indexing", value = FireBaseIdxTrackerProductInfo.class),
			@JsonSubTypes.Type(name = "branch_app_indexing", value = BranchIdxTrackerProductInfo.class),
	})
	public static abstract class TrackerProductInfo implements Serializable
	{
		// Read from "event_type", separately from the type id.
		@JsonProperty("event_type")
		protected String eventType;
		@JsonProperty("type")
		protected String type;

		public String getEventType()
		{
			return eventType;
		}

		public String getType()
		{
			return type;
		}

		public void setType(String type)
		{
			this.type = type;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Error
	{
		/**
		 * A code that hasError(String) can be checked against.
		 */
		public static final String ERROR_CART_ITEM_UNAVAILABLE = "ERROR_CART_ITEM_UNAVAILABLE";
		@JsonProperty
		String code;

		public String getCode()
		{
			return code;
		}
	}
}
