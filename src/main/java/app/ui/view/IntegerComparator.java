/*
 * Comparator for Integer keys that returns first minus second, so a negative result places first
 * earlier. Widget uses it to order its key-code map.
 */
package app.ui.view;

import java.util.Comparator;

final class IntegerComparator implements Comparator {
	@Override
	public final int compare(final Object first, final Object second) {
		return ((Integer) first).intValue() - ((Integer) second).intValue();
	}
}
