/*
 * Maps every two-letter code of Locale.getISOCountries to its English name, then sorts the names.
 */
package tn.iac.findmyfriends.countries;

import java.util.Arrays;
import java.util.Locale;

/**
 * The country names that the sign-up screen offers.
 */
public class Countries {
	/**
	 * The English names of the ISO countries that the JDK knows, sorted.
	 */
	public static String[] getCountries() {
		String[] codes = Locale.getISOCountries();
		String[] countries = new String[codes.length];
		for (int i = 0; i < codes.length; i++) {
			countries[i] = new Locale("", codes[i]).getDisplayCountry(Locale.ENGLISH);
		}
		// Arrays.sort uses String's natural order, by char values, so a name starting with an
		// accented letter comes after Z.
		Arrays.sort(countries);
		return countries;
	}
}
