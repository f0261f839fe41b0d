/*
 * Keeps the order info response together with a step number and a voucher list that live apart
 * from it. Getters read products, discounts, deliveries, payments, prices and client info from the
 * response, mostly returning null or a new empty list when none is held, while setters edit the
 * held response in place. The selected payment is found through the selected delivery, and a
 * lookup by ids goes delivery first, then payment. Some methods dereference the response unchecked
 * and need setResponse to have been called.
 */
package com.jalvivio.storage;

import android.util.Log;

import com.jalvivio.entity.Price;
import com.jalvivio.models.CartWidget;
import com.jalvivio.models.DeliveryAddress;
import com.jalvivio.models.PaymentAddress;
import com.jalvivio.models.Voucher;
import com.jalvivio.response.OrderInfoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Хранилище данных о заказе
 */
public class OrderInfo {

    /**
     * Null until setResponse and again after clear(); getters check it, except where noted.
     */
    private OrderInfoResponse mResponse;
    /**
     * Step number set by callers; clear() leaves it and the voucher list untouched.
     */
    private int mStep = 0;
    ArrayList<Voucher> vouchers = new ArrayList<>();




    public void clear(){
        mResponse = null;
    }
	public int getStep() {
		return mStep;
	}

	public void setStep(int step) {
		this.mStep = step;
	}


	/**
	 * Returns the held list itself, so callers' edits change what this object holds.
	 */
	public List<Voucher> getVouchers() {
        return vouchers;
    }

    /**
     * Without a response a fresh empty list is returned, so adding to it stores nothing.
     */
    public List<OrderInfoResponse.Product> getProducts() {
        return mResponse != null ? mResponse.getProducts() : new ArrayList<>();
    }

    /**
     * Returns the first product whose isEqual accepts both ids, or null when none matches or no
     * response is held.
     */
    public OrderInfoResponse.Product getProducts(String itemId, String offerId) {
        if (mResponse != null) {
            for (OrderInfoResponse.Product product : mResponse.getProducts()) {
                if (product.isEqual(itemId, offerId)) {
                    return product;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Needs a held response. The match is found first and removed after the loop, so the list is
     * not changed while it is being iterated; only the first match goes, and a miss is just
     * logged.
     */
    public void removeProduct(String itemId, String offerId) {
        OrderInfoResponse.Product deletableProduct = null;
        for (OrderInfoResponse.Product product : mResponse.getProducts()) {
            if (product.isEqual(itemId, offerId)) {
                deletableProduct = product;
                break;
            }
        }
        if (deletableProduct != null) {
            mResponse.getProducts().remove(deletableProduct);
        } else {
            Log.e("OrderInfo", "removeProduct wrong ids");
        }
    }

    public List<OrderInfoResponse.Discount> getDiscounts() {
        return mResponse != null ? mResponse.getDiscounts() : new ArrayList<>();
    }

    /**
     * Needs a held response; the unavailable-product list, when present, wins over the general
     * invalid messages.
     */
    public List<OrderInfoResponse.Label> getInvalidMessages() {
        return mResponse.getOrderProductUnavailable() != null
                ? mResponse.getOrderProductUnavailable()
                : mResponse.getInvalidMessages();
    }

    /**
     * Also turns a null delivery list into an empty one, which getPayments and getDelivery rely
     * on.
     */
    public List<OrderInfoResponse.Delivery> getDeliveries() {
        return mResponse != null && mResponse.getDeliveries() != null ? mResponse.getDeliveries() : new ArrayList<>();
    }

    public String getDeliveryBranchId() {
        return mResponse != null ? mResponse.getDeliveryBranchId() : null;
    }

    /**
     * Takes the payments of the first selected delivery; if none is selected it uses the first
     * delivery's, and with no deliveries an empty list. E.g. deliveries [A, B] with B selected
     * give B's payments.
     */
    public List<OrderInfoResponse.Payment> getPayments() {
        if (mResponse != null && mResponse.getDeliveries() != null) {
            for (OrderInfoResponse.Delivery delivery : getDeliveries()) {
                if (delivery.isSelected()) {
                    return delivery.getPayments();
                }
            }
            return !mResponse.getDeliveries().isEmpty()
                    ? getDeliveries().get(0).getPayments()
                    : new ArrayList<>();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Needs a held response with a delivery list; returns the first delivery marked selected, or
     * null.
     */
    public OrderInfoResponse.Delivery getSelectedDelivery() {
        OrderInfoResponse.Delivery result = null;
        for (OrderInfoResponse.Delivery delivery : mResponse.getDeliveries()) {
            if (delivery.isSelected()) {
                result = delivery;
                break;
            }
        }
        return result;
    }

    /**
     * Looks only inside the selected delivery for a payment whose id equals the response's payment
     * id; null when nothing is selected or nothing matches.
     */
    public OrderInfoResponse.Payment getSelectedPayment() {
        OrderInfoResponse.Payment result = null;
        OrderInfoResponse.Delivery selectedDelivery = getSelectedDelivery();
        if (selectedDelivery != null) {
            for (OrderInfoResponse.Payment payment : selectedDelivery.getPayments()) {
                if (payment.getId().equals(mResponse.getPaymentId())) {
                    result = payment;
                    break;
                }
            }
        }
        return result;
    }

    public OrderInfoResponse.Delivery getDelivery(Integer id) {
        OrderInfoResponse.Delivery result = null;
        for (OrderInfoResponse.Delivery delivery : getDeliveries()) {
            if (delivery.getId().equals(id)) {
                result = delivery;
                break;
            }
        }
        return result;
    }

    /**
     * The delivery with deliveryId must exist, since its payments are read straight from
     * getDelivery's result.
     */
    public OrderInfoResponse.Payment getPayment(Integer deliveryId, Integer paymentId) {
        OrderInfoResponse.Payment result = null;
        for (OrderInfoResponse.Payment payment : getDelivery(deliveryId).getPayments()) {
            if (payment.getId().equals(paymentId)) {
                result = payment;
                break;
            }
        }
        return result;
    }

    /**
     * Picks the price_to_pay entry from the total price list, or null when it is absent.
     */
    public Price getTotal() {
        if (mResponse != null && mResponse.getOrderPriceTotalInfo() != null){
            for (Price price: mResponse.getOrderPriceTotalInfo()) {
                if (price.getType().equals("price_to_pay")) {
                    return price;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Both this and getRemainingPrice search the minimum-order price list, each for its own type
     * key.
     */
    public Price getMinimalPrice() {
        if (mResponse != null && mResponse.getOrderPriceMinInfo() != null) {
            for (Price price: mResponse.getOrderPriceMinInfo()) {
                if (price.getType().equals("price_primary_min_order")) {
                    return price;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public Price getRemainingPrice() {
        if (mResponse != null && mResponse.getOrderPriceMinInfo() != null) {
            for (Price price: mResponse.getOrderPriceMinInfo()) {
                if (price.getType().equals("price_primary_min_another_product")) {
                    return price;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Prefers the VAT breakdown, then the total price list, then null.
     */
    public List<Price> getOrderPriceInfo(){
        if (mResponse != null) {
            if (mResponse.getOrderVatInfo() != null) {
                return mResponse.getOrderVatInfo();
            } else if (mResponse.getOrderPriceTotalInfo() != null) {
                return mResponse.getOrderPriceTotalInfo();
            }
        }
        return null;
    }

    public Integer getDeliveryId() {
        return mResponse != null ? mResponse.getDeliveryTypeId() : null;
    }

    public OrderInfoResponse.ClientInfo getClientInfo() {
        return mResponse != null ? mResponse.getClientInfo() : null;
    }

    public Integer getPaymentId() {
        return mResponse != null ? mResponse.getPaymentId() : null;
    }

	public OrderInfoResponse.Branch getBranch(){
		return mResponse != null ? mResponse.getBranch() : null;
	}

    public OrderInfoResponse.FormValidation getFormValidation() {
        return mResponse != null ? mResponse.getFormValidation() : null;
    }

    public boolean isInvalid() {
        // Counts as valid when there is no response or no summary.
        return mResponse != null && mResponse.getSummary() != null ? mResponse.getSummary().isInvalid() : false;
    }

    public OrderInfoResponse getResponse() {
        return mResponse;
    }

    public void setResponse(OrderInfoResponse orderInfoResponse) {
        mResponse = orderInfoResponse;
    }

    /**
     * With a response, creates client info if absent, sets the address and writes it back; without
     * one the call does nothing. setDeliveryAddress and setNote follow the same steps.
     */
    public void setPaymentAddress(PaymentAddress address) {
        if (mResponse != null) {
            OrderInfoResponse.ClientInfo clientInfo = mResponse.getClientInfo();
            if (clientInfo == null ){
                clientInfo = new OrderInfoResponse.ClientInfo();
            }
            clientInfo.setPaymentAddress(address);
            mResponse.setClientInfo(clientInfo);
        }
    }

    public void setDeliveryAddress(DeliveryAddress address) {
        if (mResponse != null) {
            OrderInfoResponse.ClientInfo clientInfo = mResponse.getClientInfo();
            if (clientInfo == null){
                clientInfo = new OrderInfoResponse.ClientInfo();
            }
            clientInfo.setDeliveryAddress(address);
            mResponse.setClientInfo(clientInfo);
        }
    }

    public void setNote(String note) {
        if (mResponse != null) {
            OrderInfoResponse.ClientInfo clientInfo = mResponse.getClientInfo();
            if (clientInfo == null){
                clientInfo = new OrderInfoResponse.ClientInfo();
            }
            clientInfo.setNote(note);
            mResponse.setClientInfo(clientInfo);
        }
    }

    /**
     * Changes the count on the product object held in the response; unknown ids are only logged.
     */
    public void setProductCount(String itemId, String offerId, int count) {
        OrderInfoResponse.Product product = getProducts(itemId, offerId);
        if (product != null) {
            product.setCount(count);
        } else {
            Log.e("OrderInfo", "setProductCount Wrong ids");
        }
    }

	/**
	 * Unlike the list getters above, returns null rather than an empty list when no response is
	 * held.
	 */
	public List<CartWidget> getWidgets() {
		return mResponse != null ? mResponse.getWidgets() :null;
	}

	public OrderInfoResponse.InvalidButton getInvalidButton() {
		return mResponse != null ? mResponse.getInvalidButton() :null;
	}
}
