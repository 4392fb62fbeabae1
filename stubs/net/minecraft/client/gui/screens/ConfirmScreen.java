// Stand-in for the game's confirmation screen.
package net.minecraft.client.gui.screens;

public class ConfirmScreen extends Screen {
}
