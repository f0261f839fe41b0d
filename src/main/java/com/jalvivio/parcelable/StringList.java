package com.jalvivio.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A list of strings (e.g. image URLs) that can travel in a Bundle or an Intent extra.
 */
public class StringList extends ArrayList<String> implements Parcelable {

    public static final Parcelable.Creator<StringList> CREATOR = new Parcelable.Creator<StringList>() {
        @Override
        public StringList createFromParcel(Parcel source) {
            StringList list = new StringList();
            source.readStringList(list);
            return list;
        }

        @Override
        public StringList[] newArray(int size) {
            return new StringList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this);
    }
}
