/*
 * Singleton dialog, built from 54.ud, that shows one quest's name, type, description,
 * requirements, reward and head icon. showQuest takes the quest text from the record itself or,
 * failing that, from ItemList by the record's max id. It stores the record for
 * QuestAcceptListener, which sends its max id on accept. Cancel runs finishListener.
 */
package app.hud;

import android.graphics.Bitmap;

import app.ui.Background;
import app.ui.Page;
import app.ui.RichText;
import app.ui.LabelWidget;
import app.ui.SpriteButton;
import ui.text.HAlign;
import ui.text.VAlign;
import ui.skin.BitmapSkin;
import app.events.ActionListener;
import com.app.records.NestedRecord;
import com.app.records.TextRecord;
import app.game.ItemList;
import app.game.InventoryManager;
import app.template.ResourcePaths;
import mapp.cache.ImageManager;

/**
 * 接受任务
 */
final public class QuestPanel extends Page {
	private final ActionListener acceptListener;
    /**
     * The last record passed to showQuest. QuestAcceptListener reads it.
     */
    NestedRecord quest;
    private static QuestPanel instance = null;
    private LabelWidget nameLabel;
    private LabelWidget typeLabel;
    private RichText descLabel;
    private RichText needLabel;
    private RichText rewardLabel;
    private Background headIcon;

    final static public QuestPanel getInstance() {
        if(instance == null) {
            instance = new QuestPanel();
        }
        return instance;
    }

    private QuestPanel() {
        super();
        this.acceptListener = new QuestAcceptListener(this);

        this.load("54.ud");
        this.setAlignment(HAlign.Center, VAlign.Center);
        this.setLocked(false);
        this.nameLabel = (LabelWidget)this.findChild("name");
        this.typeLabel = (LabelWidget)this.findChild("type");
        this.descLabel = (RichText)this.findChild("desc");
        this.needLabel = (RichText)this.findChild("need");
        this.rewardLabel = (RichText)this.findChild("reward");
        this.headIcon = (Background)this.findChild("head");

        SpriteButton bt = (SpriteButton)this.findChild("cancel");
		bt.setPressAction(this.finishListener);
        bt = (SpriteButton)this.findChild("accept");
        bt.setPressAction(this.acceptListener);
        this.consume();
    }

    final public void showQuest(NestedRecord record) {
        TextRecord info = null;
        // With embedded info, its code is written back as the record's max id, narrowed to short,
        // so accepting sends the id of the text that is shown.
        if(record.hasInfo()) {
            info = record.getInfo();
            record.setMaxId((short)info.getCode());
        }
        else {
            // Without embedded info, the text is looked up by the record's existing max id.
            info = ItemList.instance.findItem(record.getMaxId());
        }

        this.quest = record;

        this.descLabel.setText(info.getAlias());
        this.nameLabel.setText(info.getLabel());
        // Kinds 3 and up whose rank exceeds the character's level (getWidth) show the rank
        // followed by stateNames[4]. For example, rank 20 at level 15 gives 20 followed by
        // stateNames[4], while level 25 shows the kind's own name.
        if(info.getKind() >= 3 && info.getRank() > InventoryManager.INSTANCE.character.getWidth()) {
            this.typeLabel.setText(((int)info.getRank()) + TaskScreen.stateNames[4]);
        }
        else {
            // kind indexes stateNames directly, so it must lie within that array.
            this.typeLabel.setText(TaskScreen.stateNames[info.getKind()]);
        }

        this.needLabel.setText(info.getNote());
        this.rewardLabel.setText(info.getComment());

        // The icon comes from the min id. A missing bitmap keeps the previous icon. The panel owns
        // it: FunctionPanel evicts the same title/<id>.png when it closes over this one.
        Bitmap bitmap = ImageManager.loadBitmapFor(this, ResourcePaths.getPath((byte) 1, record.getMinId()));
        if(bitmap != null) {
            this.headIcon.setDrawable(new BitmapSkin(bitmap, (byte) 0));
        }
    }
}
