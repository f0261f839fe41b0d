/*
 * Carries a voucher's item id, values and raw data between Android components as a Parcelable, and
 * also binds the same fields from JSON. writeToParcel writes three strings in a fixed order: the
 * item id, then the values as JSON text, then the data as JSON text. The private Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Voucher.java - Represents a voucher.
 * Values and data are parcelled as JSON strings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Voucher implements Parcelable {

	@JsonProperty("item_id")
	String itemId;

	@JsonProperty
	List<CartWidget.VoucherWidget.Value> values = new ArrayList<>();

	@JsonProperty
	ObjectNode data;

	private static final String TAG = "Voucher";

	public Voucher() { }

	private Voucher(Parcel in) {
		ObjectMapper mapper = new ObjectMapper();
		itemId = in.readString();
		try {
			// A malformed values string is logged and replaced by an empty list instead of failing
			// the unparcel.
			values = mapper.readValue(in.readString(), new TypeReference<List<CartWidget.VoucherWidget.Value>>() {});
		} catch (IOException ioe) {
			Log.e(TAG,"", ioe);
			values = new ArrayList<>();
		}
		try {
			// A failed parse leaves data null, but a null data was written as "{}", so it comes
			// back as an empty ObjectNode rather than null.
			data = mapper.readValue(in.readString(), ObjectNode.class);
		} catch (IOException ioe) {
			Log.e(TAG,"", ioe);
			data = null;
		}
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setValues(List<CartWidget.VoucherWidget.Value> values) {
		this.values = values;
	}

	public void setData(ObjectNode data) {
		this.data = data;
	}

	public String getItemId() {
		return itemId;
	}

	public static final Parcelable.Creator<Voucher> CREATOR = new Parcelable.Creator<Voucher>() {
		public Voucher createFromParcel(Parcel parcel) {
			return new Voucher(parcel);
		}
		public Voucher[] newArray(int size) {
			return new Voucher[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(itemId);
		ObjectMapper mapper = new ObjectMapper();
		try {
			if (values != null) {
				parcel.writeString(mapper.writeValueAsString(values));
			} else {
				// Null values are written as "[]", so after a round trip the list is empty rather
				// than null.
				parcel.writeString("[]");
			}
		} catch (JsonProcessingException ex) {
			// Writing a placeholder even on failure keeps the three-string order that the reader
			// expects.
			parcel.writeString("[]");
			Log.e(TAG,"", ex);
		}
		try {
			if (data != null) {
				parcel.writeString(mapper.writeValueAsString(data));
			} else {
				parcel.writeString("{}");
			}
		} catch (JsonProcessingException ex) {
			parcel.writeString("{}");
			Log.e(TAG,"", ex);
		}
	}

	@Override
	public String toString() {
		return "Voucher itemId:" + itemId;
	}
}
