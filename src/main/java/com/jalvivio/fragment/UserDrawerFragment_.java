/*
 * Binds the drawer fragment to its layout and shared objects through AndroidAnnotations. In
 * onCreate it sets the preference wrappers and shared instances, and it registers itself with its
 * own notifier. onCreateView keeps the content view. After onViewCreated, the notifier calls
 * onViewChanged. That call looks up each view, attaches the click listeners that forward to the
 * base class's handlers, and finally calls prepareView.
 */
package com.jalvivio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvivio.adapter.PageAdapter_;
import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.preferences.User_;
import com.jalvivio.request.LogoutRequest_;
import com.jalvivio.storage.Bulk_;
import com.jalvivio.view.UserAccountView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds layout views, preferences and shared instances to the fields of
 * UserDrawerFragment and attaches its click listeners. Declared in the homepage layout.
 */
public final class UserDrawerFragment_
		extends UserDrawerFragment
		implements HasViews, OnViewChangedListener
{

	/**
	 * Set in onCreateView and cleared in onDestroyView, so view lookups only work while the view
	 * exists.
	 */
	private View contentView_;

	/**
	 * Each fragment has its own notifier, so only this fragment's onViewChanged runs when its view
	 * is ready.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier is swapped in so that registerOnViewChangedListener in init_ goes to this
		// fragment's notifier. The previous one is put back once super.onCreate has run.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// The fields are injected first, so they are already set when the base class's onCreate
		// runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View findViewById(int id) {
		// Returns null before onCreateView or after onDestroyView, so the lookups in onViewChanged
		// then give null and the listeners are skipped.
		return ((contentView_ == null)?null:contentView_.findViewById(id));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class may return its own view; the drawer layout is only inflated when it
		// returns null.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_user_drawer, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		// Cleared before super.onDestroyView so later lookups give null instead of views from the
		// destroyed layout.
		contentView_ = null;
		super.onDestroyView();
	}

	/**
	 * Needs an attached activity, since every instance is built from getActivity().
	 */
	private void init_(Bundle savedInstanceState) {
		user = new User_(getActivity());
		configuration = new Configuration_(getActivity());
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		jalvivioBus = JalvivioBus_.getInstance_(getActivity());
		bulk = Bulk_.getInstance_(getActivity());
		trackers = Trackers_.getInstance_(getActivity());
		pageAdapter = PageAdapter_.getInstance_(getActivity());
		logoutRequest = LogoutRequest_.getInstance_(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after the base onViewCreated, so the view fields are only assigned once it has
		// returned.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// An id missing from the layout gives null, and the cast of null succeeds. A view of
		// another type throws ClassCastException.
		userAccountView = ((UserAccountView) hasViews.findViewById(R.id.account));
		wishListView = ((TextView) hasViews.findViewById(R.id.wishlist));
		notificationsView = ((TextView) hasViews.findViewById(R.id.notifications));
		aboutView = ((TextView) hasViews.findViewById(R.id.about));
		logoutView = ((TextView) hasViews.findViewById(R.id.logout));
		priceView = ((CompoundButton) hasViews.findViewById(R.id.price_switch));
		pagesView = ((ListView) hasViews.findViewById(R.id.pages));
		// The sign-in button belongs to the account view's layout.
		{
			// This view is not kept in a field; only its click is wired to signIn().
			View view = hasViews.findViewById(R.id.sign_in);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View view) {
						UserDrawerFragment_.this.signIn();
					}

				});
			}
		}
		if (wishListView != null) {
			wishListView.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					UserDrawerFragment_.this.wishList();
				}

			});
		}
		if (notificationsView != null) {
			notificationsView.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					UserDrawerFragment_.this.notifications();
				}

			});
		}
		if (aboutView != null) {
			aboutView.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					UserDrawerFragment_.this.about();
				}

			});
		}
		if (logoutView != null) {
			logoutView.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					UserDrawerFragment_.this.logout();
				}

			});
		}
		if (priceView != null) {
			// A CompoundButton flips its checked state before its click listener fires, so price()
			// sees the new state.
			priceView.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					UserDrawerFragment_.this.price();
				}

			});
		}
		// Called last, once every field and listener is in place.
		prepareView();
	}

}
