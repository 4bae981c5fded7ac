// Stand-in for the maker's private SDK (biz.statum.sdk), which no registry serves. Written from the
// project's callers; only the members they use.
package biz.statum.sdk.util;

public class StringUtil {

	/** True for null and for "". */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
