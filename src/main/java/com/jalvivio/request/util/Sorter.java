/*
 * Holds a sort choice made of a field (Order) and a direction, either of which may be null. isSet
 * is true only when both are chosen, and unset clears both. The Singleton scope makes one instance
 * shared by all callers, so a change made through one reference is seen through every other. Each
 * enum constant carries the lowercase string that getValue returns.
 */
package com.jalvivio.request.util;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class Sorter {
    protected Order mOrder;
    protected Direction mDirection;

    public Order getOrder() {
        return mOrder;
    }

    public void setOrder(Order mOrder) {
        this.mOrder = mOrder;
    }

    public Direction getDirection() {
        return mDirection;
    }

    public void setDirection(Direction mDirection) {
        this.mDirection = mDirection;
    }

    public boolean isSet() {
        return mOrder != null && mDirection != null;
    }

    public void unset() {
        this.mOrder = null;
        this.mDirection = null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Sorter)) return false;

        Sorter sorter = (Sorter) o;

        // Enum fields are compared by identity, which also handles nulls, so two unset sorters are
        // equal.
        if (mDirection != sorter.mDirection) return false;
        return mOrder == sorter.mOrder;

    }

    @Override
    public int hashCode() {
        // A null field contributes 0, so an unset sorter hashes to 0.
        int result = mOrder != null ? mOrder.hashCode() : 0;
        result = 31 * result + (mDirection != null ? mDirection.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Sorter{" +
                "mOrder=" + mOrder +
                ", mDirection=" + mDirection +
                '}';
    }

    public enum Direction {
        ASC("asc"), DESC("desc");
        private String mValue;

        Direction(String value) {
            this.mValue = value;
        }

        public String getValue() {
            return this.mValue;
        }
    }

    public enum Order {
        NAME("name"), PRICE_VAT("price_vat");
        private String mValue;

        Order(String value) {
            this.mValue = value;
        }

        public String getValue() {
            return this.mValue;
        }
    }
}
