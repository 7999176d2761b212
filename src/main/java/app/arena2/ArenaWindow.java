/*
 * Builds the arena screen from a layout with three challenger slots, a list of battle reports, and
 * labels for player stats and currencies. fireRelease loads a bitmap, then calls relayout to fill
 * every widget from ArenaRecordManager and InventoryManager, then sends a request. The fields
 * timeLabel, solidLabel, rankLabel, receiveButton, cdTimer and the two money labels are assigned
 * only in relayout. Until the first fireRelease, applyRecordDelta and the push listeners therefore
 * find them null. Changes to a slot and the label blinks are queued: applyRecordDelta and the
 * listeners mark rows dirty or add Blinkers, and onEnter later finishes them.
 */
package app.arena2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import app.bus.ScreenStack;
import app.credits.Blinker;
import app.events.ActionListener;
import app.game.ArenaRecordManager;
import app.game.CurrencyText;
import app.game.GameInitializer;
import app.game.InventoryManager;
import app.game.ui.handlers.ItemDescriptions;
import app.io.Packet;
import app.markup.MarkupTextRenderer;
import app.packet.PacketSimple;
import app.template.ResourcePaths;
import app.ui.Background;
import app.ui.CountdownText;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.ProgressImage;
import app.ui.RichText;
import app.ui.SpriteButton;
import app.ui.VerticalPanel;

import com.app.message.Attachment;
import com.app.message.Message;
import com.app.message.PayloadItem;
import com.data.records.ExtendedSparseRecord;

import com.tx.wxii_project.R;

import mapp.access.GameLoop;
import mapp.tools.FileHelper;

import sprite.PlayMode;

import ui.skin.SpriteSkin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public final class ArenaWindow extends Page {

	/**
	 * Holds Blinker objects added by applyRecordDelta and the Energy, Gold and Rank update
	 * listeners. onEnter ticks each one and drops it once tick() returns true.
	 */
	ArrayList effects;

	private VerticalPanel reportList;

	private SpriteButton receiveButton;

	private Bitmap bitmap;

	/**
	 * Row i is tied to the layout widgets with suffix i+1. applyRecordDelta picks a row by the
	 * challenger's getKind(), so a kind is used directly as an index from 0 to 2.
	 */
	private ArenaSlot[] rows;

	/**
	 * Each listener is created once and shared by all three slots. The challenger a press refers
	 * to is read back from the tag of the pressed widget.
	 */
	private final ActionListener addListener = new AddClickListener(this);
	private final ActionListener receiveListener = new ReceiveClickListener(this);
	private final ActionListener rankingListener = new RankingClickListener(this);
	private final ActionListener fightListener = new ChallengeClickListener(this);
	private final ActionListener infoListener = new ItemInfoListener(this);
	private SpriteSkin headActor;
	/**
	 * Sprite id of the head last loaded into item_actor. The starting value 0 makes the first
	 * relayout load a sprite.
	 */
	private int lastHeadId;
	private Background itemEffect;
	private Background spriteEffect;

	/**
	 * Set by setEffectPlaying. fireRelease reads it to show and start the page effect, and onEnter
	 * clears it once the sprite animation has finished.
	 */
	private boolean effectPlaying;
	private SpriteButton addButton;

	private LabelWidget timeLabel;

	LabelWidget rankLabel;

	private LabelWidget solidLabel;

	private ProgressImage energyLabel;// 能量条
	CountdownText cdTimer;

	// 金币与晶石
	LabelWidget gameMoneyLabel;
	LabelWidget realMoneyLabel;

	/**
	 * The layout must be loaded before any findChild call, because every widget here, including
	 * those looked up by ArenaSlot, comes from it.
	 */
	public ArenaWindow() {
		rows = new ArenaSlot[3];
		effects = new ArrayList();
		load("52.ud");
		pause();
		((SpriteButton) findChild("btn_close")).setPressAction(finishListener);

		reportList = (VerticalPanel) findChild("list_report");
		addButton = (SpriteButton) findChild("btn_add");
		addButton.setPressAction(addListener);

		// Slots are built after load because each ArenaSlot constructor looks up its widgets by
		// name.
		for (int i = 0; i < rows.length; ++i) {
			rows[i] = new ArenaSlot(i);
		}

		itemEffect = (Background) findChild("item_effect");
		spriteEffect = (Background) findChild("sprite_effect");

		((SpriteSkin) spriteEffect.getSkin()).setMode(PlayMode.ONCE_ACTION);

		// Each push handler refreshes a single label from manager state and does not read the
		// packet. They are bound once, for the life of the page.
		bindAction(PacketSimple.messageId((short) 0x1001), new EnergyUpdateListener(this));
		bindAction(PacketSimple.messageId((short) 0x1000), new GoldUpdateListener(this));
		bindAction(PacketSimple.messageId((short) 0x1005), new EnergyLabelListener(this));
		bindAction(PacketSimple.messageId((short) 0x1010), new RankLabelListener(this));
		// -20470 is the reply key that ChallengeClickListener pairs with its -20475 request
		// through sendCommand.
		bindKey((short) -20470, new BattleResultListener(this));
	}

	/**
	 * One challenger row. dirty marks a row whose challenger was replaced by a delta and whose
	 * rebind waits until its change animation finishes in onEnter.
	 */
	private final class ArenaSlot {
		LabelWidget rankLabel;
		LabelWidget levelLabel;
		SpriteButton fightButton;
		Background spriteActor;
		Background actor;
		LabelWidget nameLabel;
		SpriteSkin effect;
		boolean dirty;

		/**
		 * slotIndex is 0-based and widget names are 1-based, so index 0 finds "lab_name_1",
		 * "btn_fight_1" and so on.
		 */
		ArenaSlot(int slotIndex) {
			this.nameLabel = (LabelWidget) findChild("lab_name_" + (slotIndex + 1));
			this.rankLabel = (LabelWidget) findChild("lab_rank_" + (slotIndex + 1));
			this.levelLabel = (LabelWidget) findChild("lab_lv_" + (slotIndex + 1));
			this.fightButton = (SpriteButton) findChild("btn_fight_" + (slotIndex + 1));
			this.spriteActor = (Background) findChild("sprite_actor_" + (slotIndex + 1));
			this.actor = (Background) findChild("actor_" + (slotIndex + 1));
			this.effect = (SpriteSkin) ((Background) findChild("sprite_effect_" + (slotIndex + 1)))
					.getSkin();

			// Animation 0 is the resting state. applyRecordDelta switches to 1 when the challenger
			// changes, and onEnter switches back after that run finishes.
			this.effect.setAnimation(0);
			this.effect.setMode(PlayMode.ONCE_ACTION);
			this.dirty = false;
		}

		/**
		 * The challenger is stored as the tag of the name label, fight button and actor, so the
		 * shared listeners can read it from the event source. A new SpriteSkin is built and added
		 * on every call.
		 */
		final void bindRecord(PayloadItem challenger) {
			nameLabel.setTag(challenger);
			fightButton.setTag(challenger);
			actor.setTag(challenger);
			nameLabel.setPressAction(infoListener);
			fightButton.setPressAction(fightListener);
			actor.setPressAction(infoListener);
			nameLabel.setText(challenger.getPayload().getTitle());
			// Text is the JJC_title13 string, two spaces, then the payload's getLast(). For
			// example, a value of 42 gives "<title13>  42".
			rankLabel.setText(GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.JJC_title13)
					+ "  " + challenger.getPayload().getLast());
			levelLabel.setText(GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.JJC_title14)
					+ "  " + challenger.getPayload().getWidth());
			// The icon uses the payload's height as sprite id at 0.85 scale, loaded and flipped
			// before it is added to spriteActor.
			SpriteSkin icon = new SpriteSkin(challenger.getPayload()
					.getHeight(), (byte) 0, 0.85F, 0.85F);
			icon.load();
			icon.flipDirection();
			spriteActor.addBrush(icon);
		}
	}

	/**
	 * Renders one report as white 16-size markup text, tags it with its Attachment, and sizes it
	 * to the list width with the height the renderer needs to wrap at that width.
	 */
	private final void addRecord(Attachment report) {
		final String content = ArenaRecordManager.buildReportText(report);
		MarkupTextRenderer renderer = new MarkupTextRenderer(content, 0xffffffff, 16);
		RichText reportText = new RichText(renderer);
		reportText.setTag(report);
		final int w = reportList.getWidth();
		reportText.setPadding(5, 2);
		// With a list width of 300, the entry is 300 wide and measureWrappedHeight(300) tall, so
		// long reports grow downward instead of being clipped.
		reportText.setSize(w, renderer.measureWrappedHeight(w));
		reportList.addChild(reportText);
		reportList.resetOffset();

		// keep at most 10 reports
		if (reportList.getChildCount() > 10) {
			// Removing the child at the highest index keeps the count at ten. With 12 history
			// entries, adds 11 and 12 each push the count to 11, and each is cut back to 10.
			reportList.removeChildAt(reportList.getChildCount() - 1);
		}

	}

	/**
	 * Fills every widget from current manager state and caches the label and button fields that
	 * the delta path and the listeners write to later. It is safe to repeat, because the list is
	 * cleared and the head sprite is reused.
	 */
	private void relayout() {
		Message record = ArenaRecordManager.instance.getRecord();
		PayloadItem[] challengers = ArenaRecordManager.instance.getSlots();

		// Challenger i is bound to row i in array order.
		for (int i = 0; i < challengers.length; i++) {
			rows[i].bindRecord(challengers[i]);
		}

		// The list is cleared first so that a second relayout does not append the history twice.
		reportList.removeAllChildren();
		final ArrayList reports;
		reports = ArenaRecordManager.instance.getHistory();
		for (Iterator i = reports.iterator(); i.hasNext();) {
			addRecord((Attachment) i.next());
		}

		// The head sprite is rebuilt only when the character's head id differs from the one
		// cached, or none has been cached yet.
		if ((lastHeadId == 0) || (lastHeadId != InventoryManager.INSTANCE.character.getHeight())) {
			lastHeadId = InventoryManager.INSTANCE.character.getHeight();
			headActor = new SpriteSkin(lastHeadId, (byte) 0, 0.85F, 0.85F);
			headActor.load();
			((Background) findChild("item_actor")).addBrush(headActor);
		}

		final ExtendedSparseRecord character = InventoryManager.INSTANCE.character;

		SpriteSkin headIcon;
		// Image slot 1 of the head skin is swapped for the resource path chosen by the character's
		// rank. This step is skipped when the widget has no skin.
		if ((headIcon = ((SpriteSkin) ((Background) findChild("item_head")).getSkin())) != null) {
			headIcon.removeImage(1);
			headIcon.putImage(1, ResourcePaths.getPath((byte) 4, character.getRank()));
		}
		((LabelWidget) findChild("name")).setText(character.getTitle());
		((LabelWidget) findChild("lev")).setText("" + character.getWidth());
		((LabelWidget) findChild("vip")).setText("VIP" + character.getKind());
		LabelWidget powerLabel = (LabelWidget) findChild("lab_power");
		powerLabel.setText("" + character.getFirst());
		// relayout writes only the number here. The bound listener later rewrites the label with a
		// prefix string.
		powerLabel.bindAction(PacketSimple.messageId((short) 4113), new PowerLabelListener(this));
		// 能量条
		ProgressImage energyBar = (ProgressImage) findChild("lab_energy");
		// The bar's total is 100, and its progress is the value of the inventory slot of type 12.
		energyBar.setTotal(100);
		energyBar.setProgress(InventoryManager.INSTANCE.findSlotByType((byte) 12).getValue());
		// 晶石
		realMoneyLabel = (LabelWidget) findChild("realMoney");
		// The slot value is widened to long before formatAbbrev.
		realMoneyLabel.setText(CurrencyText.formatAbbrev((long) InventoryManager.INSTANCE
				.findSlotByType((byte) 1).getValue()));
		// 金币
		gameMoneyLabel = (LabelWidget) findChild("gameMoney");
		gameMoneyLabel.setText("" + CurrencyText.formatAbbrev(character.getTimestamp()));
		final LabelWidget vipLabel = ((LabelWidget) findChild("vip"));
		vipLabel.setText("VIP" + character.getKind());

		timeLabel = ((LabelWidget) findChild("lab_time"));
		// Text is JJC_title5, two spaces, the record's code, then the currency_vigour string.
		// applyRecordDelta rebuilds exactly this text.
		timeLabel.setText(GameLoop.getInstance().getActivity().getResources()
				.getString(R.string.JJC_title5)
				+ "  " + record.getCode()
				+ GameLoop.getInstance().getActivity().getResources()
						.getString(R.string.currency_vigour));

		solidLabel = ((LabelWidget) findChild("lab_solid"));
		solidLabel.setText("  " + GameLoop.getInstance().getActivity().getResources()
				.getString(R.string.JJC_title12)
				+ " " + record.getPriority());
		rankLabel = ((LabelWidget) findChild("lab_rank"));
		rankLabel.setText("  " + GameLoop.getInstance().getActivity().getResources()
				.getString(R.string.JJC_title11)
				+ " " + character.getLast());

		receiveButton = ((SpriteButton) findChild("btn_receive"));
		// The button shows JJC_title2 when the record is urgent and JJC_title1 otherwise.
		// ReceiveClickListener compares the button text with JJC_title2 to decide what a press
		// does.
		if (record.isUrgent())
			receiveButton.setText(GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.JJC_title2));
		else
			receiveButton.setText(GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.JJC_title1));
		receiveButton.setPressAction(receiveListener);
		((SpriteButton) findChild("btn_ranking")).setPressAction(rankingListener);
		// Cached here for BattleResultListener and applyRecordDelta, which both reset the countdown.
		cdTimer = ((CountdownText) findChild("cd_time"));// 倒计时

		// "lab_energy" is the same widget set above as energyBar. This sets its total and progress
		// a second time and keeps a reference for later use.
		energyLabel = ((ProgressImage) findChild("lab_energy"));
		energyLabel.setTotal(100);
		energyLabel.setProgress(InventoryManager.INSTANCE.findSlotByType((byte) 12).getValue());
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bitmap is drawn at the origin after the page has drawn itself. It is null before
		// fireRelease and after onDetach, and then nothing extra is drawn.
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
		}
	}

	/**
	 * Only fields flagged in recordDelta are touched. Scalar values are read from the manager's
	 * full record, challengers from the delta itself, and reports from the manager's history,
	 * which already holds the delta's newest first, at most ten.
	 */
	public final void applyRecordDelta(Message recordDelta) {
		// 当竞技场数据发生变化时，推送到这里
		Message rec = ArenaRecordManager.instance.getRecord();
		// Each branch reads its value from the full record in the manager. The delta only says
		// which fields changed.
		if (recordDelta.hasTimestamp()) {
			cdTimer.setRemainingTime(rec.getTimestamp());
		}
		if (recordDelta.hasCode()) {
			timeLabel.setText(GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.JJC_title5)
					+ "  " + rec.getCode()
					+ GameLoop.getInstance().getActivity().getResources()
							.getString(R.string.currency_vigour));
		}

		if (recordDelta.hasPriority()) {
			solidLabel.setText("  " + GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.JJC_title12)
					+ " " + rec.getPriority());
			// The solid label blinks each time its priority changes.
			effects.add(new Blinker(solidLabel, ItemDescriptions.colors[1]));
		}

		if (recordDelta.hasUrgent()) {
			if (rec.isUrgent())
				receiveButton.setText(GameLoop.getInstance().getActivity().getResources()
						.getString(R.string.JJC_title2));
			else
				receiveButton.setText(GameLoop.getInstance().getActivity().getResources()
						.getString(R.string.JJC_title1));
		}
		if (recordDelta.hasParts()) {
			PayloadItem[] challengers = recordDelta.getParts();
			// The row is chosen by the challenger's kind. Only nameLabel gets the new tag here;
			// onEnter later calls bindRecord with that tag once animation 1 has finished.
			for (int r = 0; r < challengers.length; ++r) {
				final ArenaSlot row;
				(row = rows[challengers[r].getKind()]).nameLabel
						.setTag(challengers[r]);
				row.effect.setAnimation(1);
				row.dirty = true;
			}
		}
		if (recordDelta.hasAttachments()) {
			// Rebuilt as relayout does, so a pushed report shows on top and the oldest goes.
			reportList.removeAllChildren();
			for (Iterator i = ArenaRecordManager.instance.getHistory().iterator(); i.hasNext();) {
				addRecord((Attachment) i.next());
			}
		}
	}

	/**
	 * Any params[1] above 0 turns the effect on. For example, {0, 3} gives true, while null, or
	 * {0, 0}, gives false. A non-null array needs at least two elements.
	 */
	public final void setEffectPlaying(short[] params) {
		if ((params != null) && (params[1] > 0)) {
			effectPlaying = true;
		} else {
			effectPlaying = false;
		}
	}

	@Override
	protected final void onDetach() {
		super.onDetach();
		// The bitmap is recycled only when sdkVersion is above 13, but it is always set to null so
		// that onDraw skips it.
		if (GameInitializer.sdkVersion > 13) {
			bitmap.recycle();
		}
		bitmap = null;
	}

	@Override
	public final boolean canDrag() {
		// Closes this page through the ScreenStack whenever it is asked whether it can be dragged,
		// and still returns true.
		ScreenStack.getInstance().close(this);
		return true;
	}

	@Override
	public final void fireRelease() {
		// On IOException the bitmap keeps its earlier value, which may be null. onDraw handles
		// that case.
		try (InputStream in = FileHelper.openFile(ResourcePaths.getPath((byte) 7, 10004))) {
			bitmap = BitmapFactory.decodeStream(in, null, new BitmapFactory.Options());
		} catch (IOException e) {
		}
		// Both effect widgets are hidden before the page is released and filled. They are shown
		// again and the sprite restarted only while effectPlaying is set.
		itemEffect.setVisible(false);
		spriteEffect.setVisible(false);
		super.fireRelease();
		relayout();
		if (effectPlaying) {
			itemEffect.setVisible(true);
			spriteEffect.setVisible(true);
			((SpriteSkin) spriteEffect.getSkin()).start();
		}
		// The request goes out only after relayout has set every cached field, so pushes that
		// arrive in reply find their labels.
		Packet packet = Packet.newRequest((short) -20471);
		GameLoop.getInstance().sendRequest(packet);
	}

	@Override
	protected final void onEnter() {
		super.onEnter();
		// The count of 3 matches rows.length.
		for (int i = 0; i < 3; ++i) {
			ArenaSlot row;
			// A dirty row fades in its sprite on every call until its change effect reports
			// finished. The row is then reset to animation 0, rebound from the tag on nameLabel,
			// and cleared.
			if ((row = rows[i]).dirty) {
				if (row.spriteActor.getSkin() != null) {
					((SpriteSkin) row.spriteActor.getSkin()).fadeIn();
				}
				// rebind the slot once its change effect has finished
				if (row.effect != null && row.effect.isFinished()) {
					row.effect.setAnimation(0);
					row.bindRecord((PayloadItem) row.nameLabel.getTag());
					row.dirty = false;
				}
			}
		}

		// The page-wide effect is hidden once its one-shot animation finishes.
		if (effectPlaying
				&& ((SpriteSkin) spriteEffect.getSkin()).isFinished()) {
			itemEffect.setVisible(false);
			spriteEffect.setVisible(false);
			effectPlaying = false;
		}
		if (effects.size() > 0) {
			// The loop runs backwards so that removing index i does not shift the entries still to
			// be ticked.
			for (int i = effects.size() - 1; i >= 0; i--) {
				if (((Blinker) effects.get(i)).tick()) {
					effects.remove(i);
				}
			}
		}

	}
}
