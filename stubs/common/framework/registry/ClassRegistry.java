// Small working replacement for the outside registry common.framework.registry: creates each registered
// handler class and starts it; unregisterAll stops and forgets them all.
package common.framework.registry;

import watcher.system.event.HomeKeyListener;

import java.util.ArrayList;
import java.util.List;

public class ClassRegistry {
    private static final List<Object> registered = new ArrayList<>();

    public static void register(Class<?> handlerClass) throws Exception {
        Object handler = handlerClass.getDeclaredConstructor().newInstance();
        if (handler instanceof HomeKeyListener) {
            ((HomeKeyListener) handler).start();
        }
        registered.add(handler);
    }

    public static void unregisterAll() {
        for (Object handler : registered) {
            if (handler instanceof HomeKeyListener) {
                ((HomeKeyListener) handler).stop();
            }
        }
        registered.clear();
    }
}
