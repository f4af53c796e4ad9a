/*
 * Lists the user's saved cinema cards and picks the default payment card. Cards live in the static
 * cardList and are persisted as four parallel newline-separated strings by saveCardList and
 * loadCardList. The default card is a number and cinema id pair in two preference keys and is
 * handed to seat selection through SelectSeatActivity.cinemaInfo. onCreate reads an optional
 * CinemaHall and loads the cache. Each onResume runs refreshCardsState, which either queries card
 * status for that hall or shows the cached list, and may open the add-card screen. loadState
 * decides whether abortLoading and showOfflineState treat a callback as the status reply.
 */
package com.zenvino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zenvino.LeyingTicketApp;
import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.activity.buy_ticket.Ticket_Pay_New;
import com.zenvino.adapter.CinemaCardAdapter;
import com.zenvino.cinemacard.model.CinemaHall;
import com.zenvino.cinemacard.request.CardBindRequest;
import com.zenvino.common.SessionManager;
import com.zenvino.model.Card;
import com.zenvino.model.CinemaCard;
import com.zenvino.net.ApiRequest;
import com.zenvino.util.ClientInfo;
import com.zenvino.util.Logger;
import com.zenvino.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCardsList extends NetworkActiviy implements View.OnClickListener {

    /**
     * Marks the hall status query as in flight. The cache path sets loadState to -1 so the
     * overridden callbacks skip their list handling.
     */
    private final int LOAD_OWNCARDS = 1;
    private boolean fromHall;
    private String hallId, hallName;
    private int loadState = 0;
    private Button backButton;
    private CinemaCardAdapter cardAdapter;
    private ListView cardListView;
    private Button addCardButton, addCardFooterButton;

    private CinemaHall selectedHall;
    /**
     * Shared by all instances and the static helpers. It is a raw List of CinemaCard objects, cast
     * on every read, kept in the order of the persisted strings.
     */
    public static List cardList = new ArrayList();

    private boolean pendingLogin;// 首次进入且无卡时打开绑卡页面

    private CardBindRequest cardQueryRequest;

    // 将卡列表以换行分隔保存到本地
    public static void saveCardList() {
        // Index i of each of the four strings belongs to the same card. For example, cards A and B
        // give cardNumbers "A\nB", and a single card gets no newline at all. Fields must not
        // contain newlines, or the split in loadCardList misaligns. A null field is stored as the
        // text null by string concatenation.
        String cardNumbers = "", passwords = "", cinemaNames = "", cinemaIds = "";
        int length = cardList.size();
        for (int i = 0; i < length; i++) {
            CinemaCard cinemaCard = (CinemaCard) cardList.get(i);
            cardNumbers += cinemaCard.cardNumber;
            passwords += cinemaCard.password;
            cinemaNames += cinemaCard.cinemaName;
            cinemaIds += cinemaCard.cinemaId;
            if (i != length - 1) {
                cardNumbers += "\n";
                passwords += "\n";
                cinemaNames += "\n";
                cinemaIds += "\n";
            }
        }
        Logger.log("SaveCardList", "cardNumber: " + cardNumbers);
        LeyingTicketApp.getInstance().putString("SHARE_CARDS_NUM", cardNumbers);
        LeyingTicketApp.getInstance().putString("SHARE_CARDS_PW", passwords);
        LeyingTicketApp.getInstance().putString("SHARE_CINEMAS_NAME", cinemaNames);
        LeyingTicketApp.getInstance().putString("SHARE_CINEMA_IDS", cinemaIds);
    }

    public static void loadCardList() {
        // Cleared first so a reload never duplicates entries. A stored numbers string of at most
        // one character leaves the list empty.
        cardList.clear();
        String cardNumber = LeyingTicketApp.getInstance().getString("SHARE_CARDS_NUM", "");
        if (cardNumber.length() <= 1) {
            Logger.log("LoadCardList", "cardNumber.length()<=1");
        } else {
            String passwords = LeyingTicketApp.getInstance().getString("SHARE_CARDS_PW", "");
            String cinemaNames = LeyingTicketApp.getInstance().getString("SHARE_CINEMAS_NAME", "");
            String cinemaIds = LeyingTicketApp.getInstance().getString("SHARE_CINEMA_IDS", "");

            // Limit -1 keeps trailing empty items, so a blank last field still counts. For
            // example, "p1\n" splits into two items, not one. The loop reads the other arrays at
            // the same index i, so each stored string needs at least as many items as the card
            // numbers.
            String[] cardNumberItems = cardNumber.split("\n", -1);
            String[] passwordItems = passwords.split("\n", -1);
            String[] cinemaNameItems = cinemaNames.split("\n", -1);
            String[] cinemaIdItems = cinemaIds.split("\n", -1);

            // The saved default card is identified by the pair of card number and cinema id, and
            // both must match below.
            String cardIdPay = getPrefs().getString("SHARE_CINEMA_CARDNUM_PAY", "");
            String cinemaIdPay = getPrefs().getString("SHARE_CINEMA_ID_DEFAULT_PAY", "");
            for (int i = 0; i < cardNumberItems.length; i++) {
                CinemaCard card = new Card();
                card.cardNumber = cardNumberItems[i];
                card.password = passwordItems[i];
                card.cinemaName = cinemaNameItems[i];
                card.cinemaId = cinemaIdItems[i];
                cardList.add(card);
                Logger.log("LoadCardList", i + " cinemaCardNum: " + card.cardNumber);

                // If no entry matches, cinemaInfo keeps whatever value it already had.
                if (card.cardNumber.equals(cardIdPay) && card.cinemaId.equals(cinemaIdPay)) {
                    SelectSeatActivity.cinemaInfo = card;
                }
            }
        }
    }

    private void refreshCardsState() {
        // Called on each resume. In hall mode with cards, it only sends the status query and
        // leaves showing the list to abortLoading. pendingLogin is cleared at the end, so
        // returning from the add-card screen still without cards does not open it again.
        if (fromHall) {
            if (cardList.size() == 0 && pendingLogin) {
                openBindCardLogin();
            } else if (cardList.size() > 0) {
                // 向服务器查询已保存卡在所选影院的状态
                String info = new String();
                // Builds the query body by concatenation. For example, two cards give
                // {"cinemaId":"c1","cardnum":"n1"},{"cinemaId":"c2","cardnum":"n2"} once the
                // trailing comma is trimmed, with no enclosing brackets.
                for (int i = 0; i < cardList.size(); i++) {
                    info = info + "{\"cinemaId\":\""
                            + ((CinemaCard) cardList.get(i)).cinemaId + "\",\"cardnum\":\""
                            + ((CinemaCard) cardList.get(i)).cardNumber + "\"},";
                }
                if (StringUtils.isNotEmpty(info)) {
                    if (info.endsWith(",")) {
                        info = info.substring(0, info.length() - 1);
                    }
                    Logger.log("", "info:" + info);
                    cardQueryRequest = new CardBindRequest(
                            selectedHall.getHallId(),
                            selectedHall.getHallName(), info);
                    // Set before connecting so the callbacks that report the reply know this query
                    // is the one in flight.
                    loadState = LOAD_OWNCARDS;
                    connectWithRequestId(cardQueryRequest, -1);
                }
            }
        } else {
            loadCardsFromCache();
            if (cardList.size() == 0 && pendingLogin) {
                openBindCardLogin();
            }
        }
        // Runs at once even in hall mode, before statuses arrive; abortLoading calls it again
        // after the reply.
        updateSelectedCard();
        pendingLogin = false;
    }

    private void updateSelectedCard() {
        // The adapter exists only after a list has been bound, so the default-card highlight is
        // skipped before that.
        if (cardAdapter != null) {
            String cardNumber = Ticket_Pay_New.getPrefs().getString(
                    "SHARE_CINEMA_CARDNUM_PAY", "");
            String cinemaId = Ticket_Pay_New.getPrefs().getString(
                    "SHARE_CINEMA_ID_DEFAULT_PAY", "");

            cardAdapter.setDefaultCard(cardNumber, cinemaId);
            cardAdapter.notifyDataSetChanged();
        }
        // With exactly one card, that card is saved as the payment default. It goes to seat
        // selection only when a hall is chosen and the card is marked usable; otherwise cinemaInfo
        // is cleared. With more cards, the saved pair is looked up, and cinemaInfo is left
        // unchanged when nothing matches.
        if (cardList.size() == 1) {
            CinemaCard cinemaCard = (CinemaCard) cardList.get(0);
            if (StringUtils.isNotEmpty(hallId) && cinemaCard.usable) {
                SelectSeatActivity.cinemaInfo = cinemaCard;
            } else {
                SelectSeatActivity.cinemaInfo = null;
            }
            getPrefs().putString("SHARE_CINEMA_CARDNUM_PAY",
                    cinemaCard.cardNumber);
            getPrefs().putString(
                    "SHARE_CINEMA_ID_DEFAULT_PAY",
                    cinemaCard.cinemaId);
        } else if (cardList.size() > 1) {
            String cardNumber = getPrefs().getString("SHARE_CINEMA_CARDNUM_PAY", "");

            String cinemaId = Ticket_Pay_New.getPrefs().getString(
                    "SHARE_CINEMA_ID_DEFAULT_PAY", "");
            for (int i = 0; i < cardList.size(); i++) {
                CinemaCard cinemaCard = (CinemaCard) cardList.get(i);
                if (cinemaCard.cardNumber.equals(cardNumber)
                        && cinemaCard.cinemaId.equals(cinemaId)) {
                    SelectSeatActivity.cinemaInfo = cinemaCard;
                }
            }
        }
    }

    private void findViews() {
        addCardButton = (Button) findViewById(R.id.btnAddCard);
        addCardButton.setOnClickListener(this);
        addCardFooterButton = (Button) findViewById(R.id.btnAddCardFooter);
        addCardFooterButton.setOnClickListener(this);

        cardListView = (ListView) findViewById(R.id.cardListView);
        initViews();
        backButton = (Button) findViewById(R.id.button_back);
        backButton.setOnClickListener(new CardsBackListener(this));
    }

    /**
     * A null name string means nothing was saved: the list is hidden and showOfflineState reports
     * "no card added". Otherwise loadState -1 keeps the overridden abortLoading from treating this
     * as a status reply, while its base part still runs before the cache is reloaded and bound.
     */
    private void loadCardsFromCache() {
        String cinemaNames = ClientInfo
                .getValue("SHARE_CINEMAS_NAME");
        if (cinemaNames == null) {
            loadState = -1;
            cardListView.setVisibility(View.GONE);
            ApiRequest.errorMessage = "没有添加卡";
            showOfflineState();
        } else {
            loadState = -1;
            abortLoading();
            initCardsItem();
            cardListView.setVisibility(View.VISIBLE);
            cardListView.setAdapter(getCardAdapter());
            cardListView
                    .setOnItemClickListener(new CardItemClickListener(this));
        }
    }

    /**
     * Used after the hall status reply. Items open through PayCardItemClickListener, unlike the
     * cache path's CardItemClickListener, and an empty list falls through to showOfflineState.
     */
    private void showCardList() {
        if (cardList.size() > 0) {
            cardListView.setVisibility(View.VISIBLE);
            cardListView.setAdapter(getCardAdapter());
            cardListView
                    .setOnItemClickListener(new PayCardItemClickListener(this));
        } else {
            showOfflineState();
        }
    }

    /**
     * Created once and bound to the static cardList, so reloads of that list show after
     * notifyDataSetChanged. fromHall is fixed when it is created.
     */
    private CinemaCardAdapter getCardAdapter() {
        if (cardAdapter == null) {
            cardAdapter = new CinemaCardAdapter(this, cardList, fromHall);
        }
        return cardAdapter;
    }

    /**
     * Sets the global bindingCard flag and LoginCinemaCard.resultCode to 8 before launching. The
     * same 8 is the request code, and onActivityResult compares the returned result code with 8.
     */
    private void openLoginCinemaCard() {
        SessionManager.bindingCard = true;
        Intent it = new Intent(this, LoginCinemaCard.class);
        if (selectedHall != null) {
            it.putExtra("selectHall", selectedHall);
        }
        LoginCinemaCard.resultCode = 8;

        MyCardsList.this.startActivityForResult(it, LoginCinemaCard.resultCode);
    }

    /**
     * Same launch as openLoginCinemaCard, used for the automatic prompt when a first entry finds
     * no cards.
     */
    private void openBindCardLogin() {
        SessionManager.bindingCard = true;
        Intent it = new Intent(this, LoginCinemaCard.class);
        if (selectedHall != null) {
            it.putExtra("selectHall", selectedHall);
        }
        LoginCinemaCard.resultCode = 8;

        MyCardsList.this.startActivityForResult(it, LoginCinemaCard.resultCode);
    }

    public static void initCardsItem() {
        Logger.log("", "MyCardsList initCardsItem");
        loadCardList();
    }

    /**
     * Passes the card as a Serializable together with its index, so the detail screen can refer to
     * the same slot in cardList. position must be a valid index.
     */
    void openCardInfo(int position) {

        Intent toCardInfoIntent = new Intent();
        toCardInfoIntent.setClass(this, MySingleCardsInfo.class);
        Bundle toCardInfoBuddle = new Bundle();
        toCardInfoBuddle.putSerializable("CARDINFO",
                (CinemaCard) cardList.get(position));
        toCardInfoBuddle.putInt("CARDINFOposition", position);
        toCardInfoIntent.putExtras(toCardInfoBuddle);
        startActivity(toCardInfoIntent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes this screen when the add-card screen returns 8 and there is still no card, so the
        // user is not left on an empty list.
        if (8 == resultCode && cardList.size() == 0) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // In hall mode, a default card marked unusable is dropped so seat selection does not get
        // it. Result 3 is returned every time, and finish closes the screen without calling
        // super.onBackPressed.
        if (StringUtils.isNotEmpty(hallId)
                && SelectSeatActivity.cinemaInfo != null
                && !SelectSeatActivity.cinemaInfo.usable) {
            SelectSeatActivity.cinemaInfo = null;
        }
        Intent it=new Intent();
        setResult(3,it);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnAddCard:
            case R.id.btnAddCardFooter:
                openLoginCinemaCard();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycardslist3);

        findViews();

        // Set on each creation so the automatic add-card prompt can fire only in the first
        // refresh.
        pendingLogin = true;
        fromHall = false;
        if (getIntent() != null) {
            selectedHall = (CinemaHall) getIntent().getSerializableExtra(
                    "selectHall");
            // A CinemaHall extra switches on hall mode. This changes how refreshCardsState gets
            // data and which item click listener the list uses.
            if (selectedHall != null) {
                hallId = selectedHall.getHallId();
                hallName = selectedHall.getHallName();
                fromHall = true;
            }
            // The hall path never reads the cache in refreshCardsState, so this load supplies the
            // cards its status query sends.
            initCardsItem();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after the base resume on every return, including from the add-card and card-detail
        // screens.
        refreshCardsState();
    }

    @Override
    protected void abortLoading() {
        super.abortLoading();
        // Only the hall status reply shows the list and picks the default card again; other calls
        // get just the base handling.
        if (loadState == LOAD_OWNCARDS) {
            showCardList();
            updateSelectedCard();
        }
    }

    @Override
    protected void showOfflineState() {
        super.showOfflineState();
        // A failed status query replaces the shared error text and hides the list; other states
        // get only the base handling.
        if (loadState == LOAD_OWNCARDS) {
            ApiRequest.errorMessage = "获取卡状态失败";
            cardListView.setVisibility(View.GONE);
        }

    }
}
