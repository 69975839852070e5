/*
 * Maps the device's default language to a small integer index for English, French, Italian,
 * German, Spanish or Portuguese, and returns the English index for any other language. The private
 * enum only supplies those integer values, and getLocaleId compares the language code against each
 * one in a fixed order, returning the first match.
 */
package com.belnevik.ttrbase;

import java.util.Locale;

public class LocaleResolver {
	private enum LocaleId
	{
        kLocaleEnglish(0),
        kLocaleFrench(1),
        kLocaleItalian(2),
        kLocaleGerman(3),
        kLocaleSpanish(4),
        kLocalePortuguese(5),
        kLocaleCount(6);
        
		private int value;
		
		private LocaleId(int _value) {
			this.value = _value;
		}
	}

	int getLocaleId() {
		String language = Locale.getDefault().getLanguage();

		if (language.contentEquals(Locale.ENGLISH.toString())) {
			return LocaleId.kLocaleEnglish.value;
		}
		if (language.contentEquals(Locale.FRENCH.toString())) {
			return LocaleId.kLocaleFrench.value;
		}
		
        if (language.contentEquals( Locale.ITALIAN.toString() ))
        {
            return LocaleId.kLocaleItalian.value;
        }
        
        if (language.contentEquals( Locale.GERMAN.toString() ))
        {
            return LocaleId.kLocaleGerman.value;
        }
        
        // Spanish and Portuguese are compared as literal two-letter codes; for example, a default
        // locale of pt_BR has language "pt" and returns 5.
        if (language.contentEquals( "es" ))
        {
            return LocaleId.kLocaleSpanish.value;
        }

        if (language.contentEquals( "pt" ))
        {
            return LocaleId.kLocalePortuguese.value;
        }

	   	// Any unmatched language, such as "ja", yields 0, the same index as English.
	   	return LocaleId.kLocaleEnglish.value;
	}
}
