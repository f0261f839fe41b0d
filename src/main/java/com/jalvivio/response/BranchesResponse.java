/*
 * Models a JSON list of branches with their addresses, coordinates, contacts, opening hours,
 * navigation notes and features. Jackson reads each nested type, and each one can also be written
 * to and rebuilt from an Android Parcel. For every type, the Parcel constructor must read fields
 * in exactly the order writeToParcel writes them. Branch also implements Clusterable by exposing
 * its coordinates as a LatLng, which is built on first use and then cached. Opening hours nest
 * three levels deep: an OpeningHour has a type and Days, and each Day has Hours made of since and
 * until strings.
 */
package com.jalvivio.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;

import io.nlopez.clusterer.Clusterable;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BranchesResponse {
    /**
     * The top-level type and name sit beside the branches array. Each stays null if its key is
     * absent, and branches stays null in that case as well, not empty.
     */
    @JsonProperty(value = "type")
    String type;
    @JsonProperty(value = "name")
    String name;
    @JsonProperty(value = "branches")
    List<Branch> branches;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public List<Branch> getBranches() {
        return branches;
    }

    /**
     * Jackson fills a Branch through the public no-argument constructor and the annotated package
     * fields, while CREATOR rebuilds one from a Parcel.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Branch implements Parcelable, Clusterable {
        /**
         * Parcel readers look up this static CREATOR by name. createFromParcel delegates to the
         * Parcel constructor, and newArray only allocates an array of nulls.
         */
        public static final Parcelable.Creator<Branch> CREATOR = new Parcelable.Creator<Branch>() {
            public Branch createFromParcel(Parcel source) {
                return new Branch(source);
            }

            public Branch[] newArray(int size) {
                return new Branch[size];
            }
        };
        @JsonProperty(value = "id")
        String id;
        @JsonProperty(value = "name")
        String name;
        @JsonProperty(value = "city")
        String city;
        @JsonProperty(value = "street")
        String street;
        @JsonProperty(value = "postal")
        String postal;
        @JsonProperty(value = "latitude")
        Float latitude;
        @JsonProperty(value = "longitude")
        Float longitude;
        @JsonProperty(value = "phone")
        String phone;
        @JsonProperty(value = "email")
        String email;
        @JsonProperty(value = "other_info")
        String info;
        /**
         * These lists start empty rather than null because the Parcel constructor fills the
         * existing lists with readList instead of assigning new ones. When the JSON lacks the key,
         * the empty list remains.
         */
        @JsonProperty(value = "opening_hours")
        List<OpeningHour> openingHours = new ArrayList<>();
        @JsonProperty(value = "navigation")
        Navigation navigation;
        @JsonProperty(value = "features")
        List<Feature> features = new ArrayList<>();
        /**
         * position is derived from the coordinates. It is excluded from JSON and never written to
         * the Parcel, so it is rebuilt on the first getPosition call after either path.
         */
        @JsonIgnore
        private LatLng position;

        public Branch() {
        }

        /**
         * Reads must follow writeToParcel's order exactly, including info last even though it is
         * declared before the lists. A change on one side must be mirrored on the other, or values
         * land in the wrong fields.
         */
        protected Branch(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.city = in.readString();
            this.street = in.readString();
            this.postal = in.readString();
            // readValue keeps missing coordinates as null after unparceling.
            this.latitude = (Float) in.readValue(Float.class.getClassLoader());
            this.longitude = (Float) in.readValue(Float.class.getClassLoader());
            this.phone = in.readString();
            this.email = in.readString();
            // readList appends into the list made by the field initializer, so that list must be
            // non-null here. The class loader resolves the OpeningHour elements.
            in.readList(this.openingHours, OpeningHour.class.getClassLoader());
            // Comes back null when navigation was null at write time, because writeParcelable
            // records a null marker.
            this.navigation = in.readParcelable(Navigation.class.getClassLoader());
            in.readList(this.features, Feature.class.getClassLoader());
            this.info = in.readString();
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCity() {
            return city;
        }

        public String getStreet() {
            return street;
        }

        public String getPostal() {
            return postal;
        }

        public Float getLatitude() {
            return latitude;
        }

        public Float getLongitude() {
            return longitude;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public List<OpeningHour> getOpeningHours() {
            return openingHours;
        }

        public Navigation getNavigation() {
            return navigation;
        }

        public List<Feature> getFeatures() {
            return features;
        }

        public String getInfo() {
            return info;
        }

        /**
         * Gets full address
         *
         * @return Full address
         */
        @JsonIgnore
        public String getAddress() {
            // Joins only the non-null parts. Example: street "Main 1", postal "11000" and city
            // "Town" give "Main 1, 11000 Town"; street and city alone give "Main 1, Town"; postal
            // alone gives "11000".
            StringBuilder builder = new StringBuilder();
            if (getStreet() != null) {
                builder.append(getStreet());
                // The comma is added only when a postal code or city follows, so a street alone
                // gives "Main 1" with no trailing separator.
                if (getPostal() != null || getCity() != null) {
                    builder.append(", ");
                }
            }
            if (getPostal() != null) {
                builder.append(getPostal());
                // Postal code and city are joined by one space; without a city the postal code
                // stands alone.
                if (getCity() != null) {
                    builder.append(" ");
                }
            }
            if (getCity() != null) {
                builder.append(getCity());
            }
            // Returns an empty string, not null, when all three parts are null. Only null counts
            // as missing, so an empty street still adds the ", " before a following part.
            return builder.toString();
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported. The nested types
            // follow the same rule.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This write order is the format that the Parcel constructor reads back.
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.city);
            dest.writeString(this.street);
            dest.writeString(this.postal);
            // writeValue is used instead of writeFloat so that a null Float can be written without
            // unboxing.
            dest.writeValue(this.latitude);
            dest.writeValue(this.longitude);
            dest.writeString(this.phone);
            dest.writeString(this.email);
            // writeList stores each OpeningHour through its own writeToParcel, because the element
            // type is Parcelable.
            dest.writeList(this.openingHours);
            // The flags are passed through so the nested Navigation is written in the same context
            // as the branch.
            dest.writeParcelable(this.navigation, flags);
            dest.writeList(this.features);
            dest.writeString(this.info);
        }

        @Override
        public String toString() {
            // openingHours, navigation and features print through their own toString methods, so
            // the output shows the whole nested tree.
            return "Branch{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", city='" + city + '\'' +
                    ", street='" + street + '\'' +
                    ", postal='" + postal + '\'' +
                    ", latitude=" + latitude +
                    ", longitude=" + longitude +
                    ", phone='" + phone + '\'' +
                    ", email='" + email + '\'' +
                    ", openingHours=" + openingHours +
                    ", navigation=" + navigation +
                    ", features=" + features +
                    ", info='" + info + '\'' +
                    '}';
        }

        @Override
        public LatLng getPosition() {
            // Built once and cached, so later calls return the same object. Both coordinates must
            // be non-null at the first call, because LatLng takes primitive doubles and the Float
            // values are unboxed.
            if (position == null)
                position = new LatLng(latitude, longitude);
            return position;
        }

        /**
         * Holds a feature's id and name. Both are parceled as id then name and read back in that
         * same order.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Feature implements Parcelable {
            public static final Parcelable.Creator<Feature> CREATOR = new Parcelable.Creator<Feature>() {
                public Feature createFromParcel(Parcel source) {
                    return new Feature(source);
                }

                public Feature[] newArray(int size) {
                    return new Feature[size];
                }
            };
            @JsonProperty(value = "id")
            String id;
            @JsonProperty(value = "name")
            String name;

            public Feature() {
            }

            protected Feature(Parcel in) {
                this.id = in.readString();
                this.name = in.readString();
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.id);
                dest.writeString(this.name);
            }

            @Override
            public String toString() {
                return "Feature{" +
                        "id='" + id + '\'' +
                        ", name='" + name + '\'' +
                        '}';
            }
        }

        /**
         * Holds three text fields keyed general, car and public_transport; the last key is stored
         * as transport. The parcel order is general, car, transport.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Navigation implements Parcelable {
            public static final Parcelable.Creator<Navigation> CREATOR = new Parcelable.Creator<Navigation>() {
                public Navigation createFromParcel(Parcel source) {
                    return new Navigation(source);
                }

                public Navigation[] newArray(int size) {
                    return new Navigation[size];
                }
            };
            @JsonProperty(value = "general")
            String general;
            @JsonProperty(value = "car")
            String car;
            @JsonProperty(value = "public_transport")
            String transport;

            public Navigation() {
            }

            protected Navigation(Parcel in) {
                this.general = in.readString();
                this.car = in.readString();
                this.transport = in.readString();
            }

            public String getGeneral() {
                return general;
            }

            public String getCar() {
                return car;
            }

            public String getTransport() {
                return transport;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.general);
                dest.writeString(this.car);
                dest.writeString(this.transport);
            }

            @Override
            public String toString() {
                return "Navigation{" +
                        "general='" + general + '\'' +
                        ", car='" + car + '\'' +
                        ", transport='" + transport + '\'' +
                        '}';
            }
        }

        /**
         * Groups Days under a type string. The days list starts empty so the Parcel constructor
         * can fill it in place, and type is written before days to match the reads.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class OpeningHour implements Parcelable {
            public static final Parcelable.Creator<OpeningHour> CREATOR = new Parcelable.Creator<OpeningHour>() {
                public OpeningHour createFromParcel(Parcel source) {
                    return new OpeningHour(source);
                }

                public OpeningHour[] newArray(int size) {
                    return new OpeningHour[size];
                }
            };
            @JsonProperty(value = "type")
            String type;
            @JsonProperty(value = "days")
            List<Day> days = new ArrayList<>();

            public OpeningHour() {
            }

            protected OpeningHour(Parcel in) {
                this.type = in.readString();
                in.readList(this.days, Day.class.getClassLoader());
            }

            public String getType() {
                return type;
            }

            public List<Day> getDays() {
                return days;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.type);
                dest.writeList(this.days);
            }

            @Override
            public String toString() {
                return "OpeningHour{" +
                        "type='" + type + '\'' +
                        ", days=" + days +
                        '}';
            }

            /**
             * Pairs a day label with its Hours. The hours list starts empty for the same in-place
             * readList fill.
             */
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class Day implements Parcelable {
                public static final Parcelable.Creator<Day> CREATOR = new Parcelable.Creator<Day>() {
                    public Day createFromParcel(Parcel source) {
                        return new Day(source);
                    }

                    public Day[] newArray(int size) {
                        return new Day[size];
                    }
                };
                @JsonProperty(value = "day")
                String day;
                @JsonProperty(value = "hours")
                List<Hour> hours = new ArrayList<>();

                public Day() {
                }

                protected Day(Parcel in) {
                    this.day = in.readString();
                    in.readList(this.hours, Hour.class.getClassLoader());
                }

                public String getDay() {
                    return day;
                }

                public List<Hour> getHours() {
                    return hours;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.day);
                    dest.writeList(this.hours);
                }

                @Override
                public String toString() {
                    return "Day{" +
                            "day='" + day + '\'' +
                            ", hours=" + hours +
                            '}';
                }

                /**
                 * Keeps since and until exactly as the JSON strings were sent; they are not parsed
                 * as times and their order is not checked.
                 */
                @JsonIgnoreProperties(ignoreUnknown = true)
                public static class Hour implements Parcelable {
                    public static final Parcelable.Creator<Hour> CREATOR = new Parcelable.Creator<Hour>() {
                        public Hour createFromParcel(Parcel source) {
                            return new Hour(source);
                        }

                        public Hour[] newArray(int size) {
                            return new Hour[size];
                        }
                    };
                    @JsonProperty(value = "since")
                    String since;
                    @JsonProperty(value = "until")
                    String until;

                    public Hour() {
                    }

                    protected Hour(Parcel in) {
                        this.since = in.readString();
                        this.until = in.readString();
                    }

                    public String getSince() {
                        return since;
                    }

                    public String getUntil() {
                        return until;
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeString(this.since);
                        dest.writeString(this.until);
                    }

                    @Override
                    public String toString() {
                        return "Hour{" +
                                "since='" + since + '\'' +
                                ", until='" + until + '\'' +
                                '}';
                    }
                }
            }
        }
    }

}
