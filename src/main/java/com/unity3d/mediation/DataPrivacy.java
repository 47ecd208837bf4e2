/*
 * Stores one consent status per privacy law in private shared preferences and reads them back as a
 * map. Each entry is keyed by the law's enum name and holds the status's enum name, so renaming a
 * constant detaches or breaks the values already saved.
 */
package com.unity3d.mediation;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.EnumMap;
import java.util.Map;

public final class DataPrivacy {

    public static final String PREFERENCES = "unity_mediation_data+privacy";

    /**
     * Laws with no stored value are left out, so the map is empty before any consent is given; a
     * stored string that matches no ConsentStatus makes valueOf throw IllegalArgumentException.
     */
    public static Map<DataPrivacyLaw, ConsentStatus> getConsentStatuses(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        Map<DataPrivacyLaw, ConsentStatus> statuses = new EnumMap<>(DataPrivacyLaw.class);
        for (DataPrivacyLaw law : DataPrivacyLaw.values()) {
            String status = preferences.getString(law.name(), null);
            if (status != null) {
                statuses.put(law, ConsentStatus.valueOf(status));
            }
        }
        return statuses;
    }

    /**
     * A second call for the same law overwrites the first; apply() updates the in-memory
     * preferences at once and writes to disk in the background, so a following getConsentStatuses
     * already sees the new value.
     */
    public static void userGaveConsent(ConsentStatus status, DataPrivacyLaw law, Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(law.name(), status.name()).apply();
    }
}
