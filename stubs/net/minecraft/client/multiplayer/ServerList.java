// Stand-in for the game's saved server list: servers.dat, a line a server, name, tab, address.
package net.minecraft.client.multiplayer;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;

public class ServerList {
	private static final Logger LOGGER = LogUtils.getLogger();
	private final Path file;
	private final List<ServerData> servers = new ArrayList<>();

	public ServerList(Minecraft minecraft) {
		file = minecraft.gameDirectory.resolve("servers.dat");
	}

	public void m_105431_() {
		servers.clear();
		try {
			if (Files.exists(file)) {
				for (String line : Files.readAllLines(file)) {
					String[] fields = line.split("\t", 2);
					if (fields.length == 2) {
						servers.add(new ServerData(fields[0], fields[1], false));
					}
				}
			}
		} catch (IOException exception) {
			LOGGER.error("Couldn't load server list", exception);
		}
	}

	public void m_105442_() {
		try {
			Files.write(file, servers.stream().map(data -> data.f_105362_ + "\t" + data.f_105363_).toList());
		} catch (IOException exception) {
			LOGGER.error("Couldn't save server list", exception);
		}
	}

	public void m_105440_(ServerData data) {
		servers.remove(data);
	}

	/**
	 * Ignores the hidden flag, unlike the game, which keeps hidden servers in a separate list that
	 * is saved but not shown.
	 */
	public void m_233842_(ServerData data, boolean hidden) {
		servers.add(data);
	}

	public int m_105445_() {
		return servers.size();
	}

	public ServerData m_105432_(int index) {
		return servers.get(index);
	}
}
