// Stand-in for the mod loader's event bus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
	<T> void addListener(Consumer<T> listener);
}
