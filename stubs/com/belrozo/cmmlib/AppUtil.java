// Stands in for the maker's common library, which is not served: only the cache path is used.
package com.belrozo.cmmlib;

public class AppUtil {
	public static String getCachePath() {
		return System.getProperty("java.io.tmpdir");
	}
}
