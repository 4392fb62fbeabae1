// Stand-in for the mod loader's config spec: list values kept in a TOML file.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ForgeConfigSpec {
	private final List<ConfigValue<?>> values;

	private ForgeConfigSpec(List<ConfigValue<?>> values) {
		this.values = values;
	}

	// A missing file is written with the defaults; elements that fail their check are dropped.
	public void load(Path file) {
		boolean missing = Files.notExists(file);
		try (CommentedFileConfig config = CommentedFileConfig.of(file, TomlFormat.instance())) {
			if (!missing) {
				config.load();
			}
			for (ConfigValue<?> value : values) {
				if (missing) {
					config.set(value.path, value.defaultValue);
					config.setComment(value.path, value.comment);
				}
				// Dropped elements stay in the file, unlike Forge, which writes the corrected
				// config back.
				value.value = config.get(value.path) instanceof List<?> list
					? list.stream().filter(value.elementValidator).toList()
					: value.defaultValue;
			}
			if (missing) {
				config.save();
			}
		}
	}

	public static class Builder {
		private final List<ConfigValue<?>> values = new ArrayList<>();
		private String comment;

		public Builder comment(String comment) {
			this.comment = comment;
			return this;
		}

		public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(
				String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
			ConfigValue<List<? extends T>> value = new ConfigValue<>(path, comment, defaultValue, elementValidator);
			values.add(value);
			comment = null;
			return value;
		}

		public ForgeConfigSpec build() {
			return new ForgeConfigSpec(values);
		}
	}

	public static class ConfigValue<T> {
		private final String path;
		private final String comment;
		private final List<?> defaultValue;
		private final Predicate<Object> elementValidator;
		private volatile Object value;

		ConfigValue(String path, String comment, List<?> defaultValue, Predicate<Object> elementValidator) {
			this.path = path;
			this.comment = comment;
			this.defaultValue = defaultValue;
			this.elementValidator = elementValidator;
			value = defaultValue;
		}

		/**
		 * Gives the default before any load, unlike Forge, which throws until the config is
		 * loaded.
		 */
		@SuppressWarnings("unchecked")
		public T get() {
			return (T) value;
		}
	}
}
