// Stand-in for the game's button.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class Button {
	public boolean f_93623_;
	private final String label;
	private final Runnable onPress;

	public Button(String label, Runnable onPress) {
		this.label = label;
		this.onPress = onPress;
	}

	public void press() {
		if (f_93623_) {
			onPress.run();
		}
	}

	/**
	 * Draws just the label, unlike the game's button, which also draws its background.
	 */
	public void render(GuiGraphics graphics, int x, int y) {
		graphics.m_280056_(Minecraft.m_91087_().f_91062_, label, x, y, f_93623_ ? 0xFFFFFF : 0xA0A0A0, true);
	}
}
