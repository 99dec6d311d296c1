package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's event bus: EventBus, with subscriber methods found by their @EventSubscribe.
 */
public class EventBusManager {
    private static EventBus defaultBus;

    public static synchronized EventBus getDefault() {
        if (defaultBus == null) {
            defaultBus = EventBus.builder().addIndex(new SubscriberInfoIndex() {
                @Override
                public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
                    List<SubscriberMethodInfo> methods = new ArrayList<SubscriberMethodInfo>();
                    for (Method method : subscriberClass.getDeclaredMethods()) {
                        EventSubscribe subscribe = method.getAnnotation(EventSubscribe.class);
                        if (subscribe != null && method.getParameterTypes().length == 1) {
                            methods.add(new SubscriberMethodInfo(method.getName(), method.getParameterTypes()[0],
                                    subscribe.threadMode(), subscribe.priority(), subscribe.sticky()));
                        }
                    }
                    if (methods.isEmpty()) {
                        return null;
                    }
                    return new SimpleSubscriberInfo(subscriberClass, false, methods.toArray(new SubscriberMethodInfo[0]));
                }
            }).build();
        }
        return defaultBus;
    }
}
