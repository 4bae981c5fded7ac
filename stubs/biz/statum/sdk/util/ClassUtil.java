// Stand-in for the maker's private SDK (biz.statum.sdk), which no registry serves. Written from the
// project's callers; only the members they use.
package biz.statum.sdk.util;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;

public class ClassUtil {

	/**
	 * The class-path root the class was loaded from: its classes directory, or the directory that
	 * holds its jar. Null when the class has no code source (a JDK class).
	 */
	public static String getClassLocation(Class<?> c) {
		CodeSource source = c.getProtectionDomain().getCodeSource();
		if (source == null || source.getLocation() == null) {
			return null;
		}
		URL url = source.getLocation();
		File location;
		try {
			location = new File(url.toURI());
		} catch (URISyntaxException | IllegalArgumentException e) {
			location = new File(url.getPath());
		}
		if (location.isFile()) {
			location = location.getParentFile();
		}
		return location.getAbsolutePath();
	}
}
