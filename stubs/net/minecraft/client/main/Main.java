// Stand-in for the game client's start and its mod loader.
package net.minecraft.client.main;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

public final class Main {
	private static final Logger LOGGER = LogUtils.getLogger();

	public static void main(String[] args) throws Exception {
		Minecraft minecraft = load(Path.of(args.length > 0 ? args[0] : "run"));
		watch(ModLoadingContext.get().configs);
		minecraft.execute(() -> type(minecraft, "open"));
		Thread input = new Thread(() -> {
			new BufferedReader(new InputStreamReader(System.in)).lines()
				.forEach(line -> minecraft.execute(() -> type(minecraft, line)));
			minecraft.execute(() -> System.exit(0));
		});
		input.setDaemon(true);
		input.start();
		minecraft.run();
	}

	// Loads the mods of META-INF/mods.toml from the class path folder that holds it, and their configs.
	public static Minecraft load(Path gameDirectory) throws Exception {
		FMLPaths.CONFIGDIR.path = Files.createDirectories(gameDirectory.resolve("config"));
		Minecraft minecraft = new Minecraft(gameDirectory);
		EventBus modBus = new EventBus();
		FMLJavaModLoadingContext.get().modBus = modBus;
		ModLoadingContext.get().configs.clear();
		ClassLoader loader = Main.class.getClassLoader();
		URL modsToml = loader.getResource("META-INF/mods.toml");
		List<String> ids = TomlFormat.instance().createParser().parse(modsToml).<List<Config>>get("mods").stream()
			.map(mod -> mod.<String>get("modId")).toList();
		Path root = Path.of(modsToml.toURI()).getParent().getParent();
		try (Stream<Path> walk = Files.walk(root)) {
			for (Path file : walk.filter(file -> file.toString().endsWith(".class")).toList()) {
				String name = root.relativize(file).toString().replace(".class", "").replace(File.separatorChar, '.');
				Class<?> type = Class.forName(name, false, loader);
				Mod mod = type.getAnnotation(Mod.class);
				Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
				if (mod != null && ids.contains(mod.value())) {
					type.getConstructor().newInstance();
				}
				if (subscriber != null && ids.contains(subscriber.modid()) && List.of(subscriber.value()).contains(Dist.CLIENT)) {
					(subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : minecraft.gameBus).register(type);
				}
			}
		}
		// Loads each config without posting the loading event that Forge posts on a config's first
		// load.
		for (ModConfig config : ModLoadingContext.get().configs) {
			config.getSpec().load(config.file);
		}
		// Work enqueued at setup waits in the client's queue until its tasks run, unlike Forge,
		// which runs it before loading ends.
		modBus.post(new FMLClientSetupEvent());
		return minecraft;
	}

	public static void reload(ModConfig config) {
		config.getSpec().load(config.file);
		FMLJavaModLoadingContext.get().modBus.post(new ModConfigEvent.Reloading(config));
	}

	// Checks the configs' modified times twice a second.
	private static void watch(List<ModConfig> configs) {
		// Polls modified times, unlike Forge, which learns of changes from a file watcher; the
		// first check of each file only records its time.
		new Timer(true).schedule(new TimerTask() {
			private final Map<ModConfig, FileTime> seen = new HashMap<>();

			@Override
			public void run() {
				for (ModConfig config : configs) {
					try {
						FileTime time = Files.getLastModifiedTime(config.file);
						FileTime before = seen.put(config, time);
						if (before != null && !before.equals(time)) {
							reload(config);
						}
					} catch (IOException | RuntimeException exception) {
						LOGGER.error("Could not reload {}", config.file, exception);
					}
				}
			}
		}, 0, 500);
	}

	// Runs a typed action, then prints the screen now open.
	public static void type(Minecraft minecraft, String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
				case "open" -> minecraft.setScreen(words.length > 2
					? new JoinMultiplayerScreen(Integer.parseInt(words[1]), Integer.parseInt(words[2]))
					: new JoinMultiplayerScreen(480, 270));
				case "render" -> minecraft.render();
				default -> {
					if (!(minecraft.screen instanceof JoinMultiplayerScreen screen)) {
						throw new IllegalStateException("not on the multiplayer screen");
					}
					screen.type(words);
				}
			}
		} catch (RuntimeException exception) {
			System.out.println("Cannot " + line + ": " + exception.getMessage());
		}
		System.out.println(minecraft.screen.getClass().getSimpleName());
	}
}
