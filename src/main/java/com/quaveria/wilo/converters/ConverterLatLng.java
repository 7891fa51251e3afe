/*
 * Formats coordinates as "latitude, longitude" with at most seven decimals, or returns the
 * lat_lng_not_set string resource for null.
 */
package com.quaveria.wilo.converters;

import android.support.annotation.Nullable;

import com.quaveria.wilo.R;
import com.quaveria.wilo.core.App;
import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ConverterLatLng {
	/**
	 * Locale.US keeps the dot separator; the pattern needs no integer digit, so 0.5 prints ".5"
	 * and 52.1234567891 prints "52.1234568".
	 */
	private static final DecimalFormat DOT_7 = new DecimalFormat(".#######", new DecimalFormatSymbols(Locale.US));

	public static String toString(@Nullable LatLng latLng) {
		return latLng == null
				? App.INSTANCE().getString(R.string.lat_lng_not_set)
				: DOT_7.format(latLng.latitude) + ", " + DOT_7.format(latLng.longitude);
	}
}
