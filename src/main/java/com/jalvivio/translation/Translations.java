/*
 * Resolves UI texts from Translation records in the default Realm, matching stringKey either
 * against a given string or against a string resource's entry name. Each lookup opens and closes
 * its own Realm instance, so callers need none. A reflective pass writes texts and hints into
 * annotated TextView fields, recursing into marked sub-objects, and the static helpers go through
 * a JalvivioActivity when the context is one.
 */
package com.jalvivio.translation;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.jalvivio.activity.JalvivioActivity;
import com.jalvivio.storage.model.Translation;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

@EBean(scope = EBean.Scope.Singleton)
public class Translations {
    /**
     * Filled by the singleton subclass with the application context; the two instance getApiText
     * methods use it.
     */
    @RootContext
    Context context;

    public String getApiText(int stringId) {
        return getApiTextPrivate(context, stringId);
    }

    public String getApiText(String translationString) {
        return getApiTextPrivate(context, translationString);
    }

    /**
     * A missing key yields an empty string here, unlike the resource-id lookup, which falls back
     * to the bundled text.
     */
    private static String getApiTextPrivate(Context context, String translationString){
        Realm realm = Realm.getDefaultInstance();
        try {
            final RealmQuery<Translation> query = realm.where(Translation.class);
            query.equalTo("stringKey", translationString);
            Translation translationEntry = query.findFirst();
            if (translationEntry == null){
                Log.e("Translations", "Translation "+translationString+" not found");
                return "";
            } else return translationEntry.getValue();
        } finally {
            // Closed in both branches; the returned String stays usable after the Realm closes.
            realm.close();
        }
    }

    /*
        Looks up the translation by the resource entry name,
        falling back to the bundled string resource when none is stored
     */

    private static String getApiTextPrivate(Context context, int stringId){
        Realm realm = Realm.getDefaultInstance();
        try {
            final RealmQuery<Translation> query = realm.where(Translation.class);
            // The key is the resource's entry name, so an id whose entry is named cart_title is
            // looked up as cart_title.
            final String key_name = context.getResources().getResourceEntryName(stringId);
            query.equalTo("stringKey", key_name);
            Translation translationEntry = query.findFirst();
            if (translationEntry == null){
                Log.e("Translations", "Translation "+key_name+" not found");
                return context.getString(stringId);
            } else return translationEntry.getValue();
        } finally {
            realm.close();
        }
    }

    /**
     * A null context yields an empty string. An JalvivioActivity answers through its own getApiText,
     * and any other context reads the stored translations directly.
     */
    public static String getApiText(Context context, int stringId){
        if (context != null) {
            if (context instanceof JalvivioActivity) {
                return ((JalvivioActivity) context).getApiText(stringId);
            } else {
                return getApiTextPrivate(context, stringId);
            }
        }  else return "";
    }

    public static void translateMenu(Context context,Menu menu, int menuItemId, int translationId) {
        MenuItem menuItem = menu.findItem(menuItemId);
        // findItem gives null when the menu lacks that item, and then nothing changes.
        if (menuItem != null) {
            menuItem.setTitle(getApiText(context, translationId));
        }
    }

    /**
     * Sets the action bar title for an annotated activity, then the texts and hints of annotated
     * TextView fields across the class and its com.jalvivio superclasses. A zero value or hint id
     * leaves that part untouched.
     */
    public static void translateAnnotations(Context context, Object object){
        try {
            // Only an AppCompatActivity has a support action bar; because Translate is @Inherited,
            // an annotation on a superclass also counts.
            if (object instanceof AppCompatActivity) {
                Translate classTr = object.getClass().getAnnotation(Translate.class);
                if (classTr != null && classTr.value() != 0) {
                    ActionBar actionBar = ((AppCompatActivity) object).getSupportActionBar();
                    if (actionBar != null) actionBar.setTitle("" + getApiText(context, classTr.value()));
                }
            }
            HashSet<Field> translateFields = new HashSet<>();
            getAllFields(object.getClass(), translateFields);

            for (Field field: translateFields) {
                Translate annotationTr = field.getAnnotation(Translate.class);
                if (annotationTr != null) {
                    // Needed because annotated fields are usually private or package-private.
                    field.setAccessible(true);
                    if (annotationTr.translateSubcomponent()) {
                        Object subcomponent = field.get(object);
                        // A sub-object gets its own full pass with the same context, including its
                        // own class chain.
                        if (subcomponent != null) translateAnnotations(context, subcomponent);
                    }
                    else {
                        // The throw is caught at the end of this method, so the remaining fields
                        // of this pass are skipped; as HashSet order is unspecified, which fields
                        // were already set can vary.
                        if (!TextView.class.isAssignableFrom(field.getType())) {
                            Log.e("Translations", "Unsuported translateMenu object class("+field.getType().getSimpleName()+")");
                            throw new IllegalStateException("Unsuported translateMenu object class("+field.getType().getSimpleName()+")");
                        }
                        TextView view = (TextView) field.get(object);
                        if (view != null) {
                            if (annotationTr.value() != 0) view.setText("" + getApiText(context, annotationTr.value()));
                            if (annotationTr.hint() != 0) view.setHint("" + getApiText(context, annotationTr.hint()));
                        } else {
                            Log.e("Translations", "TextView is null field " + field.getName() + " in class " + object.getClass().getSimpleName());
                        }
                    }
                }
            }
        } catch (IllegalStateException | IllegalAccessException e) {
            // Errors are logged here and never reach the caller.
            Log.e("Translations", "", e);
        }
    }

    /**
     * Collects declared fields up the class chain and stops at the first class outside the
     * com.jalvivio packages, so framework fields are never scanned.
     */
    private static void getAllFields(Class<?> type, HashSet<Field> fields) {
        // For example, an activity extending a com.jalvivio base class that extends
        // AppCompatActivity yields the fields of both com.jalvivio classes, and the walk stops at
        // AppCompatActivity.
        if (type == null || !type.getPackage().getName().startsWith("com.jalvivio")) return;
        fields.addAll(Arrays.asList(type.getDeclaredFields()));
        getAllFields(type.getSuperclass(), fields);
    }

    public static boolean isTranslationsReady() {
        Realm realm = Realm.getDefaultInstance();
        try {
            final RealmQuery<Translation> query = realm.where(Translation.class);
            // True once at least one Translation record is stored, whatever its key.
            return query.count() >  0;
        } finally {
            realm.close();
        }
    }
}
