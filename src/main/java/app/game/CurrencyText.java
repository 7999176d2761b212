/*
 * Builds display strings for currency amounts, either as plain text with the amount followed by a
 * localized name, or as a "@{$unit}" tag followed by the amount, where the unit index comes from a
 * key lookup in unitTable. Large values are shortened by integer division and given a localized
 * suffix. Optional padding adds trailing spaces based on the digit count of the unshortened value.
 * Localized names are read once in the static block from the activity's resources, so the game
 * loop and its activity must exist before this class is first used. The grid methods join several
 * amounts with a separator chosen by the grid's layer.
 */
package app.game;

import com.app.map.Grid;
import com.app.map.Placement;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

public final class CurrencyText {
	/**
	 * Localized names indexed by currency kind. formatAmount reads them by kind, so a kind outside
	 * 0 to 13 throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] currencyNames = new String[14];
	/**
	 * lookupUnit reads each row as {key, unit}: column 0 is matched against the key and column 1
	 * is returned as the unit index.
	 */
	public static final byte[][] unitTable;

	/**
	 * Returns null for id 0. Any other id looks up key currencyId + 13, so id 1 uses key 14. When
	 * no row matches, the tag carries -1.
	 */
	public static final String currencyTag(int currencyId) {
		return currencyId == 0 ? null : "@{$" + lookupUnit(currencyId + 13) + "}";
	}

	/**
	 * Prefixes the unit mapped to key 1, then the number. Values from 100000 up are shown as
	 * number / 10000 with the 10k suffix, so 250000 becomes "25" plus the suffix. Padding adds
	 * spaces equal to padding minus the digit count of the original number: 250000 has 6 digits,
	 * so padding 8 adds 2 spaces, and padding at or below the digit count adds none.
	 */
	public static String formatNumber(int number, int padding) {
		StringBuilder sb = new StringBuilder();
		byte unit = lookupUnit(1);
		sb.append("@{$").append(unit).append('}');
		sb.append(' ');
		if (number >= 100000) {
			long temp = number / 10000;
			sb.append(temp);
			sb.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_10k));
		} else {
			sb.append(number);
		}
		if (padding > 0) {
			int digitCount = countDigits(number);
			for (int i = 0; i < padding - digitCount; i++) {
				sb.append(' ');
			}
		}
		return sb.toString();
	}

	/**
	 * Uses the largest scale the value reaches: 350000000 gives "3" plus the 100m suffix, 123456
	 * gives "12" plus the 10k suffix, and anything below 100000 is printed in full. Division
	 * truncates, so the remainder is dropped. No unit tag or padding is added.
	 */
	public static String formatAbbrev(long number) {
		StringBuilder sb = new StringBuilder();
		if (number >= 100000000L) {
			sb.append(number / 100000000L);
			sb.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_100m));
		} else if (number >= 100000L) {
			sb.append(number / 10000L);
			sb.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_10k));
		} else {
			sb.append(number);
		}
		return sb.toString();
	}

	/**
	 * Same layout as formatNumber, but for long values and with the unit mapped to key 0.
	 */
	public static String formatNumberPadded(long number, int padding) {
		StringBuilder sb = new StringBuilder();
		byte unit = lookupUnit(0);
		sb.append("@{$").append(unit).append('}');
		sb.append(' ');
		if (number >= 100000L) {
			sb.append(number / 10000L);
			sb.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_10k));
		} else {
			sb.append(number);
		}
		if (padding > 0) {
			int digitCount = countDigits(number);
			for (int i = 0; i < padding - digitCount; i++) {
				sb.append(' ');
			}
		}
		return sb.toString();
	}

	/**
	 * The name follows the offset directly with no space, and the entry's kind picks the name.
	 */
	public static String formatAmount(Placement entry) {
		String result = entry.getOffset() + currencyNames[entry.getKind()];
		return result;
	}

	/**
	 * Uses the tagged form when the entry's kind maps to a unit, and otherwise falls back to
	 * formatAmount. Padding counts only the digits of the offset, whichever branch produced the
	 * text.
	 */
	public static String formatAmountPadded(Placement entry, int padding) {
		StringBuilder sb = new StringBuilder();
		byte unit = -1;
		unit = lookupUnit(entry.getKind());
		// lookupUnit signals "no unit" with -1, so any index of 0 or more counts as mapped.
		if (unit >= 0) {
			sb.append("@{$").append(unit).append('}');
			sb.append(' ');
			sb.append(entry.getOffset());
		} else {
			sb.append(formatAmount(entry));
		}
		if (padding > 0) {
			int digitCount = countDigits(entry.getOffset());
			for (int i = 0; i < padding - digitCount; i++) {
				sb.append(' ');
			}
		}
		return sb.toString();
	}

	// Returns the unit index mapped to a currency id, or -1 when none is mapped.
	private static byte lookupUnit(int currencyType) {
		byte result = -1;
		// Linear scan in which the first row whose key matches wins, so a later row with the same
		// key is never reached.
		for (int i = 0; i < unitTable.length; i++) {
			if (unitTable[i][0] == currencyType) {
				result = unitTable[i][1];
				break;
			}
		}
		return result;
	}

	/**
	 * Counts decimal digits by repeated division by 10, starting at 1 so that 0 gives 1 and 12345
	 * gives 5. A negative value stops after the first division and also gives 1.
	 */
	private static int countDigits(long number) {
		int count = 1;
		while ((number = number / 10L) > 0) {
			count++;
		}
		return count;
	}

	/**
	 * Joins formatAmount of each cell, with a separator between neighbours but none after the
	 * last. Layer 0 uses one resource string and every other layer uses the other. An empty cell
	 * array gives an empty string, and a single cell is appended alone.
	 */
	public static String formatAmounts(Grid cellGrid) {
		byte gridType = cellGrid.getLayer();
		Placement[] entries = cellGrid.getCells();
		StringBuilder sb = new StringBuilder();
		if (entries.length == 1) {
			sb.append(formatAmount(entries[0]));
		} else {
			for (int i = 0; i < entries.length; i++) {
				sb.append(formatAmount(entries[i]));
				if (i < entries.length - 1) {
					String separator = null;
					if (gridType == 0) {
						separator = GameLoop.getInstance().getActivity().getResources()
								.getString(R.string.extract_partner_wnd_title14);
					} else {
						separator = GameLoop.getInstance().getActivity().getResources().getString(R.string.extract_partner_wnd_title13);
					}
					sb.append(separator);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Same joining as formatAmounts, but each cell goes through formatAmountPadded with no
	 * padding, so cells whose kind maps to a unit get the tag form.
	 */
	public static String formatAmountsTagged(Grid cellGrid) {
		byte gridType = cellGrid.getLayer();
		Placement[] entries = cellGrid.getCells();
		StringBuilder sb = new StringBuilder();
		if (entries.length == 1) {
			sb.append(formatAmountPadded(entries[0], 0));
		} else {
			for (int i = 0; i < entries.length; i++) {
				sb.append(formatAmountPadded(entries[i], 0));
				if (i < entries.length - 1) {
					String separator = null;
					if (gridType == 0) {
						separator = GameLoop.getInstance().getActivity().getResources()
								.getString(R.string.extract_partner_wnd_title14);
					} else {
						separator = GameLoop.getInstance().getActivity().getResources().getString(R.string.extract_partner_wnd_title13);
					}
					sb.append(separator);
				}
			}
		}
		return sb.toString();
	}

	static {
		// Array positions match the kind values used by formatAmount. The strings are fetched once
		// here, when the class is initialized, and are not refreshed afterwards.
		currencyNames[0] = GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_game_money);
		currencyNames[1] = GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_real_money);
		currencyNames[2] = GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_card_normal);
		currencyNames[3] = GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_card_best);
		currencyNames[4] = GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_sky);
		currencyNames[5] = GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_earth);
		currencyNames[6] = GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_people);
		currencyNames[7] = GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_master_exp);
		currencyNames[8] = GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_partner_exp);
		currencyNames[9] = GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_experience);
		currencyNames[10] = GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_reforgeStone);
		currencyNames[11] = GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_energy);
		currencyNames[12] = GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_vigour);
		currencyNames[13] = GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_achievement);

		unitTable = new byte[][] {};
	}
}
