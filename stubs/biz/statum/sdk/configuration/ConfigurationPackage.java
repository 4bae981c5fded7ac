// Stand-in for the maker's private SDK (biz.statum.sdk), which no registry serves. Written from the
// project's callers; only the members they use.
package biz.statum.sdk.configuration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a BaseConfiguration subclass and names its file: an absolute class-path path, also used
 * under the configuration's working path for the saved copy.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConfigurationPackage {

	String configurationFile();

	Type loadType();

	public enum Type {
		PROPERTY
	}
}
