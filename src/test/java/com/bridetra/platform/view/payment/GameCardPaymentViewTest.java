/*
 * Builds the game-card payment view on a container activity, fills in and submits its card form,
 * and checks the outcome. The submission ends with the generic other-error tip shown in a dialog,
 * and nothing is stored under the pay_state preference.
 */
package com.bridetra.platform.view.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.bridetra.platform.R;
import com.bridetra.platform.model.CardGroup;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.util.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A game-card payment: the card form, its checks and the order, which billing leaves unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameCardPaymentViewTest {

    @Test
    public void aSubmittedGameCardPaymentEndsUnpaid() {
        DKContainerActivity activity = Robolectric.buildActivity(DKContainerActivity.class).setup().get();
        GameCardPaymentView view = new GameCardPaymentView(activity);
        view.setCardNames(new String[] {"游戏点卡"});
        LinkedHashMap<Integer, CardGroup> groups = new LinkedHashMap<Integer, CardGroup>();
        ArrayList<String> amounts = new ArrayList<String>(Arrays.asList("10", "50", "100"));
        // One card group under key 0, offering the amounts 10, 50 and 100. The number and password
        // typed below are each 16 digits, alongside the group's two "16" arguments.
        groups.put(0, new CardGroup("0", "16", "16", amounts));
        view.setExtendedCardGroups(groups);
        // Rendering puts the form into the activity, where the inputs and the pay button are then
        // found by id.
        view.renderPaymentView(true);

        ((EditText) activity.findViewById(R.id.dk_et_card_number)).setText("1234567890123456");
        ((EditText) activity.findViewById(R.id.dk_et_card_password)).setText("6543210987654321");
        activity.findViewById(R.id.dk_btn_game_card_pay).performClick();

        // The outcome is read from the latest dialog's tip text.
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.dk_tv_dialog_tip_info);
        assertEquals(activity.getString(R.string.dk_tip_payment_other_error), tip.getText().toString());
        // Null means no payment state was saved, so the order stays unpaid.
        assertNull(PreferenceStore.get(activity).getString("pay_state"));
    }
}
