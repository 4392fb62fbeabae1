/*
 * Keeps the servers listed in this mod's client config present in the client's saved server list,
 * and gives them a fixed name that marks them as managed. On client setup and on each reload of
 * this config, syncConfiguredServers reads the configured entries and the addresses recorded by
 * the previous sync, then reconciles the list, reusing existing entries before it adds new ones.
 * It saves the list only if something changed, then rewrites the state file. ClientScreenEvents
 * works on the multiplayer screen through reflected fields: it draws a label beside managed
 * entries that are still configured and, while one is selected, turns off its edit and delete
 * buttons and cancels the screens they would open.
 */
package net.cynodor.featuredservers;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.EditServerScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.multiplayer.ServerSelectionList;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

import org.slf4j.Logger;

@Mod(FeaturedServers.MOD_ID)
public final class FeaturedServers {
	/**
	 * Also used as the modid of the nested event subscriber.
	 */
	public static final String MOD_ID = "featured_servers";

	private static final Logger LOGGER = LogUtils.getLogger();
	private static final String CONFIG_FILE = "featured-servers.toml";
	/**
	 * Lives in the config directory and holds one normalized address per line, in config order;
	 * the line index is the slot used by findPreviousServer.
	 */
	private static final String STATE_FILE = "featured-servers-added.txt";
	private static final String FEATURED_LABEL = "Featured";
	private static final int FEATURED_COLOR = 16766720;
	// Invisible formatting codes used as the name that marks a server entry as managed by this mod.
	private static final String MANAGED_NAME = "§0§r";
	private static final ForgeConfigSpec CLIENT_SPEC;
	/**
	 * Each element must pass isValidEntry, but a value such as "note|" still passes and is then
	 * dropped by ServerEntry.parse.
	 */
	private static final ForgeConfigSpec.ConfigValue<List<? extends String>> SERVERS;

	static {
		ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
		SERVERS = builder
			.comment("Servers to manage. Use IP or an optional note followed by |IP.")
			.defineListAllowEmpty("servers", List.of(), FeaturedServers::isValidEntry);
		CLIENT_SPEC = builder.build();
	}

	/**
	 * Both listeners lead to syncConfiguredServers, so a sync happens once at setup and again
	 * after every reload of this config.
	 */
	public FeaturedServers() {
		ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, CLIENT_SPEC, CONFIG_FILE);
		IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
		modBus.addListener(this::onClientSetup);
		modBus.addListener(this::onConfigReloading);
	}

	private void onClientSetup(FMLClientSetupEvent event) {
		event.enqueueWork(FeaturedServers::syncConfiguredServers);
	}

	private void onConfigReloading(ModConfigEvent.Reloading event) {
		// Reload events for other configs are ignored; the spec is compared by identity.
		if (event.getConfig().getSpec() == CLIENT_SPEC) {
			Minecraft.m_91087_().execute(FeaturedServers::syncConfiguredServers);
		}
	}

	private static void syncConfiguredServers() {
		List<ServerEntry> desired = configuredServers();
		Path stateFile = FMLPaths.CONFIGDIR.get().resolve(STATE_FILE);
		List<String> previous = readState(stateFile);
		// This normalized, de-duplicated set is what gets written as the new state, whatever the
		// reconcile outcome.
		Set<String> desiredAddresses = new LinkedHashSet<>();
		for (ServerEntry entry : desired) {
			desiredAddresses.add(normalizeAddress(entry.address()));
		}

		ServerList list = new ServerList(Minecraft.m_91087_());
		list.m_105431_();
		// The call that follows runs only when reconcileServers reports a change.
		if (reconcileServers(list, desired, previous)) {
			list.m_105442_();
		}
		// The state is written even when the list did not change, so the next sync compares
		// against the current config.
		writeState(stateFile, desiredAddresses);
	}

	/**
	 * Returns true when any entry was renamed, given a new address, added or removed. The claimed
	 * set is identity-based, so each ServerData object is assigned to at most one slot, even if
	 * two entries compare equal.
	 */
	static boolean reconcileServers(ServerList list, List<ServerEntry> desired, List<String> previous) {
		Set<String> previousSet = new LinkedHashSet<>(previous);
		Set<String> desiredAddresses = new LinkedHashSet<>();
		for (ServerEntry entry : desired) {
			desiredAddresses.add(normalizeAddress(entry.address()));
		}

		Set<ServerData> claimed = Collections.newSetFromMap(new IdentityHashMap<>());
		// Keyed by index in desired; the second pass uses it only to skip slots the first pass
		// already filled.
		Map<Integer, ServerData> matches = new LinkedHashMap<>();
		boolean changed = false;

		// First pass: claim entries that are already managed and have the desired address.
		for (int i = 0; i < desired.size(); i++) {
			String address = normalizeAddress(desired.get(i).address());
			ServerData exact = findManagedServer(list, address, previousSet, claimed);
			if (exact != null) {
				matches.put(i, exact);
				claimed.add(exact);
				changed |= markManaged(exact, desired.get(i).address());
			}
		}

		// Second pass: reuse a matching user entry or the previously managed entry at this slot, otherwise add one.
		for (int i = 0; i < desired.size(); i++) {
			if (matches.containsKey(i)) {
				continue;
			}

			ServerEntry entry = desired.get(i);
			String address = normalizeAddress(entry.address());
			// Example: previous is ["a.host"], desired is ["b.host"], and the list holds a managed
			// a.host. The first pass finds nothing for b.host. Here oldManaged is that a.host
			// entry, and if no b.host exists it is readdressed in place, keeping its position.
			ServerData oldManaged = findPreviousServer(list, previous, i, desiredAddresses, previousSet, claimed);
			ServerData existing = findAnyServer(list, address, claimed);

			// A matching entry of the user's own wins over the old managed slot; that slot is then
			// removed so the server is not listed twice.
			if (existing != null) {
				changed |= markManaged(existing, entry.address());
				claimed.add(existing);
				matches.put(i, existing);
				if (oldManaged != null && oldManaged != existing) {
					list.m_105440_(oldManaged);
					changed = true;
				}
			} else if (oldManaged != null) {
				changed |= markManaged(oldManaged, entry.address());
				claimed.add(oldManaged);
				matches.put(i, oldManaged);
			} else {
				ServerData added = new ServerData(MANAGED_NAME, entry.address(), false);
				list.m_233842_(added, false);
				claimed.add(added);
				matches.put(i, added);
				changed = true;
			}
		}

		// Drop managed entries that are no longer configured.
		for (int i = 0; i < list.m_105445_(); i++) {
			ServerData data = list.m_105432_(i);
			// Entries that carry neither the managed name nor the empty-name marker of a recorded
			// address are left alone.
			if (!claimed.contains(data) && isLegacyOrManaged(data, previousSet)) {
				list.m_105440_(data);
				i--;
				changed = true;
			}
		}

		return changed;
	}

	/**
	 * De-duplicates by normalized address with the first occurrence winning, so "Note|Host.A"
	 * followed by "host.a" yields just the first entry, in config order.
	 */
	private static List<ServerEntry> configuredServers() {
		Map<String, ServerEntry> unique = new LinkedHashMap<>();
		for (String raw : SERVERS.get()) {
			ServerEntry entry = ServerEntry.parse(raw);
			if (entry != null) {
				unique.putIfAbsent(normalizeAddress(entry.address()), entry);
			}
		}
		return new ArrayList<>(unique.values());
	}

	/**
	 * Returns the first unclaimed entry in list order that matches the address and counts as
	 * managed, or null.
	 */
	private static ServerData findManagedServer(ServerList list, String address, Set<String> previous, Set<ServerData> claimed) {
		for (int i = 0; i < list.m_105445_(); i++) {
			ServerData data = list.m_105432_(i);
			if (!claimed.contains(data)
					&& normalizeAddress(data.f_105363_).equals(address)
					&& isLegacyOrManaged(data, previous)) {
				return data;
			}
		}
		return null;
	}

	private static ServerData findPreviousServer(
			ServerList list,
			List<String> previous,
			int index,
			Set<String> desired,
			Set<String> previousSet,
			Set<ServerData> claimed) {
		// A slot past the end of the previous state had no earlier server to reuse.
		if (index >= previous.size()) {
			return null;
		}

		String oldAddress = previous.get(index);
		// An old address that is still configured is left for its own slot to claim.
		if (desired.contains(oldAddress)) {
			return null;
		}
		return findManagedServer(list, oldAddress, previousSet, claimed);
	}

	/**
	 * Ignores names, so it can pick up an entry the user added themselves.
	 */
	private static ServerData findAnyServer(ServerList list, String address, Set<ServerData> claimed) {
		for (int i = 0; i < list.m_105445_(); i++) {
			ServerData data = list.m_105432_(i);
			if (!claimed.contains(data) && normalizeAddress(data.f_105363_).equals(address)) {
				return data;
			}
		}
		return null;
	}

	/**
	 * Stores the address as written in the config, not normalized, so a change only in case
	 * rewrites the entry and counts as a change.
	 */
	private static boolean markManaged(ServerData data, String address) {
		boolean changed = false;
		if (!MANAGED_NAME.equals(data.f_105362_)) {
			data.f_105362_ = MANAGED_NAME;
			changed = true;
		}
		if (!address.equals(data.f_105363_)) {
			data.f_105363_ = address;
			changed = true;
		}
		return changed;
	}

	// Entries with an empty name whose address was recorded last time are treated as managed too.
	private static boolean isLegacyOrManaged(ServerData data, Set<String> previous) {
		if (MANAGED_NAME.equals(data.f_105362_)) {
			return true;
		}
		// An empty name together with an address recorded in the previous state is enough to count
		// as managed.
		return data.f_105362_.isEmpty() && previous.contains(normalizeAddress(data.f_105363_));
	}

	/**
	 * A missing file gives an empty list. On a read error the list also stays empty, because
	 * results are added only after the whole loop completes.
	 */
	private static List<String> readState(Path path) {
		List<String> result = new ArrayList<>();
		if (!Files.isRegularFile(path)) {
			return result;
		}

		try {
			Set<String> unique = new LinkedHashSet<>();
			for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
				String normalized = normalizeAddress(line);
				if (!normalized.isEmpty()) {
					unique.add(normalized);
				}
			}
			result.addAll(unique);
		} catch (IOException exception) {
			LOGGER.error("Could not read {}", path, exception);
		}
		return result;
	}

	/**
	 * Replaces the whole file; a failure is only logged, and the next sync then sees the older
	 * state.
	 */
	private static void writeState(Path path, Set<String> addresses) {
		try {
			Files.write(
				path,
				addresses,
				StandardCharsets.UTF_8,
				StandardOpenOption.CREATE,
				StandardOpenOption.TRUNCATE_EXISTING,
				StandardOpenOption.WRITE);
		} catch (IOException exception) {
			LOGGER.error("Could not write {}", path, exception);
		}
	}

	private static boolean isValidEntry(Object value) {
		return value instanceof String text && !text.trim().isEmpty();
	}

	/**
	 * Reads the config again on every call, and the render handler calls it once per
	 * managed-looking row per frame. An entry needs both the managed name and an address still in
	 * the config.
	 */
	private static boolean isManagedServer(ServerData data) {
		if (!MANAGED_NAME.equals(data.f_105362_)) {
			return false;
		}

		String address = normalizeAddress(data.f_105363_);
		for (ServerEntry entry : configuredServers()) {
			if (normalizeAddress(entry.address()).equals(address)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Trims and lowercases in the root locale, so " Host.A " and "host.a" compare equal.
	 */
	private static String normalizeAddress(String address) {
		return address.trim().toLowerCase(Locale.ROOT);
	}

	record ServerEntry(String address) {
		// Accepts either "address" or "note|address".
		static ServerEntry parse(String raw) {
			String value = raw.trim();
			int separator = value.indexOf('|');
			String address = separator < 0 ? value : value.substring(separator + 1).trim();
			return address.isEmpty() ? null : new ServerEntry(address);
		}
	}

	@Mod.EventBusSubscriber(modid = MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
	public static final class ClientScreenEvents {
		/**
		 * Looked up once when the class initializes and made accessible, so each later read is a
		 * plain Field.get.
		 */
		private static final Field SERVER_SELECTION_LIST = findField("f_99673_");
		private static final Field EDIT_BUTTON = findField("f_99678_");
		private static final Field DELETE_BUTTON = findField("f_99680_");

		private ClientScreenEvents() {
		}

		// Featured entries cannot be edited or deleted.
		@SubscribeEvent
		public static void onScreenRender(ScreenEvent.Render.Pre event) {
			// Runs before every frame, so the button field is set again each frame for as long as
			// a featured entry stays selected.
			if (event.getScreen() instanceof JoinMultiplayerScreen screen && isFeaturedSelected(screen)) {
				Button edit = getFieldValue(EDIT_BUTTON, screen, Button.class);
				Button delete = getFieldValue(DELETE_BUTTON, screen, Button.class);
				if (edit != null) {
					edit.f_93623_ = false;
				}
				if (delete != null) {
					delete.f_93623_ = false;
				}
			}
		}

		@SubscribeEvent
		public static void onScreenRendered(ScreenEvent.Render.Post event) {
			if (event.getScreen() instanceof JoinMultiplayerScreen screen) {
			ServerSelectionList selection = getFieldValue(SERVER_SELECTION_LIST, screen, ServerSelectionList.class);
			if (selection == null) {
				return;
			}

			// The label sits 12 pixels to the left of the value from m_5747_; if that would put it
			// closer than 4 pixels to the list's left edge, no label is drawn.
			int labelX = selection.m_5747_() - Minecraft.m_91087_().f_91062_.m_92895_(FEATURED_LABEL) - 12;
			if (labelX < selection.getLeft() + 4) {
				return;
			}

			List<ServerSelectionList.Entry> entries = selection.m_6702_();
			for (int i = 0; i < entries.size(); i++) {
				ServerSelectionList.Entry entry = entries.get(i);
				if (entry instanceof ServerSelectionList.OnlineServerEntry online
						&& isManagedServer(online.m_99898_())) {
					// Rows are 36 pixels apart, offset by the value from m_93517_. Example: with
					// the top at 32, that value at 0 and i = 2, rowY is 32 + 4 - 0 + 72 = 108.
					int rowY = selection.getTop() + 4 - (int) selection.m_93517_() + i * 36;
					int rowHeight = 32;
					// Skips rows that lie wholly above the top or below the bottom of the list.
					if (rowY + rowHeight >= selection.getTop() && rowY <= selection.getBottom()) {
						Font font = Minecraft.m_91087_().f_91062_;
						// Centers 9-pixel text in the 32-pixel row: with rowY 108 this gives 108 +
						// 11 = 119.
						int labelY = rowY + (rowHeight - 9) / 2;
						event.getGuiGraphics().m_280056_(font, FEATURED_LABEL, labelX, labelY, FEATURED_COLOR, true);
					}
				}
			}
			}
		}

		// Blocks the delete confirmation and edit screens while a featured entry is selected.
		@SubscribeEvent
		public static void onScreenOpening(ScreenEvent.Opening event) {
			// Any ConfirmScreen is cancelled here, not only a delete confirmation, as long as a
			// featured entry is selected.
			if (event.getCurrentScreen() instanceof JoinMultiplayerScreen current
					&& (event.getNewScreen() instanceof ConfirmScreen
						|| event.getNewScreen() instanceof EditServerScreen)
					&& isFeaturedSelected(current)) {
				event.setCanceled(true);
			}
		}

		private static boolean isFeaturedSelected(JoinMultiplayerScreen screen) {
			ServerSelectionList selection = getFieldValue(SERVER_SELECTION_LIST, screen, ServerSelectionList.class);
			if (selection == null) {
				return false;
			}

			// Only an OnlineServerEntry is checked; any other selected entry type counts as not
			// featured.
			ServerSelectionList.Entry selected = selection.m_93511_();
			return selected instanceof ServerSelectionList.OnlineServerEntry online
				&& isManagedServer(online.m_99898_());
		}

		private static Field findField(String name) {
			Field field = ObfuscationReflectionHelper.findField(JoinMultiplayerScreen.class, name);
			field.setAccessible(true);
			return field;
		}

		/**
		 * Returns null after logging when the read or cast fails; every caller treats null as
		 * nothing to do.
		 */
		private static <T> T getFieldValue(Field field, Object owner, Class<T> type) {
			try {
				return type.cast(field.get(owner));
			} catch (IllegalAccessException | ClassCastException exception) {
				LOGGER.error("Could not access multiplayer screen data", exception);
				return null;
			}
		}
	}
}
