package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: EventBus's default bus, which delivers to methods marked @Subscribe.
 */
public class EventBusManager {
    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
