// Stand-in (stubs/) of the loader's event bus: register an object or a class, post an event.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface IEventBus {
    void register(Object target);

    void post(Event event);

    static IEventBus create() {
        return new IEventBus() {
            private record Listener(Object target, Method method) {}
            private final List<Listener> listeners = new CopyOnWriteArrayList<>();

            @Override
            public void register(Object target) {
                // A class registers its static listeners, an object its instance ones.
                boolean isClass = target instanceof Class<?>;
                Class<?> type = isClass ? (Class<?>) target : target.getClass();
                for (Method m : type.getDeclaredMethods()) {
                    if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != isClass) continue;
                    if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                        throw new IllegalArgumentException("Listener " + m + " must take one Event");
                    m.setAccessible(true);
                    listeners.add(new Listener(isClass ? null : target, m));
                }
            }

            // Listeners run in registration order with no result, whereas Forge's bus orders them
            // by priority and returns whether the event was cancelled.
            @Override
            public void post(Event event) {
                for (Listener l : listeners) {
                    if (!l.method().getParameterTypes()[0].isInstance(event)) continue;
                    try {
                        l.method().invoke(l.target(), event);
                    } catch (InvocationTargetException e) {
                        if (e.getCause() instanceof RuntimeException r) throw r;
                        if (e.getCause() instanceof Error err) throw err;
                        throw new IllegalStateException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        };
    }
}
