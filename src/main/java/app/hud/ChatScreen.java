/*
 * Builds a lazily created singleton chat page whose send button and message list both open the
 * chat panel through one ChatOpenListener. addMessage turns a record into colour markup with a
 * prefix chosen by the record's kind. It renders the text at the list's width, appends it and
 * scrolls to the newest line, keeping at most ten entries by dropping the oldest. fireRelease pins
 * the page to the bottom-left corner before it is shown.
 */
package app.hud;

import app.game.CurrencyText;
import app.game.InventoryManager;

import com.app.meta.MetaRecord;
import com.tx.wxii_project.R;

import app.events.ActionListener;
import app.markup.MarkupTextRenderer;
import app.ui.Page;
import app.ui.RichText;
import app.ui.SpriteButton;
import app.ui.VerticalPanel;

import mapp.access.GameLoop;

public final class ChatScreen extends Page
{
	private static ChatScreen instance;
	
	private final ActionListener openChatListener = new ChatOpenListener(ChatScreen.this);
	
	private SpriteButton sendButton;
	
	private VerticalPanel chatList;
	
	private ChatScreen()
    {
		load("124.ud");
		this.sendButton = (SpriteButton)this.findChild("btn_chat");
		this.chatList = (VerticalPanel)this.findChild("list_talk");
		this.sendButton.setListener(openChatListener);
		this.chatList.setPressAction(openChatListener);
    }
	
	public static final ChatScreen getInstance()
    {
        if (instance == null)
            instance = new ChatScreen();

        return instance;
    }
	
	public final void addMessage(MetaRecord message)
    {
        // With 10 entries, entry 0 is removed before the new one is added, so the count stays at
        // 10.
        if (chatList.getCount() == 10) // has reached the highest chat limit count?
            chatList.removeAt(0);

        StringBuilder buffer = new StringBuilder();

        // Kinds 0 to 3 get a coloured prefix; any other kind falls through with no prefix and
        // shows only the title.
        switch (message.getKind())
        {
        case 0:
        {
            int headLevel = message.getRevision();
        	
        	buffer.append("@{#fffdab0c|<" + GameLoop.getInstance().getActivity().getResources().getString(R.string.chat_title8) + ">}");
            
            // The revision value is treated as a level, and a currency tag is added only when it
            // is positive.
            if (headLevel > 0)
            {
            	buffer.append(CurrencyText.currencyTag(headLevel));
            }
            
            buffer.append("@{#fffff600|").append(message.getOwner()).append(":}");
        }
        break;

        case 1:
        {
        	buffer.append("@{#ff00fe30|<" + GameLoop.getInstance().getActivity().getResources().getString(R.string.chat_title9) + ">}");
            buffer.append(message.getOwner()).append(':');
        }
        break;

        case 2:
        {
            buffer.append("@{#FF00FFFF}");

            // When the index matches the character's version, the owner is shown in brackets;
            // otherwise the summary is wrapped between two resource strings.
            if (message.getIndex() == InventoryManager.INSTANCE.character.getVersion())
            {
            	buffer.append("[").append(message.getOwner()).append("]:");
            }
            else
            {
            	buffer.append(GameLoop.getInstance().getActivity().getResources().getString(R.string.chat_title10) + "[").append(message.getSummary()).append("]" + GameLoop.getInstance().getActivity().getResources().getString(R.string.chat_title11) + ":");
            }
        }
        break;

        case 3:
        {
        	buffer.append("@{#FF00FF00|<" + GameLoop.getInstance().getActivity().getResources().getString(R.string.chat_title12) + ">}");
        }
        break;
        }

        buffer.append(message.getTitle());
        String text = buffer.toString();
        
        // The height is measured at the list width, so long messages wrap to fit the list and the
        // label is sized to match.
        MarkupTextRenderer desc = new MarkupTextRenderer(text, 0xFFFFFFFF, 16);
        int width = chatList.getWidth();
        int height = desc.measureHeight(width);
        RichText label = new RichText(desc);
        label.setSize(width, height);
        chatList.addItem(label);
        
        chatList.scrollToEnd();
    }
	
	@Override
	public final void fireRelease()
    {
        // The page sits 8 px in from the left edge and 8 px above the bottom; with a screen height
        // of 480 and a page height of 100, y = 372.
        int x = 8, y = GameLoop.getInstance().getScreenHeight() - this.getHeight() - 8;
        setPosition(x, y);
        super.fireRelease();
    }
	
	public final void clearMessages()
    {
        chatList.removeAllChildren();
    }
}
