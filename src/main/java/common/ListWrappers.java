package common;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ListWrappers {
	public static void checkNotNull(Object value, String name) {
		Objects.requireNonNull(value, name);
	}

	public static <T> List<T> wrap(List<T> list) {
		return Collections.unmodifiableList(list);
	}
}
