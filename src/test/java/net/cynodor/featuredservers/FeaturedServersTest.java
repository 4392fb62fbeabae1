/*
 * Runs the mod inside the client stubs, each test in a fresh game folder. Setup syncs the config
 * into servers.dat and into the mod's state file. The sync tests check which saved entries are
 * replaced, kept or removed. The screen tests type actions and check the drawn output for the
 * label and for Edit and Delete on managed rows.
 */
package net.cynodor.featuredservers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.EditServerScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraftforge.fml.ModLoadingContext;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FeaturedServersTest {
	/**
	 * Start of a managed servers.dat line: a marker name and the tab ending it.
	 */
	private static final String MANAGED = "\u00a70\u00a7r\t";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Path game;
	private Minecraft minecraft;

	// Two servers of the player's, a config naming one of them in two spellings, and a setup run by the client.
	@Before
	public void setUp() throws Exception {
		game = folder.getRoot().toPath();
		Files.write(game.resolve("servers.dat"), List.of("Mine\tplay.example.net", "Friend\tfriend.example.org"));
		Files.createDirectories(game.resolve("config"));
		writeConfig("\"Hub|Play.Example.net \", \" play.example.net\", \"lobby.example.com\", \"  \", \"note|\"");
		minecraft = Main.load(game);
		// Setup work waits in the client's task queue; running it here does the first sync before
		// each test.
		minecraft.runTasks();
	}

	@Test
	public void setupSyncsTheConfiguredServersIntoTheSavedList() throws IOException {
		// Mine's address matches the first entry once case and the trailing space are ignored, so
		// it is replaced in place. The second spelling, the blank and the name-only entry add
		// nothing, and lobby is appended.
		assertEquals(List.of(MANAGED + "Play.Example.net", "Friend\tfriend.example.org", MANAGED + "lobby.example.com"),
			servers());
		assertEquals(List.of("play.example.net", "lobby.example.com"), state());
	}

	@Test
	public void reloadingTheConfigResyncsOnTheMainThread() throws IOException {
		writeConfig("\"Hub|Play.Example.net\", \"new.example.com\"");
		Main.reload(ModLoadingContext.get().configs.get(0));
		// After the reload, lobby is still saved until the queued tasks run.
		assertTrue(servers().contains(MANAGED + "lobby.example.com"));
		minecraft.runTasks();
		// The entry of the address no longer configured is rewritten in its place.
		assertEquals(List.of(MANAGED + "Play.Example.net", "Friend\tfriend.example.org", MANAGED + "new.example.com"),
			servers());
		assertEquals(List.of("play.example.net", "new.example.com"), state());
	}

	@Test
	public void reconcileRemovesOnlyManagedEntriesThatAreNoLongerConfigured() throws IOException {
		Files.write(game.resolve("servers.dat"), List.of(MANAGED + "gone.example.com", "Mine\tgone.example.com",
			"\tlegacy.example.com", "\tblank.example.com"));
		ServerList list = new ServerList(minecraft);
		// m_105431_ reads servers.dat into this list, and m_105442_ below writes it back.
		list.m_105431_();
		List<String> previous = List.of("gone.example.com", "legacy.example.com");
		// The marker-named gone entry and nameless legacy, which is listed in previous, are
		// removed. Mine's gone entry and nameless blank stay. The second call finds nothing to
		// change and returns false.
		assertTrue(FeaturedServers.reconcileServers(list, List.of(), previous));
		assertFalse(FeaturedServers.reconcileServers(list, List.of(), previous));
		list.m_105442_();
		assertEquals(List.of("Mine\tgone.example.com", "\tblank.example.com"), servers());
	}

	@Test
	public void featuredLabelIsDrawnBesideVisibleManagedRowsOnly() {
		// At 480 by 270, rows start at y 36, 72 and 108. Managed rows 0 and 2 get labels 11 lower,
		// at 47 and 119.
		assertEquals(List.of("Featured x 30 y 47 colour FFD700", "Featured x 30 y 119 colour FFD700"), labels("open", "render"));
		// The open screen is reused. Scrolled by 40, row 0 spans y -4 to 28, above the list top at
		// 32, so only row 2 at 68 is labelled.
		assertEquals(List.of("Featured x 30 y 79 colour FFD700"), labels("scroll 40", "render"));
		// On a narrower screen the label would start within 4 px of the list's left edge.
		assertEquals(List.of(), labels("open 400 270", "render"));
	}

	@Test
	public void editAndDeleteAreUnpressableWhileAManagedRowIsSelected() {
		// Edit sits at 240-154=86 and Delete at 240-74=166, at y 270-28=242. Select makes both
		// pressable, so the grey A0A0A0 with managed row 0 selected is set during rendering.
		assertTrue(type("open", "select 0", "render").contains("Edit x 86 y 242 colour A0A0A0\nDelete x 166 y 242 colour A0A0A0"));
		assertTrue(type("select 1", "render").contains("Edit x 86 y 242 colour FFFFFF\nDelete x 166 y 242 colour FFFFFF"));
	}

	@Test
	public void editAndDeleteScreensStayClosedWhileAManagedRowIsSelected() {
		// No render follows select 2, so the buttons stay pressable and it is the screen change
		// that is held back.
		type("open", "select 2", "edit", "delete");
		assertTrue(minecraft.screen instanceof JoinMultiplayerScreen);
		type("select 1", "edit");
		assertTrue(minecraft.screen instanceof EditServerScreen);
	}

	private void writeConfig(String servers) throws IOException {
		Files.writeString(game.resolve("config/featured-servers.toml"), "servers = [" + servers + "]\n");
	}

	private List<String> servers() throws IOException {
		return Files.readAllLines(game.resolve("servers.dat"));
	}

	private List<String> state() throws IOException {
		return Files.readAllLines(game.resolve("config/featured-servers-added.txt"));
	}

	private List<String> labels(String... lines) {
		return type(lines).lines().filter(line -> line.startsWith("Featured")).toList();
	}

	// Types lines as the player would, and gives what the client printed.
	private String type(String... lines) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			for (String line : lines) {
				Main.type(minecraft, line);
			}
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}
}
