// Stand-in for xUtils 2's OnItemClick annotation (xUtils is not served); see ViewUtils.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Binds the method to the views with these ids as AdapterView.OnItemClickListener: (AdapterView, View, int, long). */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {
	int[] value();
}
