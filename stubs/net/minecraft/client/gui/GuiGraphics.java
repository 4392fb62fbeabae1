// Stand-in for the game's drawing: prints each string drawn.
package net.minecraft.client.gui;

public class GuiGraphics {
	public void m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
		System.out.printf("%s x %d y %d colour %06X%n", text, x, y, color);
	}
}
