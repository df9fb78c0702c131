/*
 * Names the layout resource a LegacyInjectView subclass inflates, read by reflection from the
 * concrete class at attach.
 */
package com.obdera.yucaischoolphone.phone.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface ViewLayout {
	int layoutId();
}
