// Stand-in for the mod loader's folders.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
	CONFIGDIR;

	public Path path;

	public Path get() {
		return path;
	}
}
