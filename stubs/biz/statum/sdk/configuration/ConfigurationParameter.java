// Stand-in for the maker's private SDK (biz.statum.sdk), which no registry serves. Written from the
// project's callers; only the members they use.
package biz.statum.sdk.configuration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field of a configuration class to the key propertyName of its file. A missing key takes
 * defValue; a required key that is missing with no defValue is reported by ConfigurationLoader.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigurationParameter {

	String propertyName();

	boolean required();

	String defValue() default "";

	Type type();

	public enum Type {
		/** the text as it is, for a String field */
		STRING,
		/** "true" (any case) or anything else as false, for a boolean field */
		BOOLEAN
	}
}
