/*
 * Attaches three ISO 639 codes to each supported language: the two-letter 639-1 code, the 639-2
 * terminology code and the 639-2 bibliographic code. getCode picks one by ISO639CodeType, valueOf
 * finds a language by a code of a given form, and convert chains the two to translate a code
 * between forms.
 */
package com.sap.geo.model.names;

public enum SupportedLanguage {

	ALBANIAN("sq", "sqi", "alb"),

	ARABIC("ar", "ara", "ara"),

	BASQUE("eu", "eus", "baq"),

	BELARUSIAN("be", "bel", "bel"),

	BOSNIAN("bs", "bos", "bos"),

	BULGARIAN("bg", "bul", "bul"),

	CATALAN("ca", "cat", "cat"),

	CHINESE("zh", "zho", "chi"),

	/**
	 * Shares all codes with CHINESE, as MOLDOVIAN does with ROMANIAN and MONTENEGRIN with SERBIAN,
	 * so code lookups never return these three.
	 */
	TRADITIONAL_CHINESE("zh", "zho", "chi"),

	CZECH("cs", "ces", "cze"),

	DANISH("da", "dan", "dan"),

	DUTCH("nl", "nld", "dut"),

	ENGLISH("en", "eng", "eng"),

	ESTONIAN("et", "est", "est"),

	FINNISH("fi", "fin", "fin"),

	FRENCH("fr", "fra", "fre"),

	GALICIAN("gl", "glg", "glg"),

	GERMAN("de", "deu", "ger"),

	GREEK("el", "ell", "gre"),

	HEBREW("he", "heb", "heb"),

	HUNGARIAN("hu", "hun", "hun"),

	BAHASA_INDONESIA("id", "ind", "ind"),

	ICELANDIC("is", "isl", "ice"),

	IRISH("ga", "gle", "gle"),

	ITALIAN("it", "ita", "ita"),

	JAPANESE("ja", "jpn", "jpn"),

	KAZAKH("kk", "kaz", "kaz"),

	KOREAN("ko", "kor", "kor"),

	LATVIAN("lv", "lav", "lav"),

	LITHUANIAN("lt", "lit", "lit"),

	MACEDONIAN("mk", "mkd", "mac"),

	MALAY("ms", "msa", "may"),

	MALTESE("mt", "mlt", "mlt"),

	NORWEGIAN("no", "nor", "nor"),

	POLISH("pl", "pol", "pol"),

	PORTUGUESE("pt", "por", "por"),

	ROMANIAN("ro", "ron", "rum"),

	MOLDOVIAN("ro", "ron", "rum"),

	RUSSIAN("ru", "rus", "rus"),

	CROATIAN("hr", "hrv", "hrv"),

	SLOVAK("sk", "slk", "slo"),

	SLOVENIAN("sl", "slv", "slv"),

	SPANISH("es", "spa", "spa"),

	SERBIAN("sr", "srp", "srp"),

	MONTENEGRIN("sr", "srp", "srp"),

	SWEDISH("sv", "swe", "swe"),

	THAI("th", "tha", "tha"),

	TURKISH("tr", "tur", "tur"),

	UKRAINIAN("uk", "ukr", "ukr"),

	WELSH("cy", "cym", "wel"),

	;

	private final String iso6391_, iso6392T_, iso6392B_;
	
	private SupportedLanguage(String iso6391, String iso6392T, String iso6392B) {
		this.iso6391_  = iso6391;
		this.iso6392T_ = iso6392T;
		this.iso6392B_ = iso6392B;
	}
	
	public String getCode(ISO639CodeType type) {
		// A null type makes the switch throw a NullPointerException; the default branch is only
		// reached by a constant added to ISO639CodeType without a case here.
		switch(type) {
		          case ISO_639_1  : return this.iso6391_;
		          case ISO_639_2_B: return this.iso6392B_;
		          case ISO_639_2_T: return this.iso6392T_;
		          default : throw new IllegalArgumentException("Unknown enum value for ISO639CodeType: " + type);
		}
	}
	
	public static SupportedLanguage valueOf(String code, ISO639CodeType type) {
		// Scans in declaration order and returns the first match, so for shared codes such as "zh"
		// the earlier constant, CHINESE, is returned; a null or unknown code gives null.
		for(SupportedLanguage language :  SupportedLanguage.values()) {
			if (language.getCode(type).equals(code)) {
				return language;
			}
		}
		return null;
	}
	
	public static String convert(String code, ISO639CodeType from, ISO639CodeType to) {
		// For example "ger" as ISO_639_2_B finds GERMAN, and asking for ISO_639_1 returns "de"; an
		// unknown code returns null.
		SupportedLanguage language = valueOf(code, from);
		if (language == null) {
			return null;
		} 
		return language.getCode(to);
	}
}
