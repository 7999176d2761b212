/*
 * Builds and runs a card-payment screen for either game cards or phone recharge cards, then sends
 * the entered card as an order over HTTP. renderPaymentView inflates the layout and fills the card
 * list from one of two CardGroup maps. Each card gets a CardItemClickListener that refreshes the
 * amount buttons (updateAmountOptions) and the length hints and length arrays (updateInputHints).
 * The pay button runs validateCardInput against those arrays, then calls submitOrder directly or
 * through showPayConfirmDialog when a balance exists. setCardNames and the matching group setter
 * must be called before renderPaymentView, because rendering iterates the chosen map and indexes
 * cardNames.
 */
package com.bridetra.platform.view.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.text.Html;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridetra.platform.protocol.OrderBuilder;
import com.bridetra.platform.net.HttpCallback;
import com.bridetra.platform.net.HttpClient;
import com.bridetra.platform.net.NetworkUtil;
import com.bridetra.platform.model.CardGroup;
import com.bridetra.platform.model.PaymentResponse;
import com.bridetra.platform.response.ResponseData;
import com.bridetra.platform.ui.helper.AmountCalculator;
import com.bridetra.platform.ui.helper.AmountFormatter;
import com.bridetra.platform.ui.helper.AmountSelector;
import com.bridetra.platform.ui.helper.PayLockManager;
import com.bridetra.platform.ui.helper.PaymentFlowManager;
import com.bridetra.platform.ui.helper.ThemeManager;
import com.bridetra.platform.util.PreferenceStore;
import com.bridetra.platform.util.ResourceUtil;
import com.bridetra.platform.util.ToastUtil;
import com.bridetra.platform.view.common.DKFlowLayout;
import com.bridetra.platform.view.common.DKLineFeedLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields hold selection state shared by the card list, the amount buttons and the pay button;
 * listeners read them when clicked rather than keeping copies, so every handler sees the latest
 * selection.
 */
public class GameCardPaymentView extends BasePayView{
  //游戏点卡
  private String selectedCardType;
  /**
   * When true, cards go into one plain LinearLayout container; when false, a wrapping layout is
   * used, with separate lists for game and recharge cards and each item sized to a fraction of the
   * width.
   */
  private boolean linearListMode = true;
  /**
   * Set to true only in the order request's onSuccess, and then passed to callback.onSubmitted.
   */
  private boolean paymentSubmitted = false;
  /**
   * Stores the id returned by HttpClient.sendRequest for the most recent order.
   */
  private int requestId = 0;
  /**
   * Position of the selected card within cardListContainer; it matches the tag set on each card
   * view and is reset to 0 on every render. submitOrder reads the child at this position.
   */
  private int selectedCardIndex = 0;
  private int cardListWidth = 0;
  /**
   * In wrapping mode each card view is given the container width divided by this, e.g. 360 px / 3
   * = 120 px per card.
   */
  private int columnCount = 3;
  private final int MODE_DEFAULT = 0;
  private final int MODE_ALTERNATE = 1;
  /**
   * LinkedHashMap iteration order decides the order of the card list. The normal groups serve
   * recharge cards and the extended groups serve game cards.
   */
  private LinkedHashMap<Integer, CardGroup> normalCardGroups;
  private LinkedHashMap<Integer, CardGroup> extendedCardGroups;
  private final String separator = ",";
  /**
   * Allowed lengths kept as strings. updateInputHints rebuilds them for the selected card and
   * validateCardInput reads them. For the mobile recharge card they are index-paired with
   * cardPasswordLengths.
   */
  private String[] cardNumberLengths;
  private String[] cardPasswordLengths;
  private ViewGroup cardListContainer;
  /**
   * Shared with the amount click handlers, which rewrite its text whenever an amount is tapped.
   */
  private TextView kubiPayInfoView;
  /**
   * Position of the chosen amount button. It equals that button's view id, because
   * updateAmountOptions sets each id to its position.
   */
  private int selectedAmountIndex = 0;
  /**
   * Indexed by the numeric card id that CardGroup.getCardId returns.
   */
  private String[] cardNames;
  
  
  /**
   * These base callbacks do nothing here; the order request uses its own HttpCallback created in
   * submitOrder.
   */
  @Override
  public void handleMessage(Message msg) {
  }

  public GameCardPaymentView(Activity context) {
    super(context);
  }

  @Override
  public void onSuccess(int tag, ResponseData response, int requestId) {

  }

  @Override
  public void onResponse(HttpCallback.LoginEventInfo event, int requestId) {
  }

  @Override
  public void onProgressUpdate(long progressSize, long totalSize, int id) {
  }

  @Override
  public void onErrorCode(int tag, int requestId, int errorCode,
      String errorMesg) {
  }

  /**
   * Must be set before renderPaymentView, and every card id in the groups must parse to a valid
   * index into this array.
   */
  public void setCardNames(String[] cardNames) {
    this.cardNames = cardNames;
  }
  
  
  /**
   * Must be set before rendering, because it decides which container renderPaymentView looks up
   * and how item widths are set.
   */
  public void setLinearListMode(boolean linearListMode) {
    this.linearListMode = linearListMode;
  }
/**
 * Read when renderPaymentView is called with isGameCard false.
 */
public void setNormalCardGroups(LinkedHashMap<Integer, CardGroup> normalCardGroups) {
    this.normalCardGroups = normalCardGroups;
  }

/**
 * Read when renderPaymentView is called with isGameCard true.
 */
public void setExtendedCardGroups(LinkedHashMap<Integer, CardGroup> extendedCardGroups) {
    this.extendedCardGroups = extendedCardGroups;
  }



/**
 * 
 * @param isGameCard
 *            true 显示游戏点卡列表，false 显示充值卡列表
 **/
  public void renderPaymentView(boolean isGameCard) {

    // Hands the currently shown first child to mTitleRenderer before removeAllViews detaches it.
    mTitleRenderer.setPreviousView(container.getChildAt(0));
    
    container.removeAllViews();
    
    // ThemeManager picks between the portrait and landscape layout names.
    int layoutID = ThemeManager.getInstance().chooseLayout(this.activity, "dk_payment_game_card","dk_payment_game_card_landscape");
    
    final View paymentView = ViewInflater.inflate(layoutID, null);

    kubiPayInfoView = (TextView) paymentView.findViewById(ResourceUtil.getViewId(activity, "dk_tv_tip_kubi_pay_info"));

    final TextView tipTitleView = (TextView) paymentView.findViewById(ResourceUtil.getViewId(activity, "dk_tv_tip_select_title"));
    final TextView tipContentView = (TextView) paymentView.findViewById(ResourceUtil.getViewId(activity, "dk_tv_tip_select_content"));
    final TextView cardInfoView = (TextView) paymentView.findViewById(ResourceUtil.getViewId(activity, "dk_tv_tip_card_info"));
    final EditText cardNumberEdit = (EditText) paymentView.findViewById(ResourceUtil.getViewId(activity, "dk_et_card_number"));
    final EditText cardPasswordEdit = (EditText) paymentView.findViewById(ResourceUtil.getViewId(activity, "dk_et_card_password"));
    final Button payButton = (Button) paymentView.findViewById(ResourceUtil.getViewId(activity, "dk_btn_game_card_pay"));
    
    // With a balance, the layout's existing tip text is wrapped in red parentheses through
    // Html.fromHtml; without one, the tip is hidden.
    if (hasBalance) {
      String text = "<Html><font color = \"#ff3300\">" + "(" + "</font></Html>"
          + kubiPayInfoView.getText() + "<Html><font color = \"#ff3300\">"
          + ")" + "</font></Html>";
      kubiPayInfoView.setText(Html.fromHtml(text));
      kubiPayInfoView.setVisibility(View.VISIBLE);

    } else {
      kubiPayInfoView.setVisibility(View.GONE);
    }

    // 充值卡只允许输入数字
    if (isGameCard == false) {
      // Recharge-card fields accept only the ten digit characters; game-card fields keep the
      // layout's default key listener.
      cardNumberEdit.setKeyListener(new NumberKeyListener() {
        public int getInputType() {
          return 3;
        }

        protected char[] getAcceptedChars() {
          return new char[] { '9', '8', '7', '6', '5', '4', '3', '2', '1', '0' };
        }
      });
      cardPasswordEdit.setKeyListener(new NumberKeyListener() {
        public int getInputType() {
          return 3;
        }

        protected char[] getAcceptedChars() {
          return new char[] { '9', '8', '7', '6', '5', '4', '3', '2', '1', '0' };
        }
      });
    }
    
    // Each focus gain restores the normal selector background, which clears the error background
    // that validateCardInput may have set.
    cardNumberEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          cardNumberEdit.setBackgroundResource(ResourceUtil.getDrawableId(activity,"dk_payment_edittext_selector"));
        }
      }
    });

    cardPasswordEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          cardPasswordEdit.setBackgroundResource(ResourceUtil.getDrawableId(activity,"dk_payment_edittext_selector"));
        }
      }
    });

    // In linear mode a single container serves both kinds. Otherwise the header for the chosen
    // kind is shown, the other is hidden, and that kind's own wrapping list is used.
    if (linearListMode) {
      cardListContainer = (LinearLayout) paymentView.findViewById(ResourceUtil.getViewId(activity, "dk_layout_game_card_list"));

    } else {
      LinearLayout topGameCardLayout = (LinearLayout) paymentView.findViewById(ResourceUtil.getViewId(activity, "dk_layout_top_game_card"));
      LinearLayout topChargeCardLayout = (LinearLayout) paymentView.findViewById(ResourceUtil.getViewId(activity,"dk_layout_top_charge_card"));
      if (isGameCard) {
        topGameCardLayout.setVisibility(View.VISIBLE);
        topChargeCardLayout.setVisibility(View.GONE);
        cardListContainer = (DKLineFeedLayout) paymentView.findViewById(ResourceUtil.getViewId(activity, "dk_layout_game_card_list"));
      } else {
        topGameCardLayout.setVisibility(View.GONE);
        topChargeCardLayout.setVisibility(View.VISIBLE);
        cardListContainer = (DKLineFeedLayout) paymentView.findViewById(ResourceUtil.getViewId(activity, "dk_layout_charge_card_list"));
      }
    }

    final LinearLayout amoutSelectlayout = (LinearLayout) paymentView.findViewById(ResourceUtil.getViewId(activity, "dk_layout_amout_select_panel"));
    final DKFlowLayout amountLayout = (DKFlowLayout) paymentView.findViewById(ResourceUtil.getViewId(activity, "dk_layout_line_feed_panel"));
    // Shows the rate text built from the base fields price and unit. For the first card this text
    // is overwritten with the balance when hasBalance is true.
    tipContentView.setText("(1元＝" + price + unit + ")");
    TextView tvCustomerNumer = (TextView) paymentView.findViewById(ResourceUtil.getViewId(activity, "tv_customer_number"));
    LinearLayout baiduLogoLayout =(LinearLayout) paymentView.findViewById(ResourceUtil.getViewId(activity, "dk_layout_baidu_logo"));
    tvCustomerNumer.setText(Html.fromHtml(customerNumberText));
    tvCustomerNumer.setOnClickListener(customerNumberListener);
    // In portrait the logo area also triggers the customer-number listener; in landscape only the
    // text does.
    if(!ThemeManager.getInstance().isLandscape()){
      baiduLogoLayout.setOnClickListener(customerNumberListener);
    }

    // 卡号、密码位数数据
    ArrayList<String> totalList;
//    可充值面額數據
    ArrayList<String> strs;
    // 游戏点卡用额外卡组，充值卡用正常卡组
    LinkedHashMap<Integer,CardGroup>cardGroups = null;
    // Game cards read the extended groups and recharge cards the normal ones. The chosen map must
    // already have been set through its setter, because the loop below iterates it.
    if(isGameCard){
    	cardGroups = this.extendedCardGroups;
    }else{
    	cardGroups = this.normalCardGroups;
    }
    // Both indices reset, so position 0 and its default amount start selected on each render.
    selectedCardIndex = 0;
    selectedAmountIndex = 0;
    int i = 0;
    // For each group a card view is created with tag set to position i and id set to the numeric
    // card id. submitOrder later sends that id as the card type.
    for (Map.Entry<Integer, CardGroup> entry : cardGroups.entrySet()) {
      String cardId = entry.getValue().getCardId();
      // Integer.valueOf throws on a non-numeric id; the id must also fall inside cardNames.
      final String cardName = cardNames[Integer.valueOf(cardId)];
      // In the length info, element 0 holds the card-number lengths and element 1 the password
      // lengths. Each is a single value or a comma-separated list, as parsed by updateInputHints.
      totalList = (ArrayList<String>) entry.getValue().getLengthInfo();
      
      strs = (ArrayList<String>) entry.getValue().getAmounts();
      TextView cardTv = (TextView) ViewInflater.inflate(ResourceUtil.getLayoutId(activity, "dk_payment_item_game_card"),null,false);
      cardTv.setTag(i);
      cardTv.setText(cardName);
      cardTv.setId(Integer.valueOf(cardId));
      // In wrapping mode, after the first layout pass each card's width becomes container width /
      // columnCount. The listener then removes itself, so it runs once per card.
      if (!linearListMode) {
        final TextView cardItemView = cardTv;
      ViewTreeObserver    vto = cardListContainer.getViewTreeObserver();
      vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
          // 按列数平分卡列表宽度
          cardListWidth = cardListContainer.getWidth();
          cardItemView.setWidth(cardListWidth / columnCount);
          cardListContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          if (Build.VERSION.SDK_INT < 16) {
          }
        }
      });
      }
      // Each card gets its own listener holding that group's amount list and length list, so a
      // click switches data without looking the group up again.
      CardItemClickListener cl = new CardItemClickListener(paymentView, isGameCard, tipTitleView, cardInfoView, cardListContainer, amountLayout, cardNumberEdit, cardPasswordEdit, strs, totalList);
      cardTv.setOnClickListener(cl);
      
      // Only the card at selectedCardIndex (0 here) gets the selected styling and the initial tip,
      // amount and hint setup. CardItemClickListener repeats these steps for later selections.
      if (i == selectedCardIndex) {
        cardTv.setTextColor(Color.WHITE);
        cardTv.setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_selector_info"));
        if (hasBalance) {
          String kubiTipContent = activity.getString(ResourceUtil.getStringId(activity, "dk_tip_current_amount"));
          tipTitleView.setText(String.format(kubiTipContent, cardName));
          
          // Shows kubiBalance, or extraBalance instead when that is non-null and non-empty.
          tipContentView.setText(kubiBalance+"元");
          if(extraBalance!=null&&!"".equals(extraBalance)){
        	 tipContentView.setText(extraBalance+"元"); 
          }
          
        } else {
          String htmlInfo = activity.getString(ResourceUtil.getStringId(activity,"dk_tip_game_card_please_select"));
          String text = String.format(htmlInfo, cardName);
          tipTitleView.setText(text);
        }
        // The displayed card name is stored; validation later compares it with "移动" to pick the
        // mobile-card rules.
        selectedCardType = cardTv.getText().toString();

        String extraMobileInfo = activity.getString(ResourceUtil.getStringId(activity, "dk_tip_card_info_extend_mobile"));
        String extraUnicomInfo = activity.getString(ResourceUtil.getStringId(activity, "dk_tip_card_info_extend_unicom"));
        StringBuilder sb = new StringBuilder(cardTv.getText().toString());
        // A recharge card appends the mobile or unicom extension text depending on whether its
        // name equals "移动", and a game card appends a full stop. The click listener additionally
        // checks two game-card names; this first-render path does not.
        if (!isGameCard) {
          if (selectedCardType.equals("移动")) {
            sb.append(extraMobileInfo);
          } else {
            sb.append(extraUnicomInfo);
          }
        } else {
          sb.append("。");
        }
        String contentHtml = activity.getString(ResourceUtil.getStringId(activity,"dk_tip_card_info_content"));
        // 更新卡信息
        String infoContent = String.format(contentHtml, sb.toString());
        String infoString = "<Html><font color = \"#ff3300\">"
            + activity.getString(ResourceUtil.getStringId(activity,"dk_tip_card_info_title")) + "</font></Html>" + infoContent;
        cardInfoView.setText(Html.fromHtml(infoString));
        // 更新购买充值卡的资费
        updateAmountOptions(amountLayout, strs);
        // 更新卡号、密码输入提示
        updateInputHints(isGameCard, selectedCardType, cardNumberEdit,cardPasswordEdit, totalList);
      }
      // Adding at index i keeps views in map order, so each view's tag equals its child position.
      cardListContainer.addView(cardTv, i);
      i++;
    }
    payButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Does nothing at all while PayLockManager reports a lock.
        if(PayLockManager.isLocked()){
          return;
        }
        final String cardNumber = cardNumberEdit.getText().toString().trim();
        final String cardPassword = cardPasswordEdit.getText().toString().trim();
        // The length arrays are read from the fields at tap time, so validation always uses the
        // card whose hints were set most recently.
        if (validateCardInput(isGameCard,selectedCardType,cardNumberEdit,cardPasswordEdit,cardNumberLengths,cardPasswordLengths)) {
          cardNumberEdit.setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_payment_edittext_selector"));
          cardPasswordEdit.setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_payment_edittext_selector"));
          // Without a balance the order is sent at once; with a balance the confirm dialog shows
          // the amounts first, and only its confirm button submits.
          if (!hasBalance) {
            submitOrder(amountLayout, cardNumber, cardPassword);
          } else if (hasBalance) {
            showPayConfirmDialog(isGameCard, amountLayout, cardNumber, cardPassword);
          }
        }
      }
    });
    // The inflated view is attached only after the list, amounts and hints are filled in.
    container.addView(paymentView);
  }
  
  /**
   * Holds one card's data and views. On click it moves the selection to that card and refreshes
   * the info text, the hints, the length arrays and the amounts.
   */
  private class CardItemClickListener implements OnClickListener{
    
    /**
     * Receives the isGameCard value from renderPaymentView.
     */
    private boolean extendedMode = true;
    private View  rootView = null;
    private EditText cardNumberInput = null;
    private EditText passwordInput = null;
    private TextView tipView = null;
    private TextView infoView = null;
    private ViewGroup listContainer = null;
    private DKFlowLayout amountLayout = null;
    private ArrayList<String> cardLengths = null;
    private ArrayList<String> amountOptions = null;
    
    public CardItemClickListener(View rootView,boolean extendedMode,TextView tipView,TextView infoView,
          ViewGroup listContainer,DKFlowLayout amountLayout,EditText cardNumberInput,EditText passwordInput,ArrayList<String> amountOptions,ArrayList<String> cardLengths){
      this.rootView = rootView;
      this.extendedMode = extendedMode;
      this.cardNumberInput = cardNumberInput;
      this.passwordInput = passwordInput;
      this.tipView = tipView;
      this.infoView = infoView;
      this.listContainer = listContainer;
      this.amountLayout = amountLayout;
      this.amountOptions = amountOptions;
      this.cardLengths = cardLengths;
    }
    @Override
    public void onClick(View view) {
      // 背景樣式
      for (int j = 0; j < listContainer.getChildCount(); j++) {
        if (j == selectedCardIndex) {
          TextView tv = ((TextView) listContainer.getChildAt(j));
          tv.setBackgroundDrawable(null);
          tv.setTextColor(Color.parseColor(activity.getString(ResourceUtil.getColorId(activity, "dk_color_333333"))));
          break;
        }
      }
      TextView tv = (TextView) view;
      tv.setTextColor(Color.WHITE);
      tv.setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_selector_info"));
      selectedAmountIndex = 0;
      // The tag is the child position set during rendering, so the new index points at this same
      // view.
      selectedCardIndex = Integer.valueOf(view.getTag().toString());
      String cardType = tv.getText().toString();
      selectedCardType = tv.getText().toString();
      String extraMobileInfo = activity.getString(ResourceUtil.getStringId(activity, "dk_tip_card_info_extend_mobile"));
      String extraUnicomInfo = activity.getString(ResourceUtil.getStringId(activity, "dk_tip_card_info_extend_unicom"));
      String extraSpecialInfo = activity.getString(ResourceUtil.getStringId(activity, "dk_tip_card_info_extend_specity"));
      StringBuilder sb = new StringBuilder(cardType);
      // Recharge cards choose mobile or unicom text by name. Game cards named "搜狐卡" or "久游卡" get
      // the special text, and all other game cards get a full stop.
      if (!extendedMode) {
        if (cardType.equals("移动")) {
          sb.append(extraMobileInfo);
        } else {
          sb.append(extraUnicomInfo);
        }
      } else {
        if (cardType.equals("搜狐卡") || cardType.equals("久游卡")) {
          sb.append(extraSpecialInfo);
        } else {
          sb.append("。");
        }
      }
      String infoContent = String.format(activity.getString(ResourceUtil.getStringId(activity, "dk_tip_card_info_content")), sb.toString());
      String infoHtml = "<Html><font color = \"#ff3300\">" + activity.getString(ResourceUtil.getStringId(activity, "dk_tip_card_info_title")) + "</font></Html>" + infoContent;
      infoView.setText(Html.fromHtml(infoHtml));
      // The title is replaced only without a balance; with a balance the title set during
      // rendering stays.
      if (!hasBalance) {
        String htmlInfo = activity.getString(ResourceUtil.getStringId(activity,"dk_tip_game_card_please_select"));
        String content = String.format(htmlInfo, tv.getText());
        tipView.setText(content);

      }
      // The entered values are cleared because the allowed lengths change with the card. Focus
      // moves to the amount layout so neither field keeps the focused style.
      cardNumberInput.setText("");
      passwordInput.setText("");
      // 選中item，點卡號框失焦。
      cardNumberInput.clearFocus();
      passwordInput.clearFocus();
      amountLayout.requestFocus();
      cardNumberInput.setBackgroundResource(ResourceUtil.getDrawableId(activity,"dk_payment_edittext_selector"));
      passwordInput.setBackgroundResource(ResourceUtil.getDrawableId(activity,"dk_payment_edittext_selector"));
      ((ScrollView) rootView.findViewById(ResourceUtil.getViewId(activity, "dk_scroll_view_card"))).invalidate();

      // 更新密码长度
      updateInputHints(extendedMode, cardType, cardNumberInput, passwordInput,cardLengths);
      // 更新充值面额
      updateAmountOptions(amountLayout, amountOptions);
    }
    
  }
  
  

  /**
   * 更新 充值资费，支持当前选中充值卡类型
   * */
  private void updateAmountOptions(final DKFlowLayout amountLayout, final ArrayList<String> orderList) {

    // Old amount buttons are removed on every call, so buttons from the previous card never
    // remain.
    if (amountLayout.getChildCount() != 0) {
      amountLayout.removeAllViews();
    }
    // A null or empty list leaves the layout empty and returns before the balance tip is updated;
    // selectedAmountIndex stays at whatever the caller set.
    if (orderList == null || orderList.size() == 0) {
      return;
    }
    boolean needCreateDefault = true;
    for (int i = 0; i < orderList.size(); i++) {
      TextView amountView = (TextView) ViewInflater.inflate(ResourceUtil.getLayoutId(activity, "dk_payment_item_game_amount"),null,false);
      // The id is the position, and the click handler copies it into selectedAmountIndex. The tag
      // keeps the raw amount string that submitOrder and the confirm dialog read.
      amountView.setId(i);
      amountView.setTag(orderList.get(i));
      amountView.setText(orderList.get(i) + "元");
      amountView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          // Resets the background of the previously selected button before marking the tapped one.
          for (int i = 0; i < amountLayout.getChildCount(); i++) {
            if (i == selectedAmountIndex) {
              TextView tv = ((TextView) amountLayout.getChildAt(i));
              tv.setBackgroundResource(ResourceUtil.getDrawableId(activity,"dk_payment_amount_no_selected_bg"));
              break;
            }
          }
          TextView tv = (TextView) view;
          tv.setBackgroundResource(ResourceUtil.getDrawableId(activity,"dk_payment_amount_selected_bg"));
          selectedAmountIndex  = view.getId();
          // The balance is parsed as a Double from extraBalance when it is non-empty, otherwise
          // from kubiBalance; either must be a numeric string.
          Double kubi = null;
          if(extraBalance!=null&&!"".equals(extraBalance)){
            kubi = Double.valueOf(extraBalance);
          }else{
            kubi = Double.valueOf(kubiBalance);
          }
          // Compares the balance with the tapped amount to choose which tip resource
          // kubiPayInfoView shows.
          if (kubi > Double.valueOf(view.getTag().toString()) ) {
            kubiPayInfoView.setText(Html.fromHtml(String.format("<Html><font color = \"#ff3300\">"+ "(" +"</font></Html>%s<Html><font color = \"#ff3300\">"
                + ")" + "</font></Html>", activity.getString(ResourceUtil.getStringId(activity, "dk_tip_kubi_not_enougth")))));
          } else {
            kubiPayInfoView.setText(Html.fromHtml(String.format("<Html><font color = \"#ff3300\">"+ "(" +"</font></Html>%s<Html><font color = \"#ff3300\">"
            + ")" + "</font></Html>", activity.getString(ResourceUtil.getStringId(activity, "dk_tip_kubi_pay_info")))));
          }
        }
      });
      // 默认选中50元面额
      if (50 == Integer.valueOf(orderList.get(i))) {
        // Amounts must be integer strings, because Integer.valueOf throws otherwise. The button
        // whose value is 50 becomes the default, and if several equal 50 the last one wins. For
        // ["10","50","100"] index 1 is selected.
        needCreateDefault = false;
        selectedAmountIndex = i;
        amountView.setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_payment_amount_selected_bg"));
      }
      amountLayout.addView(amountView, i);
    }
    // 没有50元面额时，由 AmountSelector 选出默认项
    if (needCreateDefault && amountLayout != null) {
      // With no 50 entry, AmountSelector.findNearestIndex is given the list and 50, and the button
      // at the returned index is styled as selected; that index must be inside the list.
      selectedAmountIndex = AmountSelector.getInstance().findNearestIndex(orderList, 50);
      amountLayout.getChildAt(selectedAmountIndex).setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_payment_amount_selected_bg"));
    }
    // Runs the same balance-versus-amount comparison as the click handler, for the default
    // selection.
    Double kubi = null;
    if(extraBalance!=null&&!"".equals(extraBalance)){
      kubi = Double.valueOf(extraBalance);
    }else{
      kubi = Double.valueOf(kubiBalance);
    }
    if (kubi > Double.valueOf(orderList.get(selectedAmountIndex))) {
      kubiPayInfoView.setText(Html.fromHtml(String.format("<Html><font color = \"#ff3300\">"
          + "(" + "</font></Html>%s<Html><font color = \"#ff3300\">" + ")"
          + "</font></Html>",
          activity.getString(ResourceUtil.getStringId(activity,
              "dk_tip_kubi_not_enougth")))));
    } else {
      kubiPayInfoView.setText(Html.fromHtml(String.format("<Html><font color = \"#ff3300\">"
          + "(" + "</font></Html>%s<Html><font color = \"#ff3300\">" + ")"
          + "</font></Html>",
          activity.getString(ResourceUtil.getStringId(activity,
              "dk_tip_kubi_pay_info")))));
    }

  }

  /*
   * 依據默認的卡類型相關的密鑰框提示信息
   */
  private void updateInputHints(final boolean groupExtended,final String cardType,final EditText cardNumberInput,final EditText cardPasswordInput, final ArrayList<String> cardInfo) {

    String cardNumberTip;
    String cardPasswordTip;
    String cardNumberHint;
    String cardPasswordHint;
    String gameNumberHint;
    boolean cmcc = false;

    // A null cardInfo sets no hints and leaves the length arrays as they were.
    if (cardInfo == null ) {
      return;
    }
    cardNumberTip = activity.getString(ResourceUtil.getStringId(activity,"dk_tip_card_number"));
    cardPasswordTip = activity.getString(ResourceUtil.getStringId(activity,"dk_tip_card_pass"));
    cardNumberHint = activity.getString(ResourceUtil.getStringId(activity,"dk_tip_card_number_hint"));
    cardPasswordHint = activity.getString(ResourceUtil.getStringId(activity,"dk_tip_card_password_hint"));
    // 游戏点卡的卡号提示
    gameNumberHint = activity.getString(ResourceUtil.getStringId(activity, "dk_tip_game_card_number_hint"));

    // Only a recharge card (groupExtended false) named "移动" takes the mobile hint path.
    if (!groupExtended && cardType.equals("移动")) {
      cmcc = true;
    }
    
    if (cardNumberLengths == null) {
      cardNumberLengths = new String[0];
    }
    if (cardPasswordLengths == null) {
      cardPasswordLengths = new String[0];
    }

    // Example: element 0 = "15,17" gives cardNumberLengths ["15","17"], and the hint content is
    // the tip formatted with "15" followed by "或17位".
    int indexNumber = cardInfo.get(0).indexOf(",");
    if (indexNumber != -1) {
      // 多种卡号位数以逗号分隔
      cardNumberLengths = cardInfo.get(0).split(",");
      String content = String.format(cardNumberTip, cardNumberLengths[0]);
      for (int i = 1; i < cardNumberLengths.length; i++) {
        content = content + "或" + cardNumberLengths[i] + "位";
      }
      if (groupExtended) {
        cardNumberInput.setHint(String.format(gameNumberHint, content));
      } else {
        cardNumberInput.setHint(String.format(cardNumberHint, content));
      }

    } else {
      // With a single value, the tip is formatted with that value and the array holds just that
      // one element.
      if (groupExtended) {
        cardNumberInput.setHint(String.format(gameNumberHint, String.format(cardNumberTip, cardInfo.get(0))));
      } else {
        cardNumberInput.setHint(String.format(cardNumberHint, String.format(cardNumberTip, cardInfo.get(0))));
      }
      // 默認一個元素
      cardNumberLengths = new String[] { cardInfo.get(0) };
    }
    // Passwords are parsed the same way from element 1; one hint format serves both card kinds.
    int indexPin = cardInfo.get(1).indexOf(",");
    if (indexPin != -1) {
      cardPasswordLengths = cardInfo.get(1).split(",");
      String content = String.format(cardPasswordTip, cardPasswordLengths[0]);
      for (int i = 1; i < cardPasswordLengths.length; i++) {
        content = content + "或" + cardPasswordLengths[i] + "位";
      }
      cardPasswordInput.setHint(String.format(cardPasswordHint, content));
    } else {
      cardPasswordInput.setHint(String.format(cardPasswordHint, String.format(cardPasswordTip, cardInfo.get(1))));
      cardPasswordLengths = new String[] { cardInfo.get(1) };
    }

    // 中國移動充值卡
    if (cmcc) {
      // For the mobile card fixed hint strings replace the computed hints, while the length arrays
      // keep their parsed values for validation.
      String mobileCardNumber = activity.getString(ResourceUtil.getStringId(activity, "dk_tip_mobile_card_number_hint"));
      String mobileCardPassword = activity.getString(ResourceUtil.getStringId(activity, "dk_tip_mobile_card_password_hint"));
      cardNumberInput.setHint(mobileCardNumber);
      cardPasswordInput.setHint(mobileCardPassword);
    }
  }

  /**
   * Returns true only when both lengths pass. On each failure it focuses the bad field, gives it
   * the error background and shows a toast, often using the field's hint as the message.
   */
  private boolean validateCardInput(final boolean isGameCard,
      final String selectedCardType, final EditText cardNumberInput,
      final EditText cardPasswordInput, String[] cardNumberLengths,
      String[] cardPasswordLengths) {

    boolean showCardNumberTip = false;
    boolean showCardPasswordTip = false;
    boolean validateLengthSuccess = false;
    boolean isMobileCard = false;

    final String cardNumber = cardNumberInput.getText().toString().trim();
    final String cardPassword = cardPasswordInput.getText().toString().trim();
    final String cardNumberTipHint = cardNumberInput.getHint().toString();
    final String cardPasswordTipHint = cardPasswordInput.getHint().toString();

    // isGameCard 为 true 时是游戏点卡，false 时是充值卡
    if (!isGameCard && selectedCardType.equals("移动")) {
      // Mobile rules apply only to a recharge card named "移动"; game cards never take them.
      isMobileCard = true;
    }
    // 輸入筐不為空
    if ("".equals(cardNumber)) {
      // An empty card number is checked first, then an empty password; either one returns false
      // with that field's hint as the toast.
      cardNumberInput.requestFocus();
      cardNumberInput.setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_editview_pay_wrong"));
      ToastUtil.show(activity, cardNumberInput.getHint().toString());
    } else if ("".equals(cardPassword)) {
      cardPasswordInput.requestFocus();
      cardNumberInput.setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_payment_edittext_selector"));
      cardPasswordInput.setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_editview_pay_wrong"));
      ToastUtil.show(activity, cardPasswordInput.getHint().toString());
    } else {
      // Outside the mobile case, the number and password lengths are matched separately against
      // any listed value. With number lengths ["15","17"], a 16-character number fails.
      if (!isMobileCard) {
        // 卡號是否根據指定位
        for (int i = 0; i < cardNumberLengths.length; i++) {
          if (cardNumber.length() == Integer.valueOf(cardNumberLengths[i])) {
            showCardNumberTip = true;
            break;
          }
        }
        // 密码是否根據指定位
        for (int i = 0; i < cardPasswordLengths.length; i++) {
          if (cardPassword.length() == Integer
              .valueOf(cardPasswordLengths[i])) {
            showCardPasswordTip = true;
            break;
          }
        }
        // 卡號密码長度設置後但不根據指定位的 提示
        if ((showCardNumberTip == false && !"".equals(cardNumberTipHint))) {
          // A mismatch is rejected only when the field's hint is non-empty; with an empty hint the
          // check falls through to the password test or to success.
          cardNumberInput.requestFocus();
          ToastUtil.show(activity, cardNumberTipHint);
      cardNumberInput.setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_editview_pay_wrong"));
      cardPasswordInput.setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_payment_edittext_selector"));
        } else if ((showCardPasswordTip == false && !""
            .equals(cardPasswordTipHint))) {
          cardPasswordInput.requestFocus();
          ToastUtil.show(activity, cardPasswordTipHint);
      cardNumberInput.setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_payment_edittext_selector"));
      cardPasswordInput.setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_editview_pay_wrong"));
        } else {
          validateLengthSuccess = true;
        }
        // 中國移動充值卡
      } else if (isMobileCard) {
        // 找出与卡号位数相符的下标，密码位数与之对应
        int i;
        // For the mobile card the two arrays are paired by index, and i stops at the first entry
        // whose number length matches.
        for (i = 0; i < cardNumberLengths.length; i++) {
          if (cardNumber.length() == Integer.valueOf(cardNumberLengths[i])) {
            showCardNumberTip = true;
            validateLengthSuccess = true;
            break;
          }
        }
        // 進來的count對應是位數正確的密碼
        int count = 0;
        // Example: numbers ["17","17","18"] and passwords ["18","19","18"] with a 17-character
        // number give i=0 and list [0,1]. The tip adds "或19位", and a 19-character password matches
        // list entry 1, so validation passes.
        if (showCardNumberTip == true) {
          // 同一卡号位数可对应多种密码位数
          String tip =  activity.getString(ResourceUtil.getStringId(activity, "dk_tip_mobile_card_password_hint"));
                   tip = tip+String.format(activity.getString(ResourceUtil.getStringId(activity,"dk_tip_card_pass")), cardPasswordLengths[i]);
          ArrayList<Integer> list = new ArrayList<Integer>();
          for (int j = 0; j < cardNumberLengths.length; j++) {
            if (cardNumberLengths[i].equals(cardNumberLengths[j])) {
              list.add(j);
              if (i != j) {
                tip = tip + "或"+cardPasswordLengths[j]+"位";
              }

            }
          }
          // 正确密碼的位數判斷
          for (count = 0; count < list.size(); count++) {
            if (cardPassword.length() == Integer.valueOf(cardPasswordLengths[list.get(count)])) {
              break;
            }
          }
          // 不具備返回false用來提示
          if (count == list.size()) {
            // count reaching list size means no paired password length matched, so validation
            // fails even though the number length was valid.
            cardPasswordInput.requestFocus();
      cardNumberInput.setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_payment_edittext_selector"));
      cardPasswordInput.setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_editview_pay_wrong"));
            ToastUtil.show(activity, tip);
            validateLengthSuccess = false;
          }
        } else {
          // No listed length matched the card number, so a fixed card-number error toast is shown.
          cardNumberInput.requestFocus();
          cardNumberInput.setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_editview_pay_wrong"));
          cardPasswordInput.setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_payment_edittext_selector"));
          ToastUtil.show(activity,activity.getString(ResourceUtil.getStringId(activity,"dk_tip_card_number_error")));
        }
      }
    }

    return validateLengthSuccess;
  }
  

  /**
   * isGameCard is true for game cards; only they show the ratio line and apply the 0.8 factor.
   */
  private void showPayConfirmDialog(boolean isGameCard,
		DKFlowLayout amountLayout,String cardNumber,String cardPassword) {
    // Builds a confirm dialog with the selected amount, the balance and the computed payment or
    // saving line; only its confirm button leads to submitOrder.
    Dialog payConfirmDialog = super.createDialog(null, null, 0.8);
    LinearLayout layout = (LinearLayout) payConfirmDialog.findViewById(ResourceUtil.getViewId(activity, "dk_layout_dialog_content"));
    View  view = ViewInflater.inflate(ResourceUtil.getLayoutId(activity, "dk_payment_layout_dialog_extend"), null);
    layout.removeAllViews();
    layout.addView(view);
    final TextView allAmountView = (TextView) layout.findViewById(ResourceUtil.getViewId(activity, "dk_tv_dialog_all_amount"));
    final TextView goodPriceView = (TextView) layout.findViewById(ResourceUtil.getViewId(activity, "dk_tv_dialog_good_price"));
    final TextView kubiSaveView = (TextView) layout.findViewById(ResourceUtil.getViewId(activity, "dk_tv_dialog_kubi_save"));
    final TextView notPayView = (TextView) layout.findViewById(ResourceUtil.getViewId(activity, "dk_tv_dialog_is_not_pay"));
    final TextView kubiRatioView = (TextView) layout.findViewById(ResourceUtil.getViewId(activity, "dk_tv_dialog_kubi_ratio"));
    final Button backBtn = (Button) payConfirmDialog.findViewById(ResourceUtil.getViewId(activity, "dk_btn_dialog_back"));
    final Button cancelBtn = (Button) payConfirmDialog.findViewById(ResourceUtil.getViewId(activity, "dk_btn_dialog_cancel"));
    if(!isGameCard){
    	kubiRatioView.setVisibility(View.GONE);
    }

    // allAmount comes from the selected amount button's tag. allPay is extraBalance when
    // non-empty, otherwise kubiBalance as text.
    final String allAmount = ((TextView) amountLayout.getChildAt(selectedAmountIndex)).getTag().toString();
    final String allPay;
    if(extraBalance!=null&&!"".equals(extraBalance)){
    	allPay = extraBalance;
    }else{
    	allPay = String.valueOf(kubiBalance);
    }
    // 顔色
    String nextAlertColor ="<Html><font color = \"#ff3300\">";
    String nextAlertStrClose = "</font></Html>";
    String allAmountText = nextAlertColor+allAmount+nextAlertStrClose;
    String goodPriceText = nextAlertColor+allPay+nextAlertStrClose;
    String tipYuanAllPay;
    String tipYuanContent;
    
    allAmountView.setText(Html.fromHtml(String.format(activity.getString(ResourceUtil.getStringId(activity, "dk_tip_pay_dialog_all_amount")), allAmountText)));
          goodPriceView.setText(Html.fromHtml(String.format(activity.getString(ResourceUtil.getStringId(activity, "dk_tip_pay_dialog_good_price")), goodPriceText)));

    // Example: amount 50 with balance 60 takes this branch; a game card shows 50 × 0.8 = 40, a
    // recharge card shows 50.
    if ((Double.valueOf(allPay) > Double.valueOf(allAmount))) {
      if(isGameCard){
        Double pricea = Double.valueOf(allAmount);
        // AmountCalculator does the multiply and then round, and AmountFormatter turns the result
        // into display text.
        Double priceb = AmountCalculator.multiply(pricea.doubleValue(), 0.8);
        priceb = AmountCalculator.round(priceb.doubleValue(), 2, 4);
        tipYuanAllPay = AmountFormatter.getInstance().format(priceb);
        tipYuanAllPay = nextAlertColor+tipYuanAllPay+nextAlertStrClose;
      }else {
        tipYuanAllPay = nextAlertColor+allAmount+nextAlertStrClose;
      }
      kubiSaveView.setText(Html.fromHtml(String.format(activity.getString(ResourceUtil.getStringId(activity, "dk_tip_kubi_not_enougth_dia")), tipYuanAllPay)));
    } else {
      // Example: amount 50 with balance 20 gives pay 30; a game card shows 30 × 0.8 = 24, and a
      // recharge card shows the raw Double 30.0.
      Double pay = AmountCalculator.subtract(Double.valueOf(allAmount), Double.valueOf(allPay));
      if(isGameCard){
        tipYuanContent = AmountFormatter.getInstance().format(AmountCalculator.round(AmountCalculator.multiply(pay.doubleValue(), 0.8), 2, 4));
        tipYuanContent = nextAlertColor+tipYuanContent+nextAlertStrClose;
      }else {
        tipYuanContent = nextAlertColor+pay+nextAlertStrClose;
      }
            
      kubiSaveView.setText(Html.fromHtml(String.format(activity.getString(ResourceUtil.getStringId(activity, "dk_tip_pay_dialog_kubi_save")), tipYuanContent)));
    }
    notPayView.setText(ResourceUtil.getStringId(activity, "dk_tip_is_not_pay"));
    if(!ThemeManager.getInstance().isLandscape()){
      // In portrait the amount line is set to 80% of the display width.
      allAmountView.setWidth((int)(activity.getWindowManager().getDefaultDisplay().getWidth() * 0.80D));
    }

    // The shared dialog layout may hide the cancel button, so it is made visible and restyled
    // here.
    if (cancelBtn.getVisibility() == View.GONE) {
      cancelBtn.setVisibility(View.VISIBLE);
    }
    cancelBtn.setBackgroundResource(ResourceUtil.getDrawableId(activity,"dk_payment_btn_retry_selector"));
    cancelBtn.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity,"dk_color_333333")));
    cancelBtn.setText(ResourceUtil.getStringId(activity, "dk_cancel"));
    backBtn.setText(ResourceUtil.getStringId(activity, "dk_confirm"));
    cancelBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
    	payConfirmDialog.dismiss();
      }
    });
    // Confirm dismisses the dialog first and then submits; cancel only dismisses.
    backBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
    	payConfirmDialog.dismiss();
        submitOrder(amountLayout, cardNumber, cardPassword);
      }
    });

    payConfirmDialog.show();
  }

  
  private void submitOrder(final DKFlowLayout amountLayout ,final String cardNumber, final String cardPassword) {
    // 繼續交易未完成 提示
    if (isPayLocked()) {
      // 交易還沒完成
      String dialogTitle ="";
      // A lock shows a dialog instead of sending; its title depends on hasBalance.
      if (hasBalance) {
        dialogTitle = activity.getString(ResourceUtil.getStringId(activity,"dk_tip_payment_fail"));
      } else {
        dialogTitle = activity.getString(ResourceUtil.getStringId(activity,"dk_dialog_string_next_title"));
      }
      String dialogTip = activity.getString(ResourceUtil.getStringId(activity,"dk_tip_lock_pay_info"));
      PayDialogHelper.show(true, dialogTitle,dialogTip, null);
    } else {
      String doubleClickTip = activity.getString(ResourceUtil.getStringId(activity,"dk_tip_progress_pay_info"));
      // The progress dialog shown here is hidden in both onError and onSuccess.
      showProgress(doubleClickTip, false);
      // The card type sent is the selected card view's id (its numeric card id), and the price is
      // the selected amount button's tag.
      final String cardType = String.valueOf(((TextView)cardListContainer.getChildAt(selectedCardIndex)).getId());
      final String cardPrice = ((TextView) amountLayout.getChildAt(selectedAmountIndex)).getTag().toString();
      // resolveCardType runs as a side effect before the order is built, updating payType and
      // possibly hasBalance.
      String orderInfo = OrderBuilder.getInstance().buildGameCardOrder(appId, resolveCardType(), kubiBalance, cardType, cardPrice,cardNumber, cardPassword, channel);
      // The returned id is kept in requestId; the request reports back only through the anonymous
      // callback below.
      requestId = HttpClient.getInstance().sendRequest("https://pay.example/gamesdk/gameOrder",32, orderInfo,new HttpCallback() {
        @Override
        public void onError(int id, int progress, int errorCode,String errorMesg) {
          hideProgress();
          String retryColorText ="";
          // 504 shows the timeout tip dialog; 1001 checks the network and offers a retry or
          // settings; 1004 hands over to PaymentFlowManager. Any other code only hides the
          // progress.
          switch (errorCode) {
          case 504:
            retryColorText = activity.getString(ResourceUtil.getStringId(activity, "dk_btn_string_back"));
            String dialogTitle = activity.getString(ResourceUtil.getStringId(activity, "dk_tip_payment_fail"));
            String timeoutMessage = activity.getString(ResourceUtil.getStringId(activity, "dk_tip_payment_network_time_out"));
            String message = String.format(timeoutMessage,retryColorText);
            showTipDialog(dialogTitle, message);
            break;
          case 1001:
            String failTitle = activity.getString(ResourceUtil.getStringId(activity,"dk_tip_payment_fail"));
            String failMessage = "";
            // 檢查網絡是否连接。

            if (!NetworkUtil.isNetworkAvailable()) {
              // 網絡不通提示
              failMessage = activity.getString(ResourceUtil.getStringId(activity,"dk_tip_payment_network_error"));
              // Network-down dialog: the back button becomes a retry and the cancel button opens
              // Wi-Fi settings.
              final Dialog dialog = createDialog(failTitle, failMessage, 0.8);
              LinearLayout titleLayout = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(activity,"dk_layout_dialog_tip_title"));
              final Button backBtn = (Button) dialog.findViewById(ResourceUtil.getViewId(activity,"dk_btn_dialog_back"));
              final Button cancelBtn = (Button) dialog.findViewById(ResourceUtil.getViewId(activity,"dk_btn_dialog_cancel"));
              titleLayout.setVisibility(View.VISIBLE);
              backBtn.setText(activity.getString(ResourceUtil.getStringId(activity, "dk_btn_string_repay")));
              cancelBtn.setText(activity.getString(ResourceUtil.getStringId(activity, "dk_btn_string_check_network")));
              cancelBtn.setBackgroundResource(ResourceUtil.getDrawableId(activity,"dk_payment_btn_retry_selector"));
              cancelBtn.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity,"dk_color_333333")));
              cancelBtn.setVisibility(View.VISIBLE);
              // 再次支付。
              backBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                  dialog.dismiss();
                  // Resubmits with the same card values and amount layout, so the lock check runs
                  // again.
                  submitOrder(amountLayout,cardNumber, cardPassword);

                }
              });
              // 檢查網絡
              cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                  try {
                    // Starts the Wi-Fi settings screen; any exception is only printed, for example
                    // when no activity handles the action.
                    Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                                        activity.startActivity(intent);
                } catch (Exception e) {
                  e.printStackTrace();
                }
                }
              });
              dialog.show();
            } else {
              failMessage = activity.getString(ResourceUtil.getStringId(activity,"dk_tip_payment_other_error"));
              showTipDialog(failTitle, failMessage);
            }
            break;
          case 1004:
            // This is the last case, so no break is needed.
            PaymentFlowManager.getInstance().handleSessionInvalid();
          }
        }

        @Override
        public void onEvent(HttpCallback.LoginEventInfo loginEventInfo,int requestId) {
        }

        @Override
        public void onSuccess(int requestTag, ResponseData response,int requestId) {
          // 充值卡 和遊戲點卡 一樣用同一個文案
          hideProgress();
          // Marks the order submitted and notifies the callback before showing the result.
          paymentSubmitted = true;
          callback.onSubmitted(paymentSubmitted);
          PaymentResponse pr = (PaymentResponse) response;
          String toastTips="";
          toastTips =activity.getString(ResourceUtil.getStringId(activity, "dk_tip_recharge_already_submit"));
          final Dialog dialog = GameCardPaymentView.super.createDialog(null, toastTips,
              0.8);
          // The dialog cannot be dismissed by back or by an outside touch; only its button closes
          // it, which also closes the payment through callback.close(true).
          dialog.setCancelable(false);
          dialog.setCanceledOnTouchOutside(false);
          TextView tipContent = (TextView) dialog
              .findViewById(ResourceUtil.getViewId(activity, "dk_tv_dialog_tip_info"));
          tipContent.setGravity(Gravity.NO_GRAVITY);
          Button backBtn = (Button) dialog
              .findViewById(ResourceUtil.getViewId(activity,
                  "dk_btn_dialog_back"));
          backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
              dialog.dismiss();
              callback.close(true);
            }
          });
          dialog.show();
          // Stores pay_state "1" in PreferenceStore after the success dialog is shown.
          PreferenceStore.getInstance(callback).putString("pay_state", "1");
        }

        @Override
        public void onProgress(long updateBytes, long sumTotal,
            int id) {
        }
      });
    }
  }
  
  /**
   * Shows a titled, non-cancelable dialog whose only button dismisses it and closes the whole
   * payment through callback.close(true).
   */
  private void showTipDialog(String dialogTitle, String message) {
    final Dialog dialog = super.createDialog(dialogTitle, message, 0.8);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    LinearLayout titleLayout = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_layout_dialog_tip_title"));
    final Button backBtn = (Button) dialog.findViewById(ResourceUtil.getViewId(
        activity, "dk_btn_dialog_back"));
    titleLayout.setVisibility(View.VISIBLE);
    backBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        callback.close(true);
      }
    });
    dialog.show();
  }

  /**
   * Examples: kubiBalance "5" sets payType "1" and hasBalance true; "0" sets payType "0" and
   * hasBalance false; empty leaves both unchanged. A non-empty extraBalance then overrides payType
   * with "2" in all three cases.
   */
  private String resolveCardType() {
    if (!"".equals(kubiBalance) && !"0".equals(kubiBalance)) {
      payType = "1";
      hasBalance = true;
    } else if (!"".equals(kubiBalance) && "0".equals(kubiBalance)) {
      payType = "0";
      super.hasBalance = false;
    }
    
    if(extraBalance!=null&&!"".equals(extraBalance)){
      payType = "2";
    }
    
    return payType;
  }
}
