package com.obdera.yucaischoolphone.phone.util;

import org.simple.eventbus.EventBus;

/**
 * Posts events on the default EventBus; an event without a tag reaches the @Subscriber methods that name no tag.
 */
public class EventBusHelper {

	public static void post(Object event) {
		EventBus.getDefault().post(event);
	}

	public static void post(Object event, String tag) {
		EventBus.getDefault().post(event, tag);
	}
}
