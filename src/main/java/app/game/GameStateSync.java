/*
 * Keeps the client's copies of three server records (a Header, a Block and a Frame) in one shared
 * singleton. Partial updates are merged into them field by field, copying only fields whose has
 * flag is set. After each merged field, the PayDialog held in PanelCache slot 12 is asked to
 * redraw the matching part, and the redraw is skipped when that panel has not been created.
 * applyInitial must run first for Frame and Block merges to take effect, since applyUpdate and
 * updatePetInfo do nothing while their target is null.
 */
package app.game;

import app.pay.PayDialog;
import com.net.packet.Block;
import com.net.packet.Entry;
import com.net.packet.Envelope;
import com.net.packet.Frame;
import com.net.packet.Header;
import com.net.packet.Record;
import com.net.packet.Tag;
import app.bus.ScreenStack;
import app.events.ActionListener;
import app.io.Packet;
import mapp.access.GameLoop;

public final class GameStateSync {
	public static final GameStateSync instance = new GameStateSync();
	private Header heroInfo;
	private Block petInfo;
	/**
	 * Static and shared by all callers. showMessage drops the text when no listener is set.
	 */
	private static ActionListener messageListener;

	private Frame teamInfo;

	/**
	 * Read and reset by applyInitial: when set, the next opening of the dialog goes to page 10
	 * instead of page 0, and only that one opening.
	 */
	public static boolean pendingRefresh = false;

	public static void setMessageListener(ActionListener l) {
		messageListener = l;
	}

	public static void showMessage(String text) {
		if (messageListener != null) {
			messageListener.onAction(text, null);
		}
	}

	/**
	 * Clears the Header and Block but keeps the Frame, so the Frame-based getters still answer
	 * after this call.
	 */
	public final void clearState() {
		heroInfo = null;
		petInfo = null;
	}

	public final void setHeroInfo(Header info) {
		this.heroInfo = info;
	}

	public final void setPetInfo(Block block) {
		this.petInfo = block;
	}

	/**
	 * Does nothing until a Frame is held. Entries are matched by kind and tags by code, and each
	 * matching stored element receives active, visible and rank when present. The inner loops
	 * don't stop at the first match, so every stored element with that key is updated. Incoming
	 * elements with no match are dropped rather than added.
	 */
	public final void applyUpdate(Frame update) {
		PayDialog payDialog;
		if (teamInfo != null) {
			// Fetched once for all fields below. It is null when slot 12 was never opened, in
			// which case the state still changes but nothing is redrawn.
			payDialog = (PayDialog) PanelCache.instance.getPanel((byte) 12);
			if (update.hasFlag()) {
				teamInfo.setFlag(update.getFlag());
				if (payDialog != null) {
					payDialog.refreshItems();
				}
			}
			if (update.hasMode()) {
				teamInfo.setMode(update.getMode());
				if (payDialog != null) {
					payDialog.refreshSevenTime();
				}
			}
			if (update.hasEntries()) {
				Entry[] newEntries = update.getEntries();
				Entry[] currentEntries = teamInfo.getEntries();
				int m;
				for (int l = 0; l < newEntries.length; l++) {
					for (m = 0; m < currentEntries.length; m++) {
						if (currentEntries[m].getKind() == newEntries[l].getKind()) {
							if (newEntries[l].getHeader().hasActive()) {
								currentEntries[m].getHeader().setActive(newEntries[l].getHeader().isActive());
							}
							if (newEntries[l].getHeader().hasVisible()) {
								currentEntries[m].getHeader().setVisible(newEntries[l].getHeader().isVisible());
							}
							if (newEntries[l].getHeader().hasRank()) {
								currentEntries[m].getHeader().setRank(newEntries[l].getHeader().getRank());
							}
						}
					}
				}
				if (payDialog != null) {
					payDialog.bindSelectedDay();
				}
			}
			if (update.hasLevel()) {
				teamInfo.setLevel(update.getLevel());
				if (payDialog != null) {
					payDialog.refreshVipProgress();
				}
			}
			if (update.hasTags()) {
				Tag[] newTags = update.getTags();
				Tag[] currentTags = teamInfo.getTags();
				for (int l = 0; l < newTags.length; l++) {
					for (int m = 0; m < currentTags.length; m++) {
						if (currentTags[m].getCode() == newTags[l].getCode()) {
							if (newTags[l].getHeader().hasActive()) {
								currentTags[m].getHeader().setActive(newTags[l].getHeader().isActive());
							}
							if (newTags[l].getHeader().hasVisible()) {
								currentTags[m].getHeader().setVisible(newTags[l].getHeader().isVisible());
							}
							if (newTags[l].getHeader().hasRank()) {
								currentTags[m].getHeader().setRank(newTags[l].getHeader().getRank());
							}
						}
					}
				}
				if (payDialog != null) {
					payDialog.updateVipPages();
				}
			}
		}
	}

	/**
	 * The Frame is replaced only when the envelope carries one. The stored Block is replaced when
	 * none is held or the kinds differ. With the same kind, the existing object is kept and the
	 * incoming block is ignored: a held kind 3 stays when kind 3 arrives but is swapped when kind
	 * 4 arrives. Slot 12 is then opened and shown, so the lookup below finds the dialog.
	 */
	public final void applyInitial(Envelope init) {
		if (init.hasFrame()) {
			teamInfo = init.getFrame();
		}
		boolean isDiff;
		if (petInfo == null) {
			isDiff = true;
		} else if (init.getBlock().getKind() != petInfo.getKind()) {
			isDiff = true;
		} else {
			isDiff = false;
		}
		if (isDiff) {
			petInfo = init.getBlock();
		}
		PanelCache.instance.openPanel((byte) 12, true);
		PayDialog payDialog = (PayDialog) PanelCache.instance.getPanel((byte) 12);
		if (pendingRefresh) {
			payDialog.setPage(10);
		} else {
			payDialog.setPage(0);
		}
		// Cleared after use so the page-10 choice applies to only one opening.
		pendingRefresh = false;
	}

	public final Header getHeroInfo() {
		return this.heroInfo;
	}

	/**
	 * Merges offset, length and size into the held Header, and does nothing when none is held.
	 * Only a size change refreshes the dialog's reward button.
	 */
	public final void updateHeroInfo(Header episodeInfo) {
		PayDialog payDialog;
		if (this.heroInfo != null) {
			if (episodeInfo.hasOffset()) {
				this.heroInfo.setOffset(episodeInfo.getOffset());
			}
			if (episodeInfo.hasLength()) {
				this.heroInfo.setLength(episodeInfo.getLength());
			}
			if (episodeInfo.hasSize()) {
				this.heroInfo.setSize(episodeInfo.getSize());
				payDialog = (PayDialog) PanelCache.instance.getPanel((byte) 12);
				if (payDialog != null) {
					payDialog.refreshRewardButton();
				}
			}
		}
	}

	/**
	 * Merges into the held Block, and does nothing when none is held. Total, title and note each
	 * update one field and one dialog part. Children are matched by code and every match is
	 * updated. Extras are skipped when the array is null and stop at the first record with the
	 * matching code.
	 */
	public final void updatePetInfo(Block update) {
		PayDialog payDialog;
		if (this.petInfo != null) {
			payDialog = (PayDialog) PanelCache.instance.getPanel((byte) 12);
			if (update.hasTotal()) {
				this.petInfo.setTotal(update.getTotal());
				if (payDialog != null) {
					payDialog.refreshMonthTotal();
				}
			}
			if (update.hasTitle()) {
				this.petInfo.setTitle(update.getTitle());
				if (payDialog != null) {
					payDialog.refreshMonthTime();
				}
			}

			if (update.hasKind()) {
				if (update.getKind() != this.petInfo.getKind()) {
					this.petInfo.setKind(update.getKind());
					// On a kind change the whole update object replaces the stored block, so
					// getPetInfo returns it and the merges below read and write that object.
					this.petInfo = update;
					if (payDialog != null) {
						payDialog.refreshMonth();
					}
				}
			}
			if (update.hasNote()) {
				this.petInfo.setNote(update.getNote());
				if (payDialog != null) {
					payDialog.refreshBonusTime();
				}
			}
			if (update.hasChildren()) {
				Record[] newRecords = update.getChildren();
				Record[] currentRecords = this.petInfo.getChildren();
				for (int l = 0; l < newRecords.length; l++) {
					for (int m = 0; m < currentRecords.length; m++) {
						if (currentRecords[m].getCode() == newRecords[l].getCode()) {
							if (newRecords[l].hasActive()) {
								currentRecords[m].setActive(newRecords[l].isActive());
							}
							if (newRecords[l].hasVisible()) {
								currentRecords[m].setVisible(newRecords[l].isVisible());
							}
							if (newRecords[l].hasRank()) {
								currentRecords[m].setRank(newRecords[l].getRank());
							}
						}
					}
				}

				if (payDialog != null) {
					payDialog.updateMonthRewards();
				}
			}

			if (update.hasExtras()) {
				Record[] newRecords = update.getExtras();
				if (newRecords != null) {
					Record[] currentRecords = this.petInfo.getExtras();
					for (int l = 0; l < newRecords.length; l++) {
						for (int m = 0; m < currentRecords.length; m++) {
							if (currentRecords[m].getCode() == newRecords[l].getCode()) {
								if (newRecords[l].hasActive()) {
									currentRecords[m].setActive(newRecords[l].isActive());
								}
								if (newRecords[l].hasVisible()) {
									currentRecords[m].setVisible(newRecords[l].isVisible());
								}
								if (newRecords[l].hasRank()) {
									currentRecords[m].setRank(newRecords[l].getRank());
								}
								break;
							}
						}
					}
					if (payDialog != null) {
						payDialog.updateBonusRewards();
					}
				}
			}
		}
	}

	/**
	 * Unlike applyUpdate, this replaces the mode and the whole entries array instead of merging.
	 * It needs a held Frame and a non-null entries array in the change, otherwise nothing happens.
	 */
	public final void applyTeamChange(Frame changeInfo) {
		if (teamInfo != null && changeInfo.getEntries() != null) {
			teamInfo.setMode(changeInfo.getMode());
			teamInfo.setEntries(changeInfo.getEntries());
			PayDialog payDialog = (PayDialog) PanelCache.instance.getPanel((byte) 12);
			if (payDialog != null) {
				payDialog.reloadSeven();
			}
		}
	}

	public final Block getPetInfo() {
		return this.petInfo;
	}

	/**
	 * Returns 0 when no Block is held.
	 */
	public final short getPetId() {
		short petId = 0;
		if (this.petInfo != null) {
			petId = this.petInfo.getKind();
		}
		return petId;
	}

	/**
	 * Sends a request carrying only the held Block's kind, or 0 when none is held. sendRequest is
	 * called on the current screen layer with the two codes before the packet goes to the game
	 * loop.
	 */
	public final void sendPetRequest() {
		short petId = 0;
		if (this.petInfo != null) {
			petId = this.petInfo.getKind();
		}
		ScreenStack.getInstance().getLayer().sendRequest((short) -18943, (short) -18942);
		Packet packet = Packet.newRequest((short) -18943);
		Block block = new Block();
		block.setKind(petId);
		block.markKind();
		packet.setPayload(block);
		GameLoop.getInstance().sendRequest(packet);
	}

	/**
	 * True once a Frame is held whose mode is 0 or more.
	 */
	public final boolean hasTeamSlot() {
		return teamInfo != null && teamInfo.getMode() >= 0;
	}

	/**
	 * True when a Frame is held and its flag is false. getStateEntry uses the same test before
	 * returning the Frame's header record.
	 */
	public final boolean isStateReady() {
		return teamInfo != null && !teamInfo.getFlag();
	}

	public final Record getStateEntry() {
		Record r = null;
		if (teamInfo != null && !teamInfo.getFlag()) {
			r = teamInfo.getHeader();
		}
		return r;
	}

	/**
	 * Returns null when no Frame is held or its mode is -1. Other negative modes still return the
	 * entries.
	 */
	public final Entry[] getTeamMembers() {
		Entry[] teamEntryArray = null;
		if (teamInfo != null && teamInfo.getMode() != -1) {
			teamEntryArray = teamInfo.getEntries();
		}
		return teamEntryArray;
	}

	public final Tag[] getTeamEntries() {
		Tag[] expiredMoneys = null;
		if (teamInfo != null) {
			expiredMoneys = teamInfo.getTags();
		}
		return expiredMoneys;
	}

	/**
	 * Reports the Frame's level, or 0 when no Frame is held.
	 */
	public final byte getTeamFlag() {
		byte flag = 0;
		if (teamInfo != null) {
			flag = teamInfo.getLevel();
		}
		return flag;
	}

	/**
	 * Reports the Frame's mode, or -1 when no Frame is held, which is the same value
	 * getTeamMembers treats as empty.
	 */
	public final byte getTeamIndex() {
		byte index = -1;
		if (teamInfo != null) {
			index = teamInfo.getMode();
		}
		return index;
	}
}
