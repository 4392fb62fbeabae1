// Stand-in for a mod's registered config.
package net.minecraftforge.fml.config;

import java.nio.file.Path;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModConfig {
	private final ForgeConfigSpec spec;
	public final Path file;

	public ModConfig(Type type, ForgeConfigSpec spec, String fileName) {
		this.spec = spec;
		// Resolved at construction, unlike Forge, which resolves the file when loading it.
		file = FMLPaths.CONFIGDIR.get().resolve(fileName);
	}

	public ForgeConfigSpec getSpec() {
		return spec;
	}

	public enum Type {
		CLIENT
	}
}
