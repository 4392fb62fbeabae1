// Stand-in for the game's list of saved servers on the multiplayer screen.
package net.minecraft.client.gui.screens.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;

public class ServerSelectionList {
	private final List<Entry> entries = new ArrayList<>();
	private final int width;
	private final int bottom;
	Entry selected;
	double scroll;

	ServerSelectionList(ServerList servers, int width, int height) {
		// Holds only saved servers, unlike the game's list, which also shows LAN servers under a
		// header.
		for (int i = 0; i < servers.m_105445_(); i++) {
			entries.add(new OnlineServerEntry(servers.m_105432_(i)));
		}
		this.width = width;
		bottom = height - 64;
	}

	public int m_5747_() {
		return width / 2 - 150;
	}

	public int getLeft() {
		return 0;
	}

	public int getTop() {
		return 32;
	}

	public int getBottom() {
		return bottom;
	}

	public double m_93517_() {
		return scroll;
	}

	public List<Entry> m_6702_() {
		return entries;
	}

	public Entry m_93511_() {
		return selected;
	}

	/**
	 * Draws only name and address, unlike the game, which also draws each row's icon and ping.
	 */
	void render(GuiGraphics graphics) {
		Font font = Minecraft.m_91087_().f_91062_;
		for (int i = 0; i < entries.size(); i++) {
			int y = getTop() + 4 - (int) scroll + i * 36;
			if (y + 32 >= getTop() && y <= bottom) {
				ServerData data = ((OnlineServerEntry) entries.get(i)).m_99898_();
				graphics.m_280056_(font, data.f_105362_, m_5747_() + 35, y + 1, 0xFFFFFF, false);
				graphics.m_280056_(font, data.f_105363_, m_5747_() + 35, y + 12, 0x808080, false);
			}
		}
	}

	public abstract static class Entry {
	}

	public static class OnlineServerEntry extends Entry {
		private final ServerData data;

		OnlineServerEntry(ServerData data) {
			this.data = data;
		}

		public ServerData m_99898_() {
			return data;
		}
	}
}
