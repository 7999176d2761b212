package app.ui.action;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.ui.Page;
import app.ui.SpriteButton;
import com.data.records.ExtendedSparseRecord;

/**
 * Action popup for a friend record, kept as one eagerly built instance. refresh must run with a
 * record before the buttons act: it stores the record as the page tag, binds the four buttons to
 * handlers built with this page, and enables poke by the record's flag.
 */
public final class PokeScreen extends Page {
    public static final PokeScreen instance = new PokeScreen();

    private SpriteButton btnPoke;
    private SpriteButton btnChat;
    private SpriteButton btnDel;
    private SpriteButton btnView;
    private final ActionListener deleteHandler = new FriendDeleteHandler(this);
    private final ActionListener chatHandler = new PokeChatHandler(this);
    private final ActionListener viewHandler = new FriendDetailHandler(this);
    private final ActionListener pokeHandler = new FriendGiftHandler(this);


    /**
     * Loads layout 136.ud and finds the four buttons; their actions are bound later, in refresh.
     */
    private PokeScreen() {
        load("136.ud");
        btnPoke = (SpriteButton) findChild("btn_poke");
        btnChat = (SpriteButton) findChild("btn_chat");
        btnDel = (SpriteButton) findChild("btn_del");
        btnView = (SpriteButton) findChild("btn_view");

    }

    public final void refresh(ExtendedSparseRecord record) {
        setTag(record);
        btnPoke.setPressAction(pokeHandler);
        btnChat.setPressAction(chatHandler);
        btnDel.setPressAction(deleteHandler);
        btnView.setPressAction(viewHandler);

        // Poke is enabled only for flag 0; any other flag disables it.
        btnPoke.setEnabled(record.getFlag() == 0);
    }

    /**
     * Unlike the mart screens, dragging clears the screen stack's top view rather than closing
     * this page, and returns true.
     */
    @Override
    public final boolean canDrag() {
        ScreenStack.getInstance().clearTopView();
        return true;
    }

}
