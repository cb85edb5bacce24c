// Stand-in for Forge 47's net.minecraftforge.eventbus.EventBus: a list of static handlers.
package net.minecraftforge.eventbus;

import net.minecraftforge.eventbus.api.Event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventBus {
    private final List<Method> handlers = new CopyOnWriteArrayList<>();

    /**
     * Takes one static method; Forge registers an object or class and finds its handlers.
     */
    public void register(Method handler) {
        handler.setAccessible(true);
        handlers.add(handler);
    }

    /** Calls every handler whose parameter accepts the event. */
    public <T extends Event> T post(T event) {
        for (Method handler : handlers) {
            if (!handler.getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.invoke(null, event);
            } catch (InvocationTargetException error) {
                if (error.getCause() instanceof RuntimeException runtime) throw runtime;
                if (error.getCause() instanceof Error fatal) throw fatal;
                throw new IllegalStateException(error.getCause());
            } catch (IllegalAccessException error) {
                throw new IllegalStateException(error);
            }
        }
        // Returns the event, where Forge's post returns whether it was cancelled.
        return event;
    }
}
