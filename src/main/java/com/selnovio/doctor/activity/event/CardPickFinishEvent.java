/*
 * Broadcasts an empty marker on the default EventBus; it carries no data.
 */
package com.selnovio.doctor.activity.event;

import org.greenrobot.eventbus.EventBus;

public class CardPickFinishEvent {
    public static void post() {
        EventBus.getDefault().post(new CardPickFinishEvent());
    }
}
