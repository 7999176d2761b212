/*
 * Character creation screen loaded from layout "7.ud". Box presses go through selectBox, which
 * moves highlight animation 3 to the chosen box and shows the matching player frame. The start
 * button validates the name and sends packet 4102. Packets keyed 4101 fill the name field.
 * fireRelease resets the selection to box 0 and loads the background bitmap, and findFocusParent
 * releases it.
 */
package app.ui.createactor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;

import app.game.GameInitializer;
import app.template.ResourcePaths;
import com.data.records.ExtendedSparseRecord;
import app.events.ActionListener;
import app.io.Packet;
import app.bus.ScreenStack;
import ui.skin.SpriteSkin;
import app.ui.Background;
import app.ui.Page;
import app.ui.SpriteButton;
import app.ui.TextField;
import app.ui.view.Widget;
import mapp.access.GameLoop;
import mapp.tools.FileHelper;

/**
 * 创建角色页面 - 6个角色盒子选择
 * 输入角色名后提交创建请求
 */
public final class CreateActorPage extends Page {

    private static CreateActorPage instance;

    // 当前选中的角色索引(0~5)
    byte selectedIndex = -1;

    /**
     * The array follows the layout names, from boxes[0] as "box_1" to boxes[5] as "box_6";
     * selectedIndex indexes this array directly.
     */
    Background[] boxes = new Background[6];  // 6个角色盒子
    TextField inputField;                       // 角色名输入框
    private SpriteButton randomButton;          // 随机命名按钮
    private SpriteButton startButton;           // 开始按钮
    Background playerItem;                      // 玩家选中的角色图标
    private Background effectItem;              // 角色特效图标

    private Bitmap background;

    // 框点击监听器
    private final ActionListener boxClickListener = new BoxSelectListener(this);

    // 随机命名监听器（注册到 pressAction）
    private final ActionListener randomListener = new RandomNameListener(this);

    // 开始按钮监听器 - 校验角色名并提交
    private final ActionListener startListener = new CreateActorConfirmListener(this);

    /**
     * 创建角色UI
     */
    private CreateActorPage() {
        load("7.ud");
        for (int i = 0; i < 6; i++) {
            boxes[i] = (Background) findChild("box_" + (i + 1));
            boxes[i].setPressAction(boxClickListener);
        }
        inputField = (TextField) findChild("ipt");
        inputField.setLargeText();
        randomButton = (SpriteButton) findChild("btn_random");
        randomButton.setPressAction(randomListener);
        startButton = (SpriteButton) findChild("btn_start");
        startButton.setPressAction(startListener);
        playerItem = (Background) findChild("item_player");
        effectItem = (Background) findChild("item_effect");
        // Each child's x is scaled by 1.0675 and truncated, so x = 200 becomes 213, while y is
        // kept. This scaling runs once, in the constructor.
        for (Widget w : this.children) {
            w.setPosition((int)(w.getX() * 1.0675), w.getY());
        }
        // Packets keyed 4101 go to NameChangedListener, which writes the returned title into
        // inputField.
        bindKey((short) 4101, new NameChangedListener(this));
    }

    /**
     * 选中被点击的角色盒子：取消旧选中 -> 新选中 -> 更新玩家角色显示
     */
    static void selectBox(CreateActorPage page, Background clickedBox) {
        byte targetIdx = 0;
        // selectedIndex must be within 0 to 5 here, because it indexes boxes directly.
        Background prevBox = page.boxes[page.selectedIndex];
        // Pressing the box that is already selected changes nothing.
        if (prevBox != clickedBox) {
            // 取消上一个选中
            ((SpriteSkin) prevBox.getSkin()).setAnimation(0);
            // 设置新选中
            for (; targetIdx < page.boxes.length; targetIdx++) {
                // Boxes are matched by identity. On a match, the box gets animation 3 and
                // playerItem shows the frame equal to the index; for example, box_4 gives index 3
                // and frame 3.
                if (page.boxes[targetIdx] == clickedBox) {
                    page.selectedIndex = targetIdx;
                    ((SpriteSkin) page.boxes[targetIdx].getSkin()).setAnimation(3);
                    ((SpriteSkin) page.playerItem.getSkin()).setAnimation(page.selectedIndex);
                }
            }
        }
    }

    /**
     * 发送角色创建请求(数据包 4102)，包含选中索引与角色名
     */
    static void sendCreateRequest(CreateActorPage page) {
        ScreenStack.getInstance().getLayer().bind((short) 4102, (short) 12289);
        Packet req = Packet.newRequest((short) 4102);
        ExtendedSparseRecord data = new ExtendedSparseRecord();
        // The selected index travels in the timestamp field, widened to long, and the trimmed name
        // travels in the title.
        data.setTimestamp((long) page.selectedIndex);
        data.setTitle(page.inputField.getText().trim());
        data.addPresence(66);
        req.setPayload(data);
        GameLoop.getInstance().sendRequest(req);
    }

    /**
     * 页面单例访问
     */
    public static final CreateActorPage getInstance() {
        if (instance == null) {
            instance = new CreateActorPage();
        }
        return instance;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (this.background != null) {
            canvas.drawBitmap(this.background, 0.0F, 0.0F, null);
        }
    }

    /**
     * 设置输入框文本
     */
    public final void setInputText(String text) {
        this.inputField.setText(text);
    }

    /**
     * The bitmap is recycled only when sdkVersion is above 13, but the reference is cleared either
     * way, so onDraw stops drawing it and the next fireRelease decodes it again.
     */
    @Override
    public final void findFocusParent() {
        if (this.background != null) {
            if (GameInitializer.sdkVersion > 13) {
                this.background.recycle();
            }
            this.background = null;
        }
    }

    @Override
    public final void fireRelease() {
        super.fireRelease();
        // Resets the selection to box 0 unless it is already 0. The old highlight is cleared only
        // for a non-negative index, which skips the initial -1.
        if (this.selectedIndex != 0) {
            if (this.selectedIndex >= 0) {
                ((SpriteSkin) this.boxes[this.selectedIndex].getSkin()).setAnimation(0);
            }
            this.selectedIndex = 0;
            ((SpriteSkin) this.boxes[this.selectedIndex].getSkin()).setAnimation(3);
            ((SpriteSkin) this.playerItem.getSkin()).setAnimation(this.selectedIndex);
        }
        // The bitmap is decoded only when none is held, from resource path (7, 10002). An
        // IOException leaves background null, and the page then draws no bitmap.
        if (this.background == null) {
            try (InputStream in = FileHelper.openFile(ResourcePaths.getPath((byte) 7, 10002))) {
                this.background = BitmapFactory.decodeStream(in, null,
                        new BitmapFactory.Options());
            } catch (IOException e) {
            }
        }
    }

}
