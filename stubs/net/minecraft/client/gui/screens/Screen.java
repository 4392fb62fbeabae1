// Stand-in for the game's screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;

public class Screen {
	public void render(GuiGraphics graphics) {
	}
}
