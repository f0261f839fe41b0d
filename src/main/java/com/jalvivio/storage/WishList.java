/*
 * Keeps the wish list as Favourite records keyed by product id, in a Realm that the caller hands
 * over through bind before any other call and closes through unbind. Saving and deleting each run
 * one write transaction, then post a WishListUpdateEvent on the shared bus carrying the skip flag.
 * Lookups, counts and the emptiness check all query that same bound Realm.
 */
package com.jalvivio.storage;

import android.util.Log;

import com.jalvivio.entity.Product;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.WishListUpdateEvent;
import com.jalvivio.storage.model.Favourite;
import com.crashlytics.android.Crashlytics;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

@EBean(scope = EBean.Scope.Singleton)
@SuppressWarnings("unused")
public class WishList {

    private static final String TAG = "WishList";

    @Bean
    JalvivioBus jalvivioBus;
    /**
     * Null until bind is called; every method except bind dereferences it.
     */
    private Realm mRealm;

    public void bind(Realm mRealm) {
        this.mRealm = mRealm;
    }

    public void unbind() {
        mRealm.close();
    }

    public void save(final Product product) {
        save(product, false);
    }

    public void save(final Product product, boolean skipMarkAsTouched) {
        Crashlytics.getInstance().core.log(Log.DEBUG,TAG,"Adding wish " + product.toString());
        mRealm.beginTransaction();
        // Realm only creates objects inside a write transaction, and the id is set before commit
        // so the record is never stored without it.
        final Favourite item = mRealm.createObject(Favourite.class);
        item.setId(product.getId());
        mRealm.commitTransaction();

        Crashlytics.getInstance().core.log(Log.DEBUG,TAG,"Wish added");
        // Posted after the commit, so listeners that query the list already see the new record.
        jalvivioBus.post(new WishListUpdateEvent(skipMarkAsTouched));
    }

    public Favourite find(Product product) {
        return mRealm.where(Favourite.class).equalTo("id", product.getId()).findFirst();
    }

    public Favourite delete(Product product, boolean skipMarkAsTouched) {
        Crashlytics.getInstance().core.log(Log.DEBUG,TAG,"Deleting wish " + product.toString());
        // findFirst gives null when no favourite has this id; nothing is removed then, but the
        // event is still posted and null is returned.
        Favourite item = mRealm.where(Favourite.class).equalTo("id", product.getId()).findFirst();
        if (item != null) {
            mRealm.beginTransaction();
            item.removeFromRealm();
            mRealm.commitTransaction();
        }
        jalvivioBus.post(new WishListUpdateEvent(skipMarkAsTouched));
        Crashlytics.getInstance().core.log(Log.DEBUG,TAG,"Wish deleted");

        return item;
    }

    // this is without post !!! update manualy
    public void deleteAll() {
        Crashlytics.getInstance().core.log(Log.DEBUG,TAG,"Deleting all wishes");
        RealmResults<Favourite> item = mRealm.where(Favourite.class).findAll();
        mRealm.beginTransaction();
        item.clear();
        mRealm.commitTransaction();
    }

    public List<Favourite> findAll() {
        // RealmResults is a live query result tied to the bound Realm, so it stays usable only
        // while that Realm is open.
        return mRealm.where(Favourite.class).findAll();
    }

    public boolean isWishListed(final Product product){
        Favourite item = find(product);
        return item != null;
    }

    public int getCount(){
        // Runs a fresh query on each call; isEmpty relies on this count.
        return findAll().size();
    }

    public boolean isEmpty(){
        return getCount() == 0;
    }
}
