// Stand-in for the account SDK's game-card group (outside code, not rebuilt), given to the pay
// views: the card id (an index into their card names), the card number and password lengths
// ("16" or "15,19"), and the amounts in yuan.
package com.bridetra.platform.model;

import java.util.ArrayList;
import java.util.List;

public class CardGroup {
    private final String cardId;
    private final ArrayList<String> lengthInfo;
    private final ArrayList<String> amounts;

    public CardGroup(String cardId, String numberLengths, String passwordLengths, ArrayList<String> amounts) {
        this.cardId = cardId;
        this.lengthInfo = new ArrayList<String>();
        lengthInfo.add(numberLengths);
        lengthInfo.add(passwordLengths);
        this.amounts = amounts;
    }

    public String getCardId() {
        return cardId;
    }

    public List<String> getLengthInfo() {
        return lengthInfo;
    }

    public List<String> getAmounts() {
        return amounts;
    }
}
