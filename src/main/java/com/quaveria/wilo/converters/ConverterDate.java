/*
 * Formats a date as dd.MM.yyyy in the default locale, or returns the date_not_set string resource
 * when the date is null.
 */
package com.quaveria.wilo.converters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.quaveria.wilo.R;
import com.quaveria.wilo.core.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConverterDate {
	private static final SimpleDateFormat dd_MM_yyyy = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

	@NonNull
	public static String toString(@Nullable Date date) {
		return date == null
				? App.INSTANCE().getString(R.string.date_not_set)
				: dd_MM_yyyy.format(date);
	}
}
