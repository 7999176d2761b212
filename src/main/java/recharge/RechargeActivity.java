/*
 * Recharge page kept as one shared instance by relayout(). It loads the 119.ud layout and fills a
 * paged grid with the six preset amounts on the first fireRelease. ChoiceHandler marks the picked
 * cell, ReloadHandler clears the selection when the amount field changes, SubmitHandler sends the
 * payment request, and PayHandler takes the reply bound to key -3839.
 */
package recharge;

import app.events.ActionListener;
import ui.text.HAlign;
import ui.text.VAlign;
import app.bus.ScreenStack;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import app.ui.TextField;

import java.util.ArrayList;

public final class RechargeActivity extends Page{

	private static RechargeActivity instance;
	/**
	 * Item.type is an index into this table; SubmitHandler uses it to look up the chosen amount.
	 */
	static final int[] amounts={10,50,100,500,1000,2000};	
	private ArrayList items=new ArrayList();
	PagedGrid pageView;
	private final ActionListener submitListener //提交
	=new SubmitHandler(this);
	private final ActionListener chooseListener 
	=new ChoiceHandler(this);
	private final ActionListener payListener =new PayHandler(this);
	private final ActionListener inputListener
	=new ReloadHandler(this);
	TextField input;
	private SpriteButton submitButton;
	
	@Override
	public final boolean canDrag() {
		ScreenStack.getInstance().close(this);
		return true;
	}
	
	private final class ItemRenderer implements SelectionListener {
		@Override
		public final boolean onItemAction(CheckBox item, Object data){
			Background choiceMark = (Background)item.findChild("item_choice");
			LabelWidget amountLabel = (LabelWidget)item.findChild("lab");
			// Null data marks an empty cell, so its mark is hidden and its label cleared; only
			// filled cells get the choose listener.
			if(data == null){
				choiceMark.setVisible(false);
				amountLabel.setText((String)null);
			}
			else{
				Item choice = (Item) data;
				choiceMark.setVisible(true);
				amountLabel.setText(choice.label);
				item.setClickListener(chooseListener);
			}
			return false;
		}
	}
	
	final class Item{
		String label;
		byte type;
		
		public Item(byte t,String p){
			type=t;
			label=p;
		}
	}
	
	private RechargeActivity() {
		load("119.ud");
		setAlignment(HAlign.Center, VAlign.Center);
		
		SpriteButton close = (SpriteButton)findChild("btn_close");
		close.setPressAction(tag);
        
        pageView = (PagedGrid)findChild("page_view");
        pageView.setItems(items);
        pageView.setRenderer(new ItemRenderer());
        input = (TextField)findChild("ipt");
        input.setNumericInput();
        input.setChangeListener(inputListener);
        submitButton = (SpriteButton)findChild("btn_submit");
        submitButton.setPressAction(submitListener);
        
		// -3839 is the reply code SubmitHandler waits for after it sends -3840.
		bindKey((short)-3839,payListener);
	}


	public static final RechargeActivity relayout() {
		
		if(instance == null)
			instance = new RechargeActivity();
		return instance;
	}
	
	@Override
	public final void fireRelease() {
		super.fireRelease();
		// Items are built only once, and later releases just reset to the first page and clear the
		// typed amount. Index 2, for example, becomes type 2 with the label "100" plus a suffix.
		if(items.size() == 0) {
			byte ii;
			for(ii = 0;ii<amounts.length;){
				items.add(new Item(ii,amounts[ii]+"\u5143"));
				ii=(++ii);
			}			
			pageView.refresh();
		}
		
		pageView.setPage(0);
		input.setText("");
	}
}
