/*
 * Holds the current cart, or null before setCart; the product count reads zero while no cart is
 * set.
 */
package com.jalvivio.storage;

import com.jalvivio.response.BulkResponse;

/**
 * Хранилище данных о корзине
 */
public class CartSingleton{

	BulkResponse.Cart cart;

	public BulkResponse.Cart getCart() {
		return cart;
	}

	public void setCart(BulkResponse.Cart cart) {
		this.cart = cart;
	}

	public int getCartProductsCount() {
		return cart != null ?cart.getCartProductCount():0;
	}
}
