package com.jalvivio.entity;

import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.RecentListUpdateEvent;

import java.util.LinkedList;

/**
 * A linked list of recent products.
 */
public class RecentList
{

	private final static int THRESHOLD = 10;
	private LinkedList<Product> mProducts = new LinkedList<>();
	JalvivioBus jalvivioBus;

	/**
	 * Add {@link Product} into first position of {@link #mProducts}.
	 */
	public void add(Product product)
	{
		// Removing an existing entry before pushing moves it to the front, without a duplicate.
		// This depends on Product.equals.
		if (mProducts.contains(product))
			mProducts.remove(product);
		// The list settles at 12 items. At 11 items nothing is dropped and the push makes 12. At
		// 12, the oldest is dropped first.
		if (THRESHOLD < mProducts.size() - 1)
			mProducts.pollLast();
		mProducts.push(product);
		// jalvivioBus must already be set, which RecentList_ does in init_().
		jalvivioBus.post(new RecentListUpdateEvent());
	}

	/**
	 * Returns recently added products, newest first.
	 */
	public LinkedList<Product> getProducts()
	{
		return mProducts;
	}
}
