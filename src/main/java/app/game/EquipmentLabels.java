/*
 * Builds a fixed table of 21 localized equipment bonus labels from string resources when the class
 * is first loaded, and formats a bonus as a label followed by a signed value. Indices 0–14 hold
 * flat-bonus labels. Indices 15–20 reuse six of those labels (indices 0, 1, 2, 3, 4 and 12) and
 * are printed with a percent sign.
 */
package app.game;

import com.tx.wxii_project.R;

import mapp.access.GameLoop;

public final class EquipmentLabels {

    /**
     * Each entry is read through GameLoop's activity when the class initializes, so that activity
     * must already exist before anything touches this class. The order of entries matters:
     * formatBonus treats the array position as the bonus kind, and positions above 14 are the
     * percentage forms.
     */
    public static final String[] titles = new String[] {
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partnerEquipment_title3),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partnerEquipment_title5),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partnerEquipment_title7),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partnerEquipment_title6),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partnerEquipment_title8),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partnerEquipment_title9),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partnerEquipment_title10),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partnerEquipment_title13),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partnerEquipment_title14),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partnerEquipment_title12),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partnerEquipment_title11),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partnerEquipment_title15),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partnerEquipment_title4),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partnerEquipment_title16),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partnerEquipment_title25),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partnerEquipment_title3),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partnerEquipment_title5),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partnerEquipment_title7),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partnerEquipment_title6),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partnerEquipment_title8),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partnerEquipment_title4),
    };
    // The name the mount binders use for titles.
    public static final String[] names = titles;

    /**
     * engravedLevel must be 0–20, or the array lookup throws. For example, (3, -12) gives
     * titles[3] followed by "-12", (16, 5) gives titles[16] followed by "+5%", and a zero value
     * prints as "+0".
     */
    public static final String formatBonus(int engravedLevel, int bonusValue) {
        StringBuilder bonusString = new StringBuilder();
        bonusString.append(titles[engravedLevel]);
        if(bonusValue >= 0) {
            bonusString.append("+");
        }
        else {
            bonusString.append("-");
        }

        // The sign has already been written, so only the magnitude is appended here.
        bonusString.append(Math.abs(bonusValue));
        // 索引15起为百分比加成
        if(engravedLevel > 14) {
            bonusString.append('%');
        }

        return bonusString.toString();
    }

}
