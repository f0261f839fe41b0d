package com.jalvivio.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Product price definition.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Price implements Parcelable
{
	/**
	 * Price which is to be paid.
	 */
	public static final String TYPE_TOTAL = "price_to_pay";
	/**
	 * Price which is made up of the product price and product VAT.
	 */
	public static final String TYPE_PRIMARY = "price_primary";
	/**
	 * Product price that appears in the list of products in which the product is listed.
	 */
	public static final String TYPE_COMMON = "price_primary_common";
	/**
	 * Defines which part of the price
	 * we need to add to order total price
	 * to qualify for free shipping for
	 * this product.
	 */
	public static final String TYPE_MINIMAL = "price_primary_min_order";
	/**
	 * Defines which part of the price
	 * we need to add to order total price
	 * to qualify for free shipping.
	 */
	public static final String TYPE_REMAINING = "price_primary_min_another_product";
	/**
	 * Product price.
	 */
	public static final String STYLE_PRIMARY = "primary";
	/**
	 * Product price that appears only in product detailed view.
	 */
	public static final String STYLE_SECONDARY = "secondary";
	public static final String STYLE_COMMON = "common";
	/**
	 * Rebuilds a Price through the Parcel constructor, so it stays in step with writeToParcel.
	 */
	public static final Parcelable.Creator<Price> CREATOR = new Parcelable.Creator<Price>()
	{
		@Override
		public Price createFromParcel(Parcel source)
		{
			return new Price(source);
		}

		@Override
		public Price[] newArray(int size)
		{
			return new Price[size];
		}
	};
	/**
	 * Product price including currency.
	 */
	@JsonProperty("value")
	String value;
	/**
	 * Price label.
	 */
	@JsonProperty("label")
	String label;
	/**
	 * Defines price type {@link #TYPE_COMMON} {@link #TYPE_PRIMARY} {@link #TYPE_TOTAL}.
	 */
	@JsonProperty("type")
	String type;
	/**
	 * Defines style of displayed price {@link #STYLE_PRIMARY} {@link #STYLE_SECONDARY} {@link #STYLE_COMMON}.
	 */
	@JsonProperty("display")
	String style;
	/**
	 * Value added tax in decimal number.
	 */
	@JsonProperty("vat")
	Float vat = 0.21F;

	/**
	 * A new Price starts with vat 0.21. JSON replaces that default when it has a "vat" key, and an
	 * explicit null there leaves vat null.
	 */
	public Price()
	{
	}

	/**
	 * The read order must match writeToParcel exactly: value, label, type, style, then vat.
	 * Reordering either side shifts every field.
	 */
	protected Price(Parcel in)
	{
		this.value = in.readString();
		this.label = in.readString();
		this.type = in.readString();
		this.style = in.readString();
		this.vat = (Float) in.readValue(Float.class.getClassLoader());
	}

	public String getValue()
	{
		return this.value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public String getLabel()
	{
		return this.label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public String getType()
	{
		return this.type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getStyle()
	{
		return this.style;
	}

	public void setStyle(String style)
	{
		this.style = style;
	}

	public Float getVat()
	{
		return this.vat;
	}

	public void setVat(Float vat)
	{
		this.vat = vat;
	}

	/**
	 * Two prices are equal only when all five fields match. Null equals null.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Price price = (Price) o;

		if (value != null ? !value.equals(price.value) : price.value != null) return false;
		if (label != null ? !label.equals(price.label) : price.label != null) return false;
		if (type != null ? !type.equals(price.type) : price.type != null) return false;
		if (style != null ? !style.equals(price.style) : price.style != null) return false;
		return !(vat != null ? !vat.equals(price.vat) : price.vat != null);

	}

	/**
	 * Combines the same five fields that equals compares, so equal prices always hash equally.
	 */
	@Override
	public int hashCode()
	{
		int result = value != null ? value.hashCode() : 0;
		result = 31 * result + (label != null ? label.hashCode() : 0);
		result = 31 * result + (type != null ? type.hashCode() : 0);
		result = 31 * result + (style != null ? style.hashCode() : 0);
		result = 31 * result + (vat != null ? vat.hashCode() : 0);
		return result;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public String toString()
	{
		return "Price{" +
				"value=" + this.value +
				", label='" + this.label + '\'' +
				", type='" + this.type + '\'' +
				", style='" + this.style + '\'' +
				", vat=" + this.vat +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.value);
		dest.writeString(this.label);
		dest.writeString(this.type);
		dest.writeString(this.style);
		dest.writeValue(this.vat);
	}
}
