/*
 * Server selection screen loaded from layout "21.ud". setServers refills the grid and logged-in
 * lists in place and resets the paging arrows, while ServerItemBinder styles each row and attaches
 * the click listener. A row press leads through ServerItemClickListener to requestEnterServer,
 * whose 4105 reply goes to EnterServerReplyListener. fireRelease loads the background and, on the
 * first show only, repositions children. onEnter scrolls the notice label, and canDrag runs the
 * exit handler and closes the page.
 */
package app.ui.createactor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.game.GameInitializer;
import app.game.InventoryManager;
import app.template.ResourcePaths;
import com.game.account.EnterServerRecord;
import com.data.records.GroupedRecordList;
import com.data.records.OptionalHeaderRecord;
import app.events.ActionListener;
import app.io.Packet;
import app.bus.ScreenStack;
import ui.text.HAlign;
import ui.text.TextStyle;
import ui.text.VAlign;
import ui.skin.SpriteSkin;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.FrameWidget;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import app.ui.view.Widget;
import mapp.access.GameLoop;
import mapp.tools.FileHelper;

/**
 * 选择服务器页面 - 分页显示服务器列表和已登录服务器列表
 * 选择服务器后请求进入
 */
public final class ServerSelectPage extends Page {

    private static ServerSelectPage instance;

    /**
     * Both lists hold OptionalHeaderRecord values: items feeds pageView and subItems feeds
     * loginList.
     */
    private ArrayList items;                     // 服务器项列表
    private ArrayList subItems;                  // 已登录服务器列表
    private Bitmap background;
    PagedGrid pageView;                          // 分页滚动视图
    private boolean firstLoad;                   // 是否首次加载
    /**
     * Holds the notice text width measured in setNotice; onEnter uses it to tell when the label
     * has fully left the box.
     */
    private int scrollWidth;                     // 滚动文字宽度
    private ScrollList loginList;                // 已登录服务器列表
    Background arrowLeft;                        // 翻页左箭头
    Background arrowRight;                       // 翻页右箭头
    private FrameWidget contentBox;              // 内容框
    LabelWidget labelPage;                       // 滚动文字标签
    /**
     * canDrag sets this to true and fireRelease sets it to false; findFocusParent recycles the
     * bitmap only while it is false.
     */
    private boolean released;

    /**
     * 服务器列表项数据绑定器 - 处理分页条目的视觉状态和交互绑定
     */
    private final class ServerItemBinder implements SelectionListener {

        /**
         * 绑定单个服务器条目到UI组件
         * @param checkBox CheckBox容器
         * @param record 服务器记录数据
         * @return 是否处理
         */
        @Override
        public final boolean onItemAction(CheckBox checkBox, Object record) {
            // Null records are skipped, and the binder returns false in every case.
            if (record != null) {
                OptionalHeaderRecord g1 = (OptionalHeaderRecord) record;
                Background itemState = (Background) checkBox.findChild("item_state");
                Background itemHotNew = (Background) checkBox.findChild("item_hot_new");
                SpriteButton btnServer = (SpriteButton) checkBox.findChild("btn_server");
                LabelWidget labLevel = (LabelWidget) checkBox.findChild("lab_level");
                SpriteSkin itemStateAnim = (SpriteSkin) itemState.getSkin();
                SpriteSkin itemHotNewAnim = (SpriteSkin) itemHotNew.getSkin();
                // The record is kept as the button's tag so that ServerItemClickListener can read
                // it back on press.
                btnServer.setTag(g1);
                btnServer.setPressAction(ServerSelectPage.this.serverItemClickListener);
                btnServer.setText("          \u00b7 " + g1.getLabel());
                // Codes 0 and 2 show state frame 0, and code 1 shows frame 1, with the button
                // enabled in all three cases. Code 3 shows frame 2, disables the button and
                // removes its press action. Any other code leaves the state frame and the button
                // as they were.
                switch (g1.getCode()) {
                    case 0:
                    case 2:
                        itemStateAnim.setAnimation(0);
                        btnServer.setEnabled(true);
                        break;
                    case 1:
                        itemStateAnim.setAnimation(1);
                        btnServer.setEnabled(true);
                        break;
                    default:
                        break;
                    case 3:
                        itemStateAnim.setAnimation(2);
                        btnServer.setEnabled(false);
                        btnServer.setPressAction((ActionListener) null);
                        break;
                }
                // A tier above 0 shows "LV" plus the tier, so tier 5 gives "LV5", and picks
                // hot/new frame 1 for code 3 or frame 0 otherwise. A tier of 0 or below hides the
                // label and leaves that frame unchanged.
                if (g1.getTier() > 0) {
                    labLevel.setVisible(true);
                    labLevel.setText("LV" + (int) g1.getTier());
                    if (g1.getCode() != 3) {
                        itemHotNewAnim.setAnimation(0);
                    } else {
                        itemHotNewAnim.setAnimation(1);
                    }
                } else {
                    labLevel.setVisible(false);
                }
            }
            return false;
        }
    }

    // 翻页后更新箭头可见性
    private final ActionListener pageChangeListener = new PageChangeListener(this);

    // 翻下一页点击监听器
    private final ActionListener nextPageListener = new PageNextListener(this);

    // 翻上一页点击监听器
    private final ActionListener prevPageListener = new PagePrevListener(this);

    // 服务器列表数据包监听器
    private ActionListener serverListListener = new ServerListListener(this);

    // 服务器项点击监听器
    private final ActionListener serverItemClickListener = new ServerItemClickListener(this);

    /**
     * 服务器滚动页面
     */
    private ServerSelectPage() {
        this.items = new ArrayList();
        this.subItems = new ArrayList();
        this.firstLoad = true;
        load("21.ud");
        // Packets keyed 4099 go to ServerListListener.
        bindKey((short) 4099, this.serverListListener);
        this.pageView = (PagedGrid) findChild("page_view");
        // The grid and list keep the lists passed here, so setServers refills them in place
        // instead of replacing them.
        this.pageView.setItems(this.items);
        this.pageView.setBinder(new ServerItemBinder());
        LabelWidget pageLabel = (LabelWidget) findChild("lab_page");
        this.pageView.setPageLabel(pageLabel);
        this.pageView.setPageListener(this.pageChangeListener);
        this.loginList = (ScrollList) findChild("lbx_logined");
        this.loginList.setItems(this.subItems);
        this.loginList.setBinder(new ServerItemBinder());
        this.arrowLeft = (Background) findChild("arrow_left");
        this.arrowLeft.setPressAction(this.prevPageListener);
        this.arrowRight = (Background) findChild("arrow_right");
        this.arrowRight.setPressAction(this.nextPageListener);
        this.contentBox = (FrameWidget) findChild("cont");
        this.contentBox.setLocked(true);
        // The notice label is created in code rather than loaded from the layout. It is sized to
        // the whole content box and starts at the box's left edge; onEnter moves it.
        this.labelPage = new LabelWidget();
        this.labelPage.setStyle(new TextStyle(18, HAlign.Left, VAlign.Center, -16649232, (byte) 2, 872013));
        this.labelPage.setSize(this.contentBox.getWidth(), this.contentBox.getHeight());
        this.labelPage.setPosition(0, 0);
        this.contentBox.setPressAction(new NoticeClickListener(this));
        this.contentBox.addChild(this.labelPage);
        // Packets 4105 go to EnterServerReplyListener, and packets 28682 and 28681 go to
        // GameInitializer's outdatedHandler and lowVersionHandler.
        bindKey((short) 4105, new EnterServerReplyListener(this));
        bindKey((short) 28682, GameInitializer.outdatedHandler);
        bindKey((short) 28681, GameInitializer.lowVersionHandler);
    }

    /**
     * 页面单例访问
     */
    public static ServerSelectPage getInstance() {
        if (instance == null) {
            instance = new ServerSelectPage();
        }
        return instance;
    }

    /**
     * 发送进入服务器请求(数据包 4106)
     */
    static void requestEnterServer() {
        // The request carries the account and key of InventoryManager's owner, the selected index
        // narrowed to short, and channel 14. Callers must set the selected index first, as
        // ServerItemClickListener does.
        ScreenStack.getInstance().getLayer().bind((short) 4106, (short) 12289);
        Packet req = Packet.newRequest((short) 4106);
        EnterServerRecord data = new EnterServerRecord();
        data.setAccount(InventoryManager.INSTANCE.owner.getAccount());
        data.setKey(InventoryManager.INSTANCE.owner.getKey());
        data.setServerIndex((short) InventoryManager.INSTANCE.getSelectedIndex());
        data.setChannel(14);
        req.setPayload(data);
        GameLoop.getInstance().sendRequest(req);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (this.background != null) {
            canvas.drawBitmap(this.background, 0.0F, 0.0F, null);
        }
    }

    /**
     * 设置滚动标签文字并记录其宽度
     */
    public final void setNotice(OptionalHeaderRecord notice) {
        // A null notice keeps the old text, but the width is measured again either way.
        if (notice != null) {
            this.labelPage.setText(notice.getLabel());
        }
        this.scrollWidth = (int) this.labelPage.getTextWidth();
    }

    /**
     * 刷新滚动列表填充数据
     */
    public final void setServers(GroupedRecordList sr) {
        // The first array must be non-null because its length is read. A null second array leaves
        // the logged-in list empty.
        OptionalHeaderRecord[] first = sr.getFirstItems();
        this.items.clear();
        for (int i = 0; i < first.length; i++) {
            this.items.add(first[i]);
        }
        this.pageView.clearPages();
        LabelWidget pageLabel = (LabelWidget) findChild("lab_page");
        this.pageView.setPageLabel(pageLabel);
        this.subItems.clear();
        OptionalHeaderRecord[] second = sr.getSecondItems();
        if (second != null) {
            for (int i = 0; i < second.length; i++) {
                this.subItems.add(second[i]);
            }
        }
        this.loginList.refreshList();
        this.pageView.scrollToPage(0);
        // With exactly one page, both arrows are hidden. With more pages the view sits on page 0,
        // so only the right arrow is shown.
        if (this.pageView.getPageCount() == 1) {
            this.arrowLeft.setVisible(false);
            this.arrowRight.setVisible(false);
        } else {
            this.arrowLeft.setVisible(false);
            this.arrowRight.setVisible(true);
        }
    }

    @Override
    public final void findFocusParent() {
        // The bitmap is recycled only when canDrag has not run since the last fireRelease and
        // sdkVersion is above 13; the reference is cleared in every case.
        if (!this.released) {
            if (GameInitializer.sdkVersion > 13) {
                this.background.recycle();
            }
        }
        this.background = null;
    }

    @Override
    public final boolean canDrag() {
        // Runs GameInitializer's exitHandler with null arguments, marks the page released so
        // findFocusParent will not recycle the bitmap, and then closes the page.
        GameInitializer.exitHandler.onAction(null, null);
        this.released = true;
        ScreenStack.getInstance().close(this);
        return true;
    }

    @Override
    public final void fireRelease() {
        this.released = false;
        // The background is decoded again from path (7, 10001) on every call. An IOException keeps
        // the previous value.
        try (InputStream in = FileHelper.openFile(ResourcePaths.getPath((byte) 7, 10001))) {
            this.background = BitmapFactory.decodeStream(in, null, new BitmapFactory.Options());
        } catch (IOException e) {
        }
        // On the first show only, labels have their x scaled by 1.0675, so x = 100 becomes 106,
        // and every other child is centred horizontally. For example, on a 1280-wide screen a
        // 400-wide child moves to x = 440.
        if (this.firstLoad) {
            for (Widget w : this.children) {
                if (w instanceof LabelWidget) {
                    w.setPosition((int) (w.getX() * 1.0675F), w.getY());
                } else {
                    w.setPosition((GameLoop.getInstance().getScreenWidth() - w.getWidth()) / 2, w.getY());
                }
            }
            this.firstLoad = false;
        }
    }

    /**
     * 每帧左移滚动文字，移出后从右侧重新开始
     */
    @Override
    protected final void onEnter() {
        // Each call moves the label 2 pixels left and sends it back to contentBox's right edge
        // once x falls below 10 minus scrollWidth. For example, with scrollWidth 300 and a start
        // at 0, the reset happens at x = -292.
        super.onEnter();
        this.labelPage.setPosition(this.labelPage.getX() - 2, 0);
        if (this.labelPage.getX() < -this.scrollWidth + 10) {
            this.labelPage.setPosition(this.contentBox.getWidth(), 0);
        }
    }
}
