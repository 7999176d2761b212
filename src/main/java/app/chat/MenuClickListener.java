/*
 * Runs the chosen chat menu option against the record stored as the ChatMenuWindow tag. Both
 * options close the top view first. Option 0 calls requestAcquire on panel 10 and requests deploy
 * info for the record's version; option 1 sets a private chat target from the record's title and
 * version. Any other value only consumes the event.
 */
package app.chat;

import com.tx.wxii_project.R;
import com.data.records.ExtendedSparseRecord;
import app.bus.ScreenStack;
import app.dispatch.Event;
import app.events.ActionListener;
import app.game.InventoryManager;
import app.game.PanelCache;
import app.partner.DeployWnd;
import app.toast.ToastDispatcher;
import app.ui.SpriteButton;
import mapp.access.GameLoop;

final class MenuClickListener implements ActionListener {

	MenuClickListener(ChatMenuWindow container){
		this.container = container;
	}
	
	final ChatMenuWindow container;
	
	@Override
	public void onAction(Object sender, Event action) {
		final SpriteButton btn = (SpriteButton)sender;
		final Byte option = (Byte)btn.getTag();
		// Requires that getInstance has run and that setRecord stored an ExtendedSparseRecord as
		// the tag.
		final ExtendedSparseRecord data = (ExtendedSparseRecord)ChatMenuWindow.instance.getTag();
		
		switch(option.byteValue())
		{
			case 0:
			{
				ScreenStack.getInstance().clearTopView();
				((ChatWindow)PanelCache.instance.getPanel((byte) 10)).requestAcquire(); 
				DeployWnd.getInstance().requestDeployInfo(data.getVersion());
			}
			break;
			
			case 1:
				ScreenStack.getInstance().clearTopView();
				///>下面要求先判断一下，看一下要查询的玩家id是不是自己的玩家id
				if(data.getVersion() == InventoryManager.INSTANCE.character.getId() )
				{
					// When the version matches, a toast is shown and no private target is set.
					ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(R.string.vAccount_wnd_title6), null);
				}
				else
					((ChatWindow)PanelCache.instance.getPanel((byte) 10)).setPrivateTarget(data.getTitle(),data.getVersion());
						
				break;
		}
		
		action.consume();
	}

}
