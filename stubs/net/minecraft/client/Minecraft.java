// Stand-in for the game client: its main thread's task queue, game bus and open screen.
package net.minecraft.client;

import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.EventBus;

public class Minecraft {
	private static Minecraft instance;
	public final Font f_91062_ = new Font();
	public final EventBus gameBus = new EventBus();
	public final Path gameDirectory;
	public Screen screen;
	private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();

	public Minecraft(Path gameDirectory) {
		this.gameDirectory = gameDirectory;
		instance = this;
	}

	public static Minecraft m_91087_() {
		return instance;
	}

	public void execute(Runnable task) {
		tasks.add(task);
	}

	public void run() throws InterruptedException {
		for (;;) {
			tasks.take().run();
		}
	}

	// Runs the tasks waiting now.
	public void runTasks() {
		for (Runnable task; (task = tasks.poll()) != null; ) {
			task.run();
		}
	}

	/**
	 * Only posts the opening event and swaps the field, unlike the game, which also closes the old
	 * screen and initialises the new one.
	 */
	public void setScreen(Screen next) {
		if (!gameBus.post(new ScreenEvent.Opening(screen, next)).isCanceled()) {
			screen = next;
		}
	}

	public void render() {
		GuiGraphics graphics = new GuiGraphics();
		gameBus.post(new ScreenEvent.Render.Pre(screen, graphics));
		screen.render(graphics);
		gameBus.post(new ScreenEvent.Render.Post(screen, graphics));
	}
}
