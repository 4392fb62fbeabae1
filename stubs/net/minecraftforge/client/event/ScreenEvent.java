// Stand-in for the mod loader's screen events.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public class ScreenEvent {
	private final Screen screen;

	ScreenEvent(Screen screen) {
		this.screen = screen;
	}

	public Screen getScreen() {
		return screen;
	}

	public static class Render extends ScreenEvent {
		private final GuiGraphics graphics;

		Render(Screen screen, GuiGraphics graphics) {
			super(screen);
			this.graphics = graphics;
		}

		public GuiGraphics getGuiGraphics() {
			return graphics;
		}

		/**
		 * Cannot be canceled, unlike Forge's Pre, whose cancel skips drawing the screen.
		 */
		public static class Pre extends Render {
			public Pre(Screen screen, GuiGraphics graphics) {
				super(screen, graphics);
			}
		}

		public static class Post extends Render {
			public Post(Screen screen, GuiGraphics graphics) {
				super(screen, graphics);
			}
		}
	}

	/**
	 * Lacks Forge's setter for the new screen, so listeners can only cancel.
	 */
	public static class Opening extends ScreenEvent {
		private final Screen newScreen;
		private boolean canceled;

		public Opening(Screen currentScreen, Screen newScreen) {
			super(currentScreen);
			this.newScreen = newScreen;
		}

		public Screen getCurrentScreen() {
			return getScreen();
		}

		public Screen getNewScreen() {
			return newScreen;
		}

		public boolean isCanceled() {
			return canceled;
		}

		public void setCanceled(boolean canceled) {
			this.canceled = canceled;
		}
	}
}
