// Stand-in for xUtils 2's ViewUtils (com.lidroid.xutils is not served), written from this app's
// calls: the content view, @ViewInject fields and the @On... event methods.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnChildClick;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnGroupClick;
import com.lidroid.xutils.view.annotation.event.OnGroupExpand;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads the annotations of the handler's own class only (not its superclasses): @ContentView is
 * applied by inject(Activity), then each @ViewInject field gets the view with its id and each event
 * method becomes the listener of the views with its ids. An id the layout lacks binds nothing.
 */
public class ViewUtils {

	private interface Finder {
		View find(int id);
	}

	public static void inject(final Activity activity) {
		ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		bind(activity, new Finder() {
			public View find(int id) {
				return activity.findViewById(id);
			}
		});
	}

	public static void inject(Object handler, final View view) {
		bind(handler, new Finder() {
			public View find(int id) {
				return view.findViewById(id);
			}
		});
	}

	private static void bind(Object handler, Finder finder) {
		Class<?> type = handler.getClass();
		for (Field field : type.getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			View view = finder.find(inject.value());
			if (view == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(handler, view);
			} catch (IllegalAccessException | IllegalArgumentException e) {
				throw new IllegalStateException(type.getName() + "." + field.getName() + ": "
						+ view.getClass().getName(), e);
			}
		}
		for (Method method : type.getDeclaredMethods()) {
			method.setAccessible(true);
			OnClick click = method.getAnnotation(OnClick.class);
			if (click != null) {
				for (int id : click.value()) {
					View view = finder.find(id);
					if (view != null) {
						view.setOnClickListener(onClick(handler, method));
					}
				}
			}
			OnItemClick itemClick = method.getAnnotation(OnItemClick.class);
			if (itemClick != null) {
				for (int id : itemClick.value()) {
					View view = finder.find(id);
					if (view instanceof AdapterView) {
						((AdapterView<?>) view).setOnItemClickListener(onItemClick(handler, method));
					}
				}
			}
			OnChildClick childClick = method.getAnnotation(OnChildClick.class);
			if (childClick != null) {
				for (int id : childClick.value()) {
					View view = finder.find(id);
					if (view instanceof ExpandableListView) {
						((ExpandableListView) view).setOnChildClickListener(onChildClick(handler, method));
					}
				}
			}
			OnGroupClick groupClick = method.getAnnotation(OnGroupClick.class);
			if (groupClick != null) {
				for (int id : groupClick.value()) {
					View view = finder.find(id);
					if (view instanceof ExpandableListView) {
						((ExpandableListView) view).setOnGroupClickListener(onGroupClick(handler, method));
					}
				}
			}
			OnGroupExpand groupExpand = method.getAnnotation(OnGroupExpand.class);
			if (groupExpand != null) {
				for (int id : groupExpand.value()) {
					View view = finder.find(id);
					if (view instanceof ExpandableListView) {
						((ExpandableListView) view).setOnGroupExpandListener(onGroupExpand(handler, method));
					}
				}
			}
			OnCompoundButtonCheckedChange checked = method.getAnnotation(OnCompoundButtonCheckedChange.class);
			if (checked != null) {
				for (int id : checked.value()) {
					View view = finder.find(id);
					if (view instanceof CompoundButton) {
						((CompoundButton) view).setOnCheckedChangeListener(onChecked(handler, method));
					}
				}
			}
		}
	}

	private static View.OnClickListener onClick(final Object handler, final Method method) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				call(handler, method, v);
			}
		};
	}

	private static AdapterView.OnItemClickListener onItemClick(final Object handler, final Method method) {
		return new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				call(handler, method, parent, view, position, id);
			}
		};
	}

	private static ExpandableListView.OnChildClickListener onChildClick(final Object handler, final Method method) {
		return new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				return Boolean.TRUE.equals(call(handler, method, parent, v, groupPosition, childPosition, id));
			}
		};
	}

	private static ExpandableListView.OnGroupClickListener onGroupClick(final Object handler, final Method method) {
		return new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return Boolean.TRUE.equals(call(handler, method, parent, v, groupPosition, id));
			}
		};
	}

	private static ExpandableListView.OnGroupExpandListener onGroupExpand(final Object handler, final Method method) {
		return new ExpandableListView.OnGroupExpandListener() {
			public void onGroupExpand(int groupPosition) {
				call(handler, method, groupPosition);
			}
		};
	}

	private static CompoundButton.OnCheckedChangeListener onChecked(final Object handler, final Method method) {
		return new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				call(handler, method, buttonView, isChecked);
			}
		};
	}

	private static Object call(Object handler, Method method, Object... args) {
		try {
			return method.invoke(handler, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
