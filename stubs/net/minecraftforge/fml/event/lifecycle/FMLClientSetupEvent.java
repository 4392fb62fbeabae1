// Stand-in for the mod loader's client setup event.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraft.client.Minecraft;

public class FMLClientSetupEvent {
	public void enqueueWork(Runnable work) {
		Minecraft.m_91087_().execute(work);
	}
}
