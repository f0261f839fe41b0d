package com.jalvivio.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One purchasable variant of a {@link ProductDetail}. Missing image, price info, store and params
 * are filled in by the client from the product (VariantAdapter2.bind).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Variant
{
	@JsonProperty("id")
	String id;

	/**
	 * Label shown in the variant spinner and sent to tracking.
	 */
	@JsonProperty("value")
	String value;

	@JsonProperty("selected")
	Boolean selected = false;

	@JsonProperty("image")
	Product.Image image;

	@JsonProperty("images")
	List<Product.Image> images;

	@JsonProperty("labels")
	List<Product.Label> labels;

	@JsonProperty("price_info")
	List<Price> priceInfo;

	@JsonProperty("description")
	String description;

	/**
	 * Null counts as 0.
	 */
	@JsonProperty("count")
	Integer count;

	@JsonProperty("params")
	List<Product.Param> params;

	/**
	 * Client-side only, not part of the JSON.
	 */
	ProductDetail.Store store;

	public String getId()
	{
		return id;
	}

	public String getValue()
	{
		return value;
	}

	public boolean isSelected()
	{
		return selected != null && selected;
	}

	public Product.Image getImage()
	{
		return image;
	}

	public void setImage(Product.Image image)
	{
		this.image = image;
	}

	public List<Product.Image> getImages()
	{
		return images;
	}

	public List<Product.Label> getLabels()
	{
		return labels;
	}

	public List<Price> getPriceInfo()
	{
		return priceInfo;
	}

	public void setPriceInfo(List<Price> priceInfo)
	{
		this.priceInfo = priceInfo;
	}

	public String getDescription()
	{
		return description;
	}

	public Integer getCount()
	{
		return count;
	}

	public List<Product.Param> getParams()
	{
		return params;
	}

	public void setParams(List<Product.Param> params)
	{
		this.params = params;
	}

	@JsonIgnore
	public ProductDetail.Store getStore()
	{
		return store;
	}

	@JsonIgnore
	public void setStore(ProductDetail.Store store)
	{
		this.store = store;
	}

	@Override
	public String toString()
	{
		return "Variant{" +
				"id='" + id + '\'' +
				", value='" + value + '\'' +
				'}';
	}
}
