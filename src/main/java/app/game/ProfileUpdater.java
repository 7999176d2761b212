package app.game;

import app.ui.purchase.BuyMoneyDialog;

public final class ProfileUpdater {
  public static final ProfileUpdater instance = new ProfileUpdater();

  private com.app.records2.NumericRecord profile;

  public final com.app.records2.NumericRecord getProfile() {
    return profile;
  }

  public final void setProfile(com.app.records2.NumericRecord profile) {
    this.profile = profile;
  }

  /**
   * Merge incoming profile update into the current profile.
   * Each field is checked via hasX method and copied if present.
   * If BuyMoneyDialog is visible, refreshes it.
   */
  public final void applyProfileUpdate(com.app.records2.NumericRecord update) {
    // profile must be set before any update arrives. Only fields the update flags as present are
    // copied, and the others keep their values.
    if (update.hasFirstShort()) {
      this.profile.setFirstShort(update.getFirstShort());
    }
    if (update.hasFirstByte()) {
      this.profile.setFirstByte(update.getFirstByte());
    }
    if (update.hasSecondInt()) {
      this.profile.setSecondInt(update.getSecondInt());
    }
    if (update.hasSecondShort()) {
      this.profile.setSecondShort(update.getSecondShort());
    }
    if (update.hasFirstInt()) {
      this.profile.setFirstInt(update.getFirstInt());
    }
    // Refresh BuyMoneyDialog if visible
    if (BuyMoneyDialog.getInstance().isVisible()) {
      // The dialog receives the partial update, not the merged profile.
      BuyMoneyDialog.getInstance().addText(update);
    }
  }
}
