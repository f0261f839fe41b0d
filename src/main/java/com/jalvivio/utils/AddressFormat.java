/*
 * Builds display text for saved, payment and delivery addresses by joining only the non-empty
 * fields of a model with spaces and line breaks. isEmpty is the single test for whether a field is
 * printed. Labels for phone, e-mail and company ID lines come from Translations.getApiText using
 * the injected context, so context must be set before any method that prints a label runs. The
 * three multi-line methods trim their result, which removes the leading newlines left when earlier
 * fields are missing.
 */
package com.jalvivio.utils;

import android.content.Context;

import com.jalvivio.aqt.R;
import com.jalvivio.models.DeliveryAddress;
import com.jalvivio.models.PaymentAddress;
import com.jalvivio.models.SavedAddress;
import com.jalvivio.translation.Translations;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class AddressFormat {

    /**
     * Injected root context used only for label lookups; AddressFormat_ sets it to the application
     * context in init_.
     */
    @RootContext
    Context context;

    /**
     * A company name replaces the person name entirely: company "C" gives "C" whatever the name
     * fields hold. Otherwise name and surname are joined by one space only when both are present,
     * so name "N" with no surname gives "N". If all three fields are empty the result is "".
     */
    public String formatName(SavedAddress address) {
        StringBuilder nameBuilder = new StringBuilder();
        if (isEmpty(address.getCompany())) {
            if (!isEmpty(address.getName())) nameBuilder.append(address.getName());
            if (!isEmpty(address.getName()) && !isEmpty(address.getSurname())) nameBuilder.append(" ");
            if (!isEmpty(address.getSurname())) nameBuilder.append(address.getSurname());
        } else {
            nameBuilder.append(address.getCompany());
        }
        return nameBuilder.toString();
    }

    /**
     * Prints the company, or else the person name, then the street and the "postal city" line. Two
     * optional blocks follow, each set off by a blank line: company ID and VAT ID, then phone and
     * e-mail. Example: no company, name "N", street "S 1", postal "11000", city "C" gives "N\nS
     * 1\n11000 C".
     */
    public String formatPaymentAddress(PaymentAddress address) {
        StringBuilder nameBuilder = new StringBuilder();
        if (!isEmpty(address.getCompany())) {
            nameBuilder.append(address.getCompany());
        } else {
            if (!isEmpty(address.getName())) {
                nameBuilder.append(address.getName());
                if (!isEmpty(address.getSurname())) {
                    // The space is added only when a surname follows, so a lone name has no
                    // trailing space.
                    nameBuilder.append(" ");
                }
            }
            if (!isEmpty(address.getSurname())) {
                nameBuilder.append(address.getSurname());
            }
        }
        if (!isEmpty(address.getStreet())) nameBuilder.append("\n").append(address.getStreet());
        if (!isEmpty(address.getPostal())) {
            nameBuilder.append("\n");
            nameBuilder.append(address.getPostal());
            // The separating space is written only when a city will follow the postal code.
            if (!isEmpty(address.getCity())) nameBuilder.append(" ");
        }
        if (!isEmpty(address.getCity())) nameBuilder.append(address.getCity());
        // This newline plus the one before the block's first entry leaves one blank line between
        // the address and the company ID lines.
        if (!isEmpty(address.getCompanyId()) || !isEmpty(address.getCompanyVatId())) {
            nameBuilder.append("\n");
            if (!isEmpty(address.getCompanyId())) {
                nameBuilder.append("\n");
                nameBuilder.append(Translations.getApiText(context, R.string.order_billing_company_id)).append(": ").append(address.getCompanyId());
            }
            if (!isEmpty(address.getCompanyVatId())) {
                nameBuilder.append("\n");
                nameBuilder.append(Translations.getApiText(context, R.string.order_billing_company_vat_id)).append(": ").append(address.getCompanyVatId());
            }
        }
        // Same blank-line separation for the contact block as for the company block above.
        if (!isEmpty(address.getPhone()) || !isEmpty(address.getEmail())) {
            nameBuilder.append("\n");

            if (!isEmpty(address.getPhone())) {
                nameBuilder.append("\n");
                nameBuilder.append(Translations.getApiText(context, R.string.order_delivery_store_store_info_phone)).append(": ").append(address.getPhone());
            }
            if (!isEmpty(address.getEmail())) {
                nameBuilder.append("\n");
                nameBuilder.append(Translations.getApiText(context, R.string.order_delivery_store_store_info_e_mail)).append(": ").append(address.getEmail());
            }
        }
        // trim drops the leading newlines when nothing came before a block, so an address with
        // only a phone starts directly with the phone label.
        return nameBuilder.toString().trim();
    }

    /**
     * Unlike the payment format, the company and the person name both appear, with the company on
     * its own line above the name. After the street and the postal/city line, only the phone
     * follows, set off by a blank line; e-mail and company IDs are not printed.
     */
    public String formatDeliveryAddress(DeliveryAddress address) {
        StringBuilder builder = new StringBuilder();
        if (!isEmpty(address.getCompany())) {
            builder.append(address.getCompany());
            builder.append("\n");
        }
        if (!isEmpty(address.getName())) {
            builder.append(address.getName());
            if (!isEmpty(address.getSurname())) {
                builder.append(" ");
            }
        }
        if (!isEmpty(address.getSurname())) {
            builder.append(address.getSurname());
        }
        if (!isEmpty(address.getStreet())) builder.append("\n").append(address.getStreet());
        if (!isEmpty(address.getPostal())) {
            builder.append("\n");
            builder.append(address.getPostal());
            if (!isEmpty(address.getCity())) builder.append(" ");
        }
        if (!isEmpty(address.getCity())) builder.append(address.getCity());

        if (!isEmpty(address.getPhone())) {
            // Two newlines leave one blank line before the phone line.
            builder.append("\n").append("\n");
            builder.append(Translations.getApiText(context, R.string.order_delivery_store_store_info_phone)).append(": ").append(address.getPhone());
        }
        return builder.toString().trim();
    }

    /**
     * Prints only the street, the postal/city line and the labelled company ID, VAT ID, phone and
     * e-mail lines, one per line with no blank separators. It prints no name; formatName builds
     * that part separately. The newline before the street is removed by the final trim.
     */
    public String formatAddress(SavedAddress address) {
        StringBuilder nameBuilder = new StringBuilder();
        if (!isEmpty(address.getStreet())) nameBuilder.append("\n").append(address.getStreet());
        if (!isEmpty(address.getPostal())) {
            nameBuilder.append("\n");
            nameBuilder.append(address.getPostal());
            if (!isEmpty(address.getCity())) nameBuilder.append(" ");
        }
        if (!isEmpty(address.getCity())) nameBuilder.append(address.getCity());
        if (!isEmpty(address.getCompanyId())) {
            nameBuilder.append("\n");
            nameBuilder.append(Translations.getApiText(context, R.string.order_billing_company_id)).append(": ").append(address.getCompanyId());
        }
        if (!isEmpty(address.getCompanyVatId())) {
            nameBuilder.append("\n");
            nameBuilder.append(Translations.getApiText(context, R.string.order_billing_company_vat_id)).append(": ").append(address.getCompanyVatId());
        }
        if (!isEmpty(address.getPhone())) {
            nameBuilder.append("\n");
            nameBuilder.append(Translations.getApiText(context, R.string.order_delivery_store_store_info_phone)).append(": ").append(address.getPhone());
        }
        if (!isEmpty(address.getEmail())) {
            nameBuilder.append("\n");
            nameBuilder.append(Translations.getApiText(context, R.string.order_delivery_store_store_info_e_mail)).append(": ").append(address.getEmail());
        }
        return nameBuilder.toString().trim();
    }

    /**
     * True for null or zero-length strings; a whitespace-only value such as " " counts as
     * non-empty and is printed.
     */
    public boolean isEmpty(String input) {
        return (input == null || (input != null && input.isEmpty()));
    }

}
