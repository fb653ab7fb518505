/* Stand-in for Google Analytics' hit builders: each builds a hit's parameters from what is set on it. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	protected static class HitBuilder<T extends HitBuilder<T>> {
		private final Map<String, String> params = new HashMap<>();

		/**
		 * Protected in this stub, so only subclasses and the package add raw parameters; Google
		 * Analytics makes set public.
		 */
		@SuppressWarnings("unchecked")
		protected T set(String key, String value) {
			params.put(key, value);
			return (T) this;
		}

		public T setNewSession() { return set("&sc", "start"); }

		public Map<String, String> build() { return new HashMap<>(params); }
	}

	public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {
		public AppViewBuilder() { set("&t", "screenview"); }
	}

	public static class EventBuilder extends HitBuilder<EventBuilder> {
		public EventBuilder() { set("&t", "event"); }

		public EventBuilder setCategory(String category) { return set("&ec", category); }

		public EventBuilder setAction(String action) { return set("&ea", action); }

		public EventBuilder setLabel(String label) { return set("&el", label); }

		public EventBuilder setValue(long value) { return set("&ev", Long.toString(value)); }
	}
}
