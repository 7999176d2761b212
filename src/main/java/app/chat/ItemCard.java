/*
 * Builds the display widget for one chat entry from a MetaRecord, choosing the layout by type and
 * record fields. Type 0 gives a larger, pressable card wired to ItemClickListener; any other type
 * gives a smaller card that ignores presses. Kind 3 or level -1 yields a text-only bubble. A
 * record whose size equals the current character's id puts the avatar frame on the right with the
 * bubble to its left; any other record puts the avatar on the left. layoutText builds the shared
 * RichText and returns its measured size, and getContainer hands the finished widget tree to the
 * caller.
 */
package app.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.IOException;
import java.io.InputStream;

import app.events.ActionListener;
import app.game.InventoryManager;
import app.markup.MarkupTextRenderer;
import app.template.ResourcePaths;
import app.ui.Background;
import app.ui.LabelWidget;
import app.ui.RichText;
import ui.skin.BitmapSkin;
import ui.skin.RoundRectSkin;
import ui.skin.SpriteSkin;
import ui.text.HAlign;
import app.ui.view.Container;
import com.app.meta.MetaRecord;
import mapp.tools.FileHelper;

/**
 * The returned container carries the record as its tag, which ItemClickListener reads back on a
 * press.
 */
public final class ItemCard
{
	private final ActionListener listener = new ItemClickListener(this);
	private RichText textView ;
	private Container container;
	private Container itemFrame;
	private LabelWidget descLabel;
	/**
	 * Left inset used only by the right-side avatar layout: 120 for type 0, 50 otherwise.
	 */
	private int textOffset;
	/**
	 * 物品item 的宽度
	 */
	private int width;
	/**
	 * Also used by layoutText as the wrap width for the text, not only as a height.
	 */
	private int height;
	
	/**
	 * 根据不同的类型创建动态的 detail view
	 */
	public ItemCard(MetaRecord data,int type)
	{
		String desc = data.getTitle();
		this.container = new Container();
		this.container.setTag(data);
		// Type 0 is the only type whose container reacts to presses.
		if(type == 0)
		{
			this.width = 470;
			this.height = 340;
			this.textOffset = 120;
			this.container.setPressAction(this.listener);
		}
		else
		{
			this.width = 400;
			this.height = 280;
			this.textOffset = 50;
			this.container.setPressAction((ActionListener)null);
		}
		
		
		// Text-only layout: the text wraps at the card width and sits on a rounded box shifted 10
		// pixels right, with no avatar or pointer.
		if(data.getKind()==3 || data.getLevel()==-1){
			container.setHorizontalAlign(HAlign.Left);
			container.setInsets(5, 5);
			final MarkupTextRenderer render = new  MarkupTextRenderer(desc, -1, 16);
			textView = new RichText(render);
			int[] globleSize = new  int[2];
			globleSize[0] = render.measureLimitedWidth(this.width);
			globleSize[1] = render.measureWrappedHeight(this.width);
			// Narrower text shrinks the view to fit; otherwise the view is clamped to the card
			// width, so a measured 520 on a 470 card becomes 470.
			if(globleSize[0] < this.width){
				this.textView.setSize(globleSize[0],globleSize[1]);
			}
			else
				this.textView.setSize(this.width,globleSize[1]);
			container.setSize(this.width, globleSize[1]+10);
			Background layer = new Background();
			layer.setSize(globleSize[0]+10, globleSize[1]+10);
			layer.setPosition(10, 0);
			RoundRectSkin	frame = new RoundRectSkin(-1190747, -11337184, 6);
			frame.setStrokeWidth(1);
			layer.addBrush(frame);
			container.addChild(layer);
			
			textView.setPosition(15, 5);
			container.addChild(textView);
			// Returns early so that none of the avatar layout below is built.
			return;
		}
		// Right-side layout, chosen when the record's size equals the current character's id.
		if(data.getSize() == InventoryManager.INSTANCE.character.getId() )
		{
			container.setInsets(textOffset, 5, 0, 15);
			final int[] globleSize = this.layoutText(desc);
			int top = 0;
			// Short text is centred in an 80-pixel row: 40 pixels of text gives top = (80-40)/2 =
			// 20. Taller text makes the row its height plus 5.
			if(globleSize[1] <80)
			{
				this.container.setSize(this.width, 80);
				top = (80-globleSize[1])/2;
			}
			else
			{
				this.container.setSize(this.width, globleSize[1]+5);
			}
			
			// Local copy of the card width; every position below is measured back from the right
			// edge.
			int width = this.width;
			
			this.itemFrame = new Container();
			this.itemFrame.setSize(80, 80);
			
			Background	frame = new Background();
			frame.setSize(55,55);
			frame.setPosition(12, 0);
			final SpriteSkin sprite = new SpriteSkin(2627,(byte)0,1,1);
			sprite.setAnimation(data.getLevel());
			sprite.load();
			frame.addBrush(sprite);
			
			this.itemFrame.addChild(frame);
			
			this.descLabel = new LabelWidget();
			this.descLabel.setWidth(80);
			this.descLabel.setTextSize(14);
			this.descLabel.setHorizontalAlign(HAlign.Center);
			this.descLabel.setColor(Color.YELLOW);
			this.descLabel.setText(data.getOwner());
			this.descLabel.setHeight(20);
			this.descLabel.setPosition(0, 55);
			
			this.itemFrame.addChild(descLabel);
			
			// The avatar frame sits 10 pixels from the right edge, so on a 470 card its left edge
			// is at 470-10-80 = 380.
			this.itemFrame.setPosition(width-10-80, 5);
			container.addChild(this.itemFrame);
			
			// The bubble's right edge is 5 pixels left of the frame: 470-10-80-5 = 375 on a type 0
			// card.
			final int len = width-10-80-5;
			frame = new Background();
			frame.setSize(globleSize[0]+10,globleSize[1]+10);
			frame.setPosition(len-(globleSize[0]+10), top);
			RoundRectSkin rect = new RoundRectSkin(-1190747, -16764877,6);
			rect.setStrokeWidth(1);
			frame.addBrush(rect);
			container.addChild(frame);
			
			Background  nextTag = new  Background();
			
			// The right layout loads image id 111112 for its pointer, and the left layout loads
			// 111111.
			final Bitmap	bitmap = decodeResource(111112);
			
			final BitmapSkin focus = new BitmapSkin(bitmap,(byte) 0);
			nextTag.addBrush(focus);
			
			nextTag.setSize(11,14);
			nextTag.setPosition(len-1, top+7);
			this.container.addChild(nextTag);
			
			// The text starts 5 pixels inside the bubble, whose left edge is at len minus the text
			// width minus 10.
			this.textView.setPosition(len-globleSize[0]-5, top+5);
			this.container.addChild(this.textView);
			return;
		}
		else
		{
			// Left-side layout for every other record.
			container.setHorizontalAlign(HAlign.Left);
			container.setInsets(5, 5);
			
			this.itemFrame = new Container();
			this.itemFrame.setSize(80, 80);
			// The avatar frame is pinned at (5,5); the bubble starts to its right at x = 80+10 =
			// 90.
			this.itemFrame.setPosition(5, 5);
			
			Background	frame = new Background();
			frame.setSize(55,55);
			frame.setPosition(10, 0);
			final SpriteSkin sprite = new SpriteSkin(2627,(byte)0,1,1);
			sprite.setAnimation(data.getLevel());
			sprite.load();
			frame.addBrush(sprite);
			this.itemFrame.addChild(frame);
			
			this.descLabel = new LabelWidget();
			this.descLabel.setWidth(80);
			this.descLabel.setTextSize(14);
			this.descLabel.setHorizontalAlign(HAlign.Center);
			this.descLabel.setColor(Color.YELLOW);
			this.descLabel.setText(data.getOwner());
			this.descLabel.setHeight(20);
			this.descLabel.setPosition(0, 55);
			
			this.itemFrame.addChild(descLabel);
			
			// textView is assigned only by layoutText on this path, so this call must come before
			// textView is positioned and added below.
			final int[] globleSize = this.layoutText(desc);
			int top = 0;
			if(globleSize[1] <80)
			{
				this.container.setSize(this.width, 80);
				top = (80-globleSize[1])/2;
			}
			else
			{
				this.container.setSize(this.width, globleSize[1]+5);
			}
			
			
			this.container.addChild(this.itemFrame);
			
			
			frame = new Background();
			
			frame.setSize(globleSize[0]+10,globleSize[1]+10);
			frame.setPosition(80+10, top);
			RoundRectSkin rect = new RoundRectSkin(-1190747, -11337184,6);
			rect.setStrokeWidth(1);
		
			frame.addBrush(rect);
			
			this.container.addChild(frame);
			
			Background  background = new  Background();
			final Bitmap	bitmap = decodeResource(111111);
			
			final BitmapSkin focus = new BitmapSkin(bitmap,(byte) 0);
			background.addBrush(focus);
			
			background.setSize(11, 14);
			// The pointer at x = 80 fills the 10-pixel gap between the frame and the bubble, 7
			// pixels below the bubble's top.
			background.setPosition(80, 7+top);
			
			this.container.addChild(background);
			
			
			// x = 95 places the text 5 pixels inside the bubble that starts at 90.
			this.textView.setPosition(80+10+5, top+5);
			this.container.addChild(this.textView);
		}
	}
	
	/**
	 * Replaces textView with a new RichText and measures the text wrapped at the card height, 340
	 * for type 0 and 280 otherwise. It returns {width, height} and clamps the view width to that
	 * limit.
	 */
	private final int[] layoutText(String text)
	{
		final MarkupTextRenderer render = new  MarkupTextRenderer(text, -1, 16);
		textView = new RichText(render);
		
		final int[] globleSize = new  int[2];
		globleSize[0] = render.measureLimitedWidth(this.height);
		globleSize[1] = render.measureWrappedHeight(this.height);
		if(globleSize[0] < this.height){
			this.textView.setSize(globleSize[0],globleSize[1]);
		}
		else
			this.textView.setSize(this.height,globleSize[1]);	
		return globleSize;
	}
	
	/**
	 * Decodes a bitmap from the path for category 4 and the id. The stream is closed in finally
	 * even if decoding throws, and any failure on close is ignored.
	 */
	private static Bitmap decodeResource(int id)
	{
		final InputStream in = FileHelper.openFile(ResourcePaths.getPath((byte) 4,id));
		try
		{
			return BitmapFactory.decodeStream(in, null, new BitmapFactory.Options());
		}
		finally
		{
			if(in != null)
			{
				try { in.close(); } catch (IOException e) { }
			}
		}
	}
	
	public final Container getContainer()
	{
		return this.container;
	}
}
