// Stand-in for the mod loader's event bus: hands each event to the listeners of its type.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
	private final Map<Consumer<Object>, Class<?>> listeners = new LinkedHashMap<>();

	@Override
	@SuppressWarnings("unchecked")
	public <T> void addListener(Consumer<T> listener) {
		listeners.put((Consumer<Object>) listener, TypeResolver.resolveRawArgument(Consumer.class, listener.getClass()));
	}

	// Adds a class's static @SubscribeEvent methods.
	public void register(Class<?> subscriber) {
		for (Method method : subscriber.getMethods()) {
			if (method.isAnnotationPresent(SubscribeEvent.class)) {
				listeners.put(event -> {
					try {
						method.invoke(null, event);
					} catch (ReflectiveOperationException exception) {
						throw new IllegalStateException(exception);
					}
				}, method.getParameterTypes()[0]);
			}
		}
	}

	/**
	 * Returns the event and calls every matching listener even after a cancel, unlike Forge, whose
	 * post returns whether the event was canceled.
	 */
	public <T> T post(T event) {
		listeners.forEach((listener, type) -> {
			if (type.isInstance(event)) {
				listener.accept(event);
			}
		});
		return event;
	}
}
