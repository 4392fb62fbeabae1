// Stand-in for the game's multiplayer screen.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.EditServerScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerList;

public class JoinMultiplayerScreen extends Screen {
	private final ServerSelectionList f_99673_;
	private final Button f_99678_ = new Button("Edit", () -> Minecraft.m_91087_().setScreen(new EditServerScreen()));
	private final Button f_99680_ = new Button("Delete", () -> Minecraft.m_91087_().setScreen(new ConfirmScreen()));
	private final int width;
	private final int height;

	public JoinMultiplayerScreen(int width, int height) {
		this.width = width;
		this.height = height;
		// Loads the list on construction, unlike the game's screen, which does so in init.
		ServerList servers = new ServerList(Minecraft.m_91087_());
		servers.m_105431_();
		f_99673_ = new ServerSelectionList(servers, width, height);
	}

	public void type(String[] words) {
		switch (words[0]) {
			case "select" -> {
				f_99673_.selected = f_99673_.m_6702_().get(Integer.parseInt(words[1]));
				// As in the game, a change of selection makes both pressable again.
				f_99678_.f_93623_ = true;
				f_99680_.f_93623_ = true;
			}
			// Sets the scroll unclamped, unlike the game's list, which keeps it between zero and
			// its maximum.
			case "scroll" -> f_99673_.scroll = Double.parseDouble(words[1]);
			case "edit" -> f_99678_.press();
			case "delete" -> f_99680_.press();
			default -> throw new IllegalArgumentException("unknown action " + words[0]);
		}
	}

	@Override
	public void render(GuiGraphics graphics) {
		f_99673_.render(graphics);
		f_99678_.render(graphics, width / 2 - 154, height - 28);
		f_99680_.render(graphics, width / 2 - 74, height - 28);
	}
}
