// Stand-in for the maker's private SDK (biz.statum.sdk), which no registry serves. Written from the
// project's callers; only the members they use.
package biz.statum.sdk.configuration;

import biz.statum.sdk.util.ClassUtil;

/**
 * Base of the configuration classes. Their values live in fields annotated with
 * ConfigurationParameter, filled by ConfigurationLoader.
 */
public abstract class BaseConfiguration {

	/**
	 * @param load true loads the file right away. The subclasses are built in their own static
	 *            initialisers, so a failure here is printed, not thrown: a thrown one would leave the
	 *            class unusable. An explicit ConfigurationLoader.load reports it to its caller.
	 */
	public BaseConfiguration(boolean load) {
		if (load) {
			try {
				ConfigurationLoader.load(this);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The directory under which the saved copy of the configuration file lives, at the file's
	 * class-path path. By default the class-path root of this configuration class.
	 */
	public String getWorkinPath() {
		return ClassUtil.getClassLocation(getClass());
	}

	/** Called after every load, once the fields hold the new values. */
	public void apply() {
	}
}
