/*
 * Upgrades the stored Realm schema one version at a time. Each block handles a single starting
 * version and then increments oldVersion, so the following blocks also run; a database at version
 * 2 passes through the blocks for 2 to 7 in order. newVersion is only logged.
 */
package com.jalvivio.storage.migration;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class JalvivioMigration implements RealmMigration {

	@Override
	public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
		RealmSchema schema = realm.getSchema();
		Log.i("JalvivioMigration", "Migration DB from:"+oldVersion+ " to:" + newVersion);
		// Version 0 to 1: index and reshape Order.
		if (oldVersion == 0) {
			schema
				.get("Order")
				.addIndex("id")
				.addField("deliveryBranchId", String.class)
				.removeField("agreePromo")
			;
			oldVersion++;
		}
		if (oldVersion == 1) {
			// Voucher is created when absent or fetched when present, and both paths add the
			// required id field.
			if (!schema.contains("Voucher")) {
				schema.create("Voucher")
						.addField("id", String.class, FieldAttribute.REQUIRED)
				;
			} else {
				schema.get("Voucher")
						.addField("id", String.class, FieldAttribute.REQUIRED)
				;
			}
			// The list field needs the Voucher schema, so it is added only after the block above
			// guarantees Voucher exists.
			schema
					.get("Order")
					.addRealmListField("vouchers", schema.get("Voucher"))
			;
			oldVersion++;
		}
		if (oldVersion == 2) {
			schema
				.get("Product")
				.setNullable("variantId", true)
			;
			schema
				.get("PaymentAddress")
				.setNullable("phone", true)
				.setNullable("company", true)
				.setNullable("companyId", true)
				.setNullable("companyVatId", true)
			;
			schema
				.get("DeliveryAddress")
				.setNullable("name", true)
				.setNullable("surname", true)
				.setNullable("company", true)
				.setNullable("street", true)
				.setNullable("postal", true)
				.setNullable("city", true)
				.setNullable("phone", true)
			;
			// Checked first, so the nullable switch runs only when the field is still required.
			if (!schema.get("Order").isNullable("deliveryBranchId")) schema.get("Order").setNullable("deliveryBranchId", true);
			schema.get("Order").setNullable("note", true);
			oldVersion++;
		}
		if (oldVersion == 3) {
			if (!schema.contains("Tracker")) {
				schema.create("Tracker")
						.addField("type", String.class, FieldAttribute.REQUIRED)
						.addField("trackerAppId", String.class, FieldAttribute.REQUIRED);
			}
			Log.i("JalvivioMigration", "Migration step:"+oldVersion+ " ok");
			oldVersion++;
		}
		// Version 4 carries no schema change; it only logs and advances.
		if (oldVersion == 4) {
			Log.i("JalvivioMigration", "Migration step:"+oldVersion+ " ok");
			oldVersion++;
		}
		if (oldVersion == 5) {
			if (!schema.contains("Translation")) {
				// The Integer field is nullable when added, so setNullable false makes intKey
				// required.
				schema.create("Translation")
						.addField("stringKey", String.class, FieldAttribute.INDEXED)
						.addField("intKey", Integer.class, FieldAttribute.INDEXED)
						.setNullable("intKey", false)
						.addField("value", String.class);
			}
			Log.i("JalvivioMigration", "Migration step:"+oldVersion+ " ok");
			oldVersion++;
		}
		if (oldVersion == 6) {
			RealmObjectSchema schema_ = schema.get("Order");
			// The hasField guard lets this step run on a schema that already has transactionId.
			if (!schema_.hasField("transactionId")) {
				schema_.addField("transactionId", String.class);
				if (!schema_.isNullable("transactionId")) schema_.setNullable("transactionId", true);
				Log.i("JalvivioMigration", "Migration step:" + oldVersion + " add field transactionId");
			}
			Log.i("JalvivioMigration", "Migration step:"+oldVersion+ " ok");
			oldVersion++;
		}
		if (oldVersion == 7) {
		 	// Version 7 to 8 drops the order, product, address and voucher classes from the
		 	// schema.
		 	removeTableIfExist(schema, "Order");
		    removeTableIfExist(schema, "Product");
		    removeTableIfExist(schema, "DeliveryAddress");
		    removeTableIfExist(schema, "PaymentAddress");
		    removeTableIfExist(schema, "Voucher");
			Log.i("JalvivioMigration", "Migration step:"+oldVersion+ " ok");
			oldVersion++;
		}
	}


	/**
	 * Absent classes are skipped rather than passed to remove.
	 */
	private void removeTableIfExist(RealmSchema schema, String name) {
		if (schema.contains(name)) schema.remove(name);
	}
}
