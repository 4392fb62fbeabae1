// Stand-in for the mod loader's reflection helper.
package net.minecraftforge.fml.util;

import java.lang.reflect.Field;

public class ObfuscationReflectionHelper {
	public static Field findField(Class<?> type, String name) {
		try {
			return type.getDeclaredField(name);
		} catch (NoSuchFieldException exception) {
			throw new IllegalArgumentException(exception);
		}
	}
}
