// Stand-in for the mod loader's config events.
package net.minecraftforge.fml.event.config;

import net.minecraftforge.fml.config.ModConfig;

/**
 * Carries the reloaded config to listeners; unlike Forge's class, this stub extends no event base
 * type.
 */
public class ModConfigEvent {
	private final ModConfig config;

	ModConfigEvent(ModConfig config) {
		this.config = config;
	}

	public ModConfig getConfig() {
		return config;
	}

	public static class Reloading extends ModConfigEvent {
		public Reloading(ModConfig config) {
			super(config);
		}
	}
}
