// Stand-in for the game's server edit screen.
package net.minecraft.client.gui.screens;

public class EditServerScreen extends Screen {
}
