package app.ui.view;

import java.util.Comparator;

/**
 * Orders the action map's Integer keys by the sign of their difference. Any key that is not an
 * Integer throws ClassCastException.
 */
final class IntegerComparator implements Comparator {
	@Override
	public final int compare(final Object arg0, final Object arg1) {
		return ((Integer) arg0).intValue() - ((Integer) arg1).intValue();
	}
}
