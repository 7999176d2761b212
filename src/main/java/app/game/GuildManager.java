/*
 * Holds the shared guild state behind INSTANCE: the current guild record plus applicant and member
 * lists. loadGuild replaces all three from a full record and opens panel 6. updateGuild and
 * updateMembers merge partial server records into that state, then refresh the panel 6 window,
 * cast to GuildManageWindow, only when it is shown. refreshGuild chooses between the guild list
 * window, a server request and opening the panel, based on the character's guild id. The static
 * block reads its titles through GameLoop's activity resources, so class initialization depends on
 * that activity being available.
 */
package app.game;

import com.tx.wxii_project.R;

import app.bus.ScreenStack;
import app.dinner.event.GuildListWindow;
import app.dinner.event.GuildManageWindow;
import com.a.model.Packet;
import com.a.model.PacketList;
import com.a.model.RecordInfo;
import com.app.resource.ResourceEntry;
import mapp.access.GameLoop;

import java.util.ArrayList;
import java.util.Iterator;

public final class GuildManager {

	public static final String[] guildTitles;

	/**
	 * Holds the same number of entries as guildTitles.
	 */
	public static final int[] guildTitleColors;

	public static final String[] positionTitles;

	public static final GuildManager INSTANCE;

	private RecordInfo guild;

	private ArrayList applicants;

	private ArrayList members;

	static {
		String[] temp = new String[3];
		temp[0] = GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title6);
		temp[1] = GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title7);
		temp[2] = GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title8);
		guildTitles = temp;

		guildTitleColors = new int[]{-14483460, -11776, -11776};

		String[] positions = new String[6];
		positions[0] = GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title11);
		positions[1] = GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title12);
		positions[2] = GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title13);
		positions[3] = GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title14);
		positions[4] = GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title15);
		positions[5] = GameLoop.getInstance().getActivity().getResources().getString(R.string.guild_wnd_title16);
		positionTitles = positions;

		INSTANCE = new GuildManager();
	}

	public GuildManager() {
		this.applicants = new ArrayList();
		this.members = new ArrayList();
	}

	/**
	 * Returns the live list, not a copy, so changes made by callers affect the manager's state.
	 */
	public final ArrayList getApplicants() {
		return this.applicants;
	}

	public final RecordInfo getGuild() {
		return this.guild;
	}

	public final ArrayList getMembers() {
		return this.members;
	}

	/**
	 * Clears both lists before refilling so a reload keeps no entries from the previous guild;
	 * marks may be null, but getParts() must not be.
	 */
	public final void loadGuild(RecordInfo guild) {
		int i;
		this.guild = guild;
		this.members.clear();
		this.applicants.clear();
		ResourceEntry[] marks = this.guild.getMarks();
		if (marks != null) {
			for (i = 0; i < marks.length; i++) {
				this.applicants.add(marks[i]);
			}
		}
		Packet[] parts = this.guild.getParts();
		for (i = 0; i < parts.length; i++) {
			this.members.add(parts[i]);
		}
		PanelCache.instance.openPanel((byte) 6, true);
	}

	// Returns the 1-based position of the member, or -1 if it is not in the list.
	public final int indexOfMember(Packet part) {
		int index = -1;
		for (int i = 0; i < this.members.size(); i++) {
			if (part == this.members.get(i)) {
				index = i + 1;
				break;
			}
		}
		return index;
	}

	public final void sortMembers() {
		// Bubble sort, descending by getType(). It swaps only on a strict less-than, so equal
		// types keep their order, e.g. types [0, 1, 1] become [1, 1, 0]. Pairs containing null are
		// left in place.
		if (this.members.size() > 1) {
			for (int i = 0; i < this.members.size(); i++) {
				for (int j = 0; j < this.members.size() - i - 1; j++) {
					Packet current = (Packet) this.members.get(j);
					Packet next = (Packet) this.members
							.get(j + 1);
					if (current == null || next == null) {
						continue;
					} else if (current.getType() < next.getType()) {
						this.members.set(j, next);
						this.members.set(j + 1, current);
					}
				}
			}
		}
	}

	public final void updateGuild(RecordInfo guild) {
		ResourceEntry[] marks;
		int i;
		// Applies only to the guild already loaded with the same code. Each field is copied only
		// when its has-flag is set, so absent fields keep their old values.
		if (this.guild != null && this.guild.getCode() == guild.getCode()) {
			if (guild.hasMode()) {
				this.guild.setMode(guild.getMode());
			}
			if (guild.hasSize()) {
				this.guild.setSize(guild.getSize());
			}
			if (guild.hasOffset()) {
				this.guild.setOffset(guild.getOffset());
			}
			if (guild.hasLevel()) {
				this.guild.setLevel(guild.getLevel());
			}
			if (guild.hasWidth()) {
				this.guild.setWidth(guild.getWidth());
			}
			if (guild.hasHeight()) {
				this.guild.setHeight(guild.getHeight());
			}
			if (guild.hasLabel()) {
				this.guild.setLabel(guild.getLabel());
			}
			if (guild.hasTag()) {
				this.guild.setTag(guild.getTag());
			}
			// Only updates the enabled flag of applicants already listed with a matching code;
			// marks with no match are not added.
			if (guild.hasMarks()) {
				marks = guild.getMarks();
				for (i = 0; i < marks.length; i++) {
					Iterator iterator = this.applicants.iterator();
					while (iterator.hasNext()) {
						ResourceEntry entry = (ResourceEntry) iterator.next();
						if (marks[i].getCode() == entry.getCode()) {
							entry.setEnabled(marks[i].isEnabled());
							break;
						}
					}
				}
			}
			if (guild.hasShape()) {
				this.guild.setShape(guild.getShape());
			}
			GuildManageWindow wnd = (GuildManageWindow) PanelCache.instance.getPanel((byte) 6);
			if (wnd != null && wnd.isShown()) {
				wnd.refresh();
			}
		}
	}

	public final void updateMembers(PacketList e) {
		byte behavior = e.getVersion();
		Packet[] parts = e.getEntries();
		Packet targetMember;
		int indexOfMember;
		Packet tempMember;
		int i;
		// The version selects the action: 0 merges flagged fields into members with the same
		// payload code, 1 appends entries without a duplicate check, and 2 removes matches. Any
		// other value changes nothing but still refreshes the window.
		switch (behavior) {
		case 0:
			for (indexOfMember = 0; indexOfMember < parts.length; indexOfMember++) {
				Iterator iterator = this.members.iterator();
				while (iterator.hasNext()) {
					targetMember = (Packet) iterator.next();
					if (targetMember.getPayload().getCode() != parts[indexOfMember].getPayload().getCode()) {
						continue;
					}
					if (parts[indexOfMember].hasPayload()) {
						targetMember.setPayload(parts[indexOfMember].getPayload());
					}
					if (parts[indexOfMember].hasLevel()) {
						targetMember.setLevel(parts[indexOfMember].getLevel());
					}
					if (parts[indexOfMember].hasType()) {
						targetMember.setType(parts[indexOfMember].getType());
					}
					if (parts[indexOfMember].hasOffset()) {
						targetMember.setOffset(parts[indexOfMember].getOffset());
					}
					if (parts[indexOfMember].hasLength()) {
						targetMember.setLength(parts[indexOfMember].getLength());
					}
					break;
				}
			}
			break;
		case 1:
			for (i = 0; i < parts.length; i++) {
				this.members.add(parts[i]);
			}
			break;
		case 2:
			for (i = 0; i < parts.length; i++) {
				// Scans from the end, so for each entry only the last matching member in the list
				// is removed.
				for (indexOfMember = this.members.size() - 1; indexOfMember >= 0; indexOfMember--) {
					tempMember = (Packet) this.members.get(indexOfMember);
					if (parts[i].getPayload().getCode() == tempMember.getPayload().getCode()) {
						this.members.remove(indexOfMember);
						break;
					}
				}
			}
			break;
		}
		GuildManageWindow wnd = (GuildManageWindow) PanelCache.instance.getPanel((byte) 6);
		if (wnd != null && wnd.isShown()) {
			wnd.refreshPage();
		}
	}

	public final void refreshGuild() {
		// With an id of zero or less the list window is shown. If no guild is loaded or the loaded
		// one differs, a request is sent whose code is also the first one passed to awaitResponse;
		// otherwise the panel opens on the cached data.
		if (InventoryManager.INSTANCE.character.getGuildId() <= 0) {
			GuildListWindow.getInstance().show();
		} else if (this.guild == null || this.guild.getCode() != InventoryManager.INSTANCE.character.getGuildId()) {
			ScreenStack.getInstance().getLayer().awaitResponse((short) -24572, (short) -24571);
			GameLoop.getInstance().send(app.io.Packet.newRequest((short) -24572));
		} else {
			PanelCache.instance.openPanel((byte) 6, true);
		}
	}

	public final void reset() {
		// Empties the lists in place, so the references handed out by the getters remain the same
		// objects.
		this.guild = null;
		this.applicants.clear();
		this.members.clear();
	}

	public final Packet findSelfMember() {
		Packet self = null;
		Iterator iterator = this.members.iterator();
		while (iterator.hasNext()) {
			Packet member = (Packet) iterator.next();
			// Matches the payload code against the character id, and returns null when no member
			// matches.
			if (member.getPayload().getCode() == InventoryManager.INSTANCE.character.getId()) {
				self = member;
				break;
			}
		}
		return self;
	}

	public final int countOnlineMembers() {
		int ret = 0;
		Iterator iterator = this.members.iterator();
		while (iterator.hasNext()) {
			// Counts members whose type is exactly 1.
			if (((Packet) iterator.next()).getType() == 1) {
				++ret;
			}
		}
		return ret;
	}
}
