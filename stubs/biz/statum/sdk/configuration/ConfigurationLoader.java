// Stand-in for the maker's private SDK (biz.statum.sdk), which no registry serves. Written from the
// project's callers; only the members they use.
package biz.statum.sdk.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Reads and writes the fields of a configuration class from and to its properties file (UTF-8).
 * The file is the saved copy at getWorkinPath() + configurationFile when it exists, else the
 * class-path resource configurationFile.
 */
public class ConfigurationLoader {

	/**
	 * Fills every annotated field, then calls apply(). A key missing from the file takes its
	 * defValue. Required keys missing with no defValue keep their field as it was and are reported
	 * together, after the other fields are set, by an IllegalStateException naming them.
	 */
	public static void load(BaseConfiguration configuration) {
		Properties properties = new Properties();
		String fileName = getPackage(configuration).configurationFile();
		File saved = getSavedFile(configuration);
		try (InputStream in = saved != null && saved.isFile() ? new FileInputStream(saved)
				: configuration.getClass().getResourceAsStream(fileName)) {
			if (in != null) {
				properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read " + fileName, e);
		}
		List<String> missing = new ArrayList<String>();
		for (Field field : getParameters(configuration)) {
			ConfigurationParameter parameter = field.getAnnotation(ConfigurationParameter.class);
			String value = properties.getProperty(parameter.propertyName());
			if (value == null) {
				if (parameter.required() && parameter.defValue().isEmpty()) {
					missing.add(parameter.propertyName());
					continue;
				}
				value = parameter.defValue();
			}
			try {
				if (parameter.type() == ConfigurationParameter.Type.BOOLEAN) {
					field.set(configuration, Boolean.valueOf(value.trim()));
				} else {
					field.set(configuration, value);
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		configuration.apply();
		if (!missing.isEmpty()) {
			throw new IllegalStateException("Missing required keys in " + fileName + ": " + missing);
		}
	}

	/**
	 * Writes every annotated field that holds a value to the saved copy, creating its directories,
	 * so the next load reads them back.
	 */
	public static void save(BaseConfiguration configuration) throws IOException {
		File saved = getSavedFile(configuration);
		if (saved == null) {
			throw new IOException("No working path for " + configuration.getClass().getName());
		}
		Properties properties = new Properties();
		for (Field field : getParameters(configuration)) {
			try {
				Object value = field.get(configuration);
				if (value != null) {
					properties.setProperty(field.getAnnotation(ConfigurationParameter.class).propertyName(),
							String.valueOf(value));
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		saved.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(saved)) {
			properties.store(out, null);
		}
	}

	private static ConfigurationPackage getPackage(BaseConfiguration configuration) {
		ConfigurationPackage configurationPackage = configuration.getClass().getAnnotation(ConfigurationPackage.class);
		if (configurationPackage == null) {
			throw new IllegalArgumentException(configuration.getClass().getName() + " has no @ConfigurationPackage");
		}
		return configurationPackage;
	}

	private static File getSavedFile(BaseConfiguration configuration) {
		String workingPath = configuration.getWorkinPath();
		return workingPath == null ? null : new File(workingPath, getPackage(configuration).configurationFile());
	}

	private static List<Field> getParameters(BaseConfiguration configuration) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = configuration.getClass(); c != BaseConfiguration.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(ConfigurationParameter.class) && !Modifier.isFinal(field.getModifiers())) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}
}
