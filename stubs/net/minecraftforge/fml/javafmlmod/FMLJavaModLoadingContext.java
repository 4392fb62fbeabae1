// Stand-in for the mod loader's Java mod context.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;

public class FMLJavaModLoadingContext {
	private static final FMLJavaModLoadingContext CONTEXT = new FMLJavaModLoadingContext();
	public EventBus modBus;

	public static FMLJavaModLoadingContext get() {
		return CONTEXT;
	}

	public EventBus getModEventBus() {
		return modBus;
	}
}
