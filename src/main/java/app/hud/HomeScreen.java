/*
 * Singleton main screen, built from 33.ud, that shows the player's money, power, level, VIP,
 * energy, vigour and experience, and draws an OverlayLayer scene. Labels and bars bind to numbered
 * update messages through this package's listeners, while fireRelease reloads every value from
 * InventoryManager at once. Touches go to the scene. onEnter ticks queued blink effects and, once
 * five calls have passed since fireRelease, polls for a pending star reward. A scene must be set
 * through setScene before the screen is entered, attached or detached, since those callbacks lock
 * on it.
 */
package app.hud;

import android.graphics.Canvas;

import com.data.records.ExtendedSparseRecord;
import com.a.records.RewardPack;
import com.tx.wxii_project.R;

import java.util.ArrayList;

import app.credits.Blinker;
import app.events.ActionListener;
import app.bus.ScreenStack;
import app.game.CurrencyText;
import app.game.InventoryManager;
import app.game.PendingSlot;
import app.dispatch.touch.TouchEvent;
import app.overlay.OverlayLayer;
import app.packet.PacketCounter;
import app.packet.PacketSimple;
import app.task.ActionTask;
import app.template.ResourcePaths;
import app.ui.Background;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.ProgressImage;
import app.ui.SpriteButton;
import app.ui.dialog.Dialogs;
import ui.skin.SpriteSkin;
import app.ui.view.Actor;
import app.ui.view.Widget;
import mapp.access.GameLoop;

final public class HomeScreen extends Page {
    /**
     * Counts onEnter calls since fireRelease reset it to 0. It holds at 5 until a reward is found,
     * and the step to 6 ends polling.
     */
    private int frameCount;
    private static HomeScreen instance = null;

    private final ActionListener questOfferListener = new QuestOfferListener(this);
    /**
     * Read during drawing and swapped by setScene and onDetach. onDraw copies it before locking.
     */
    OverlayLayer scene = null;

    /**
     * Blinker effects queued by the money and power listeners. onEnter ticks them and removes each
     * one that finishes.
     */
    ArrayList pendingEffects = new ArrayList();
    private final ActionListener addButtonListener = new AddButtonListener(this);

    private final ActionListener messageListener = new MessageListener(this);
    private final ActionListener showInfoListener = new ShowInfoListener(this);
   
	private HomeScreen() {
        load("33.ud");

        // Packets under this key open the quest panel through QuestOfferListener.
        bindKey((short) -28662, questOfferListener);
        setInteractive(true);

        gameMoneyLabel = (LabelWidget) findChild("gameMoney");
        // Each label or bar is bound to a PacketSimple message id built from its code, and the
        // matching listener reads fresh values from InventoryManager.
        gameMoneyLabel.bindAction(PacketSimple.messageId((short) 4096), new GameMoneyListener(this));

        powerLabel = (LabelWidget) findChild("lab_power");
        powerLabel.bindAction(PacketSimple.messageId((short) 4113), new PowerListener(this));

        realMoneyLabel = (LabelWidget) findChild("realMoney");
        realMoneyLabel.bindAction(PacketSimple.messageId((short) 4097), new RealMoneyListener(this));

        nameLabel = (LabelWidget) findChild("name");

        levelLabel = (LabelWidget) findChild("lev");
        levelLabel.bindAction(PacketSimple.messageId((short) 4103), new LevelListener(this));

        vipLabel = (LabelWidget) findChild("vip");
        vipLabel.bindAction(PacketSimple.messageId((short) 4104), new VipListener(this));

        vigourBar = (ProgressImage) findChild("vigour");
        final int vigourId = PacketSimple.messageId((short) 4101);
        vigourBar.bindAction(vigourId, new VigourListener(this));

        energyBar = (ProgressImage) findChild("energy");
        final int energyId = PacketSimple.messageId((short) 4100);
        energyBar.bindAction(energyId, new EnergyListener(this));

        expBar = (ProgressImage) findChild("exp");
        final int expId = PacketSimple.messageId((short) 4098);
        expBar.bindAction(expId, new ExpListener(this));
        final int expLevelId = PacketSimple.messageId((short) 4099);
        // The exp bar has two bindings: 4098 updates its progress and 4099 updates its total.
        expBar.bindAction(expLevelId, new ExpLevelListener(this));

        headIcon = (Background) findChild("head");
        headIcon.setPressAction(new HeadClickListener(this));

        SpriteButton btnWorld = (SpriteButton) findChild("btn_world");
        // Buttons and item_back move right because x is scaled by 1.0675 and truncated: x = 200
        // becomes 213. The singleton does this only once.
        btnWorld.setPosition((int) (1.0675f * btnWorld.getX()), btnWorld.getY());
        btnWorld.setPressAction(new WorldButtonListener(this));

        SpriteButton btnBag = (SpriteButton) findChild("btn_bag");
        btnBag.setPosition((int) (1.0675f * btnBag.getX()), btnBag.getY());
        // Every button except btn_world and btn_add runs an ActionTask with its own code.
        btnBag.setPressAction(new ActionTask((short) 25));

        SpriteButton btnPartner = (SpriteButton) findChild("btn_partner");
        btnPartner.setPosition((int) (1.0675f * btnPartner.getX()), btnPartner.getY());
        btnPartner.setPressAction(new ActionTask((short) 4));

        SpriteButton btnDeploy = (SpriteButton) findChild("btn_deploy");
        btnDeploy.setPosition((int) (1.0675f * btnDeploy.getX()), btnDeploy.getY());
        btnDeploy.setPressAction(new ActionTask((short) 22));

        SpriteButton btnSet = (SpriteButton) findChild("btn_set");
        btnSet.setPosition((int) (1.0675f * btnSet.getX()), btnSet.getY());
        btnSet.setPressAction(new ActionTask((short) 44));

        SpriteButton btnAchievement = (SpriteButton) findChild("btn_achievement");
        btnAchievement.setPosition((int) (1.0675f * btnAchievement.getX()), btnAchievement.getY());
        btnAchievement.setPressAction(new ActionTask((short) 52));

        Widget itemBack = (Background) findChild("item_back");
        itemBack.setPosition((int) (1.0675f * itemBack.getX()), itemBack.getY());

        addButton = (SpriteButton) findChild("btn_add");
        addButton.setPressAction(addButtonListener);

        pause();

        // The page also listens on PacketCounter ids for five codes. MessageListener handles all
        // of them by posting a text line to the scene's user marker.
        bindAction(PacketCounter.messageId((short) 4096), messageListener);
        bindAction(PacketCounter.messageId((short) 4097), messageListener);
        bindAction(PacketCounter.messageId((short) 4099), messageListener);
        bindAction(PacketCounter.messageId((short) 4100), messageListener);
        bindAction(PacketCounter.messageId((short) 4101), messageListener);

        // Packets under this key are parsed into a hint that TaskPopup shows.
        bindKey((short) -16125, showInfoListener);
    }

    public static HomeScreen getInstance(){
    	if(instance == null){
    		instance = new HomeScreen();
    	}
    	return instance;
    }

    @Override
    final protected void onDraw(Canvas canvas) {
        // The field is copied and checked again under the lock, so a scene that onDetach released
        // and nulled in the meantime is never drawn.
        final OverlayLayer current = scene;
        if(current == null) {
            return;
        }
        synchronized(current) {
            if(scene == current) {
                current.draw(canvas);
            }
        }
    }

    @Override
    public final void onPress(TouchEvent event) {
        if(scene != null) {
            // Press and release reach the scene only when one is set.
            scene.setOffset(event.x, event.y);
        }
    }

    public final boolean setScene(OverlayLayer newScene) {
        // A new scene is refused, and false returned, while hasChildren() reports true.
        if(hasChildren()) {
            return false;
        }

        scene = newScene;
        return true;
    }

    @Override
    public final void onRelease(TouchEvent event) {
        if(scene != null) {
            scene.resetUpdate();
        }
    }

    @Override
    public final boolean canDrag() {
        Dialogs.show();
        return true;
    }

    @Override
    public final void fireRelease() {
        // Opens the chat screen unless it already has children, then refills every label and bar
        // from the character record and inventory slots.
        Actor chat = ChatScreen.getInstance();

        if(!chat.hasChildren()) {
            ScreenStack.getInstance().open(chat);
        }

        final ExtendedSparseRecord info = InventoryManager.INSTANCE.character;
        gameMoneyLabel.setText(CurrencyText.formatAbbrev(info.getTimestamp()));
        realMoneyLabel.setText(CurrencyText.formatAbbrev(InventoryManager.INSTANCE.findSlotByType((byte) 1).getValue()));
        nameLabel.setText(info.getTitle());
        // Level comes from getWidth and VIP from getKind, the same sources that LevelListener and
        // VipListener read.
        levelLabel.setText("" + (int) info.getWidth());
        vipLabel.setText("VIP" + (int) info.getKind());

        vigourBar = (ProgressImage) findChild("vigour");
        energyBar = (ProgressImage) findChild("energy");
        expBar = (ProgressImage) findChild("exp");

        // Slot type 12 feeds vigour and slot type 11 feeds energy, matching VigourListener and
        // EnergyListener.
        vigourBar.setProgress(InventoryManager.INSTANCE.findSlotByType((byte) 12).getValue());
        energyBar.setProgress(InventoryManager.INSTANCE.findSlotByType((byte) 11).getValue());
        expBar.setTotal(info.getScore());
        expBar.setProgress(info.getCount());
        final LabelWidget prcLabel = (LabelWidget) findChild("lab_exp_prc");
        prcLabel.setText(InventoryManager.getProgressPercent());

        // Image slot 1 of the head sprite is replaced with the type-4 path for the character's
        // rank. Nothing changes when the head has no drawable.
        SpriteSkin sprite = (SpriteSkin) headIcon.getDrawable();
        if(sprite != null) {
            sprite.removeImage(1);
            sprite.putImage(1, ResourcePaths.getPath((byte) 4, info.getRank()));
        }

        // Power is shown only when it is positive. Zero or below hides the label.
        int s = info.getFirst();
        if(s > 0) {
            powerLabel.setVisible(true);
            powerLabel.setText("  " + GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_power) + s);
        } else {
            powerLabel.setVisible(false);
        }

        // Resetting the counter restarts the five-call wait before onEnter polls for a pending
        // reward.
        frameCount = 0;
        scene.refreshItems(false);
    }

    @Override
    final protected void onEnter() {
        synchronized(scene) {
            scene.update();
        }

        if(pendingEffects.size() > 0) {
            // The loop walks backward, so removing a finished Blinker by index does not skip the
            // next one.
            for(int i = pendingEffects.size()-1; i >= 0; --i) {
                if(((Blinker)pendingEffects.get(i)).tick()) {
                    pendingEffects.remove(i);
                }
            }
        }

        // Example: after fireRelease, the first five calls raise frameCount to 5. The sixth and
        // every later call polls PendingSlot until a reward appears.
        if(frameCount < 5) {
            ++frameCount;
        } else if(frameCount == 5) {
            RewardPack reward = PendingSlot.instance.takePending();
            if(reward != null) {
                StarRewardDialog.getInstance().open();
                StarRewardDialog.getInstance().dispatchEvent(reward);
                // Only a found reward moves the counter past 5, so a null result is retried on the
                // next call.
                ++frameCount;
            }
        }
    }

    @Override
    final protected void onAttach() {
        // Pending scene work is flushed under the same lock that onDraw takes.
        synchronized(scene) {
            scene.flushPending();
        }
    }

    @Override
    final protected void onDetach() {
        // Closes chat and releases the scene. After this, scene is null and canOpen returns
        // false.
        ChatScreen chat = ChatScreen.getInstance();
        ScreenStack.getInstance().close(chat);

        // Release and nulling happen under the scene's lock, which onDraw's second check relies
        // on.
        synchronized(scene) {
            scene.release();
            scene = null;
        }
    }

    @Override
	public final boolean canOpen() {
        return scene != null;
    }

    private SpriteButton addButton;
    private Background headIcon;
    private LabelWidget gameMoneyLabel;
    private LabelWidget realMoneyLabel;
    private LabelWidget nameLabel;
    private LabelWidget levelLabel;
    private LabelWidget vipLabel;
    private ProgressImage expBar;
    private ProgressImage energyBar;
    private ProgressImage vigourBar;
    private LabelWidget powerLabel;
}
