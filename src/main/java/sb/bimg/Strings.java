/*
 * Looks up text in the "strings" resource bundle, shared statically by all callers. getString
 * returns the bundle value converted by ComUtils.getStringInternals with "UTF-8", or the key
 * wrapped in exclamation marks when the lookup fails. setLanguage replaces the bundle for every
 * later call.
 */
package sb.bimg;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import olivamail.core.common.ComUtils;

public class Strings {
    private static final String BUNDLE_NAME = "strings"; //$NON-NLS-1$

    private static String lang = "";
    
    private static ResourceBundle RESOURCE_BUNDLE = ResourceBundle
	    .getBundle(BUNDLE_NAME);

    public static String getString(String key) {
	// Fallback returned on a missing key or any other exception, e.g. "title" gives "!title!".
	String result = "!" + key + "!";
    
    try {
	key = RESOURCE_BUNDLE.getString(key);

	if (key != null) {
	    result = ComUtils.getStringInternals(key, "UTF-8");
	}

    } catch (MissingResourceException e) { // don't mind
    } catch (Exception e) {
    }
    
	return result;
    }

    public static String getLanguage() {
	return lang;
    }

    public static void setLanguage(String lang) {
	Strings.lang = lang;
	
	Locale locale = new Locale(lang, "");
	// Loads the bundle for a locale that has a language only, with no country.
	RESOURCE_BUNDLE = ResourceBundle
	    .getBundle(BUNDLE_NAME, locale);
    }
}
