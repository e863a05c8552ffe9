/*
 * Collects contact and license details for a registration and sends them in the background. submit
 * saves the contact to preferences, lets a details collector visit the license with this instance,
 * builds a document from the fields, then starts a RegistrationSender thread with the URL-encoded
 * JSON.
 */
package t3.common.licensing;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.bson.Document;
import org.bson.json.JsonWriterSettings;
import org.pmw.tinylog.Logger;

import app.utils.AppContext;
import t3.utils.prefs.AppPreferences;

public class RegistrationSubmitter {
    /**
     * Sent as they stand after acceptLicense; untouched fields go out as empty strings, zero users
     * and the object's creation time for both dates.
     */
    String customerName = "";
    String companyName = "";
    String edition = "";
    int numberUsers = 0;
    String licenseKey = "";
    Date validFrom = new Date();
	Date validUntil = new Date();

	public void submit(String firstName, String lastName, String email, AppView license) {
		saveContact(firstName, lastName, email);
		acceptLicense(license);

		Document doc = new Document();

		doc.append("firstName", firstName)
		.append("lastName", lastName)
		.append("email", email)
		.append("version", AppContext.getInstance().getVersion())
		.append("customerName", customerName)
		.append("companyName", companyName)
		.append("edition", edition)
		.append("numberUsers", numberUsers)
		.append("validFrom", validFrom)
		.append("validUntil", validUntil)
		.append("licenseKey", licenseKey);

		String json = doc.toJson(JsonWriterSettings.builder().indent(true).build());

		try {
			// Encodes the JSON as the single form field lr; if the encoding fails, the error is
			// logged and the plain JSON without that prefix is sent anyway.
			json = "lr=" + URLEncoder.encode(json, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.error("Could not send Document due to unsupported encoding (UTF-8)\n" + e);
		}

		// submit returns without waiting for the send.
		new Thread(new RegistrationSender(this, json)).start();
	}

    private void acceptLicense(AppView license) {
        license.accept(new RegistrationDetailsCollector(this));
    }

    private static void saveContact(String firstName, String lastName, String email) {
        AppPreferences.getInstance().setFirstName(firstName);
        AppPreferences.getInstance().setLastName(lastName);
        AppPreferences.getInstance().setEmail(email);
        AppPreferences.getInstance().save();
    }
}
