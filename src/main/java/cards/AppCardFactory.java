/*
 * Maps a card item's type number to a card class named by string, and builds that card by
 * reflection, with a placeholder card as the fallback. getCardType supplies the list adapter's
 * view type, and the adapter later passes that same number to createCard, so both must agree. The
 * table is filled once, in the private constructor of the single shared instance, and is not
 * changed afterwards.
 */
package cards;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;

/**
 * The app's card factory: the type of a CardItem picks the card class. Card classes are looked up
 * by name, so a list only needs the cards it really shows. A type with no card (or a card class
 * that is not in this build) gets a plain card that names the missing type.
 */
public class AppCardFactory implements CardFactory<CardItem, AbsCardItemView> {

    private static final String TAG = "AppCardFactory";
    private static final AppCardFactory INSTANCE = new AppCardFactory();

    /**
     * Keyed by type. Several types share one class (50 and 51; 53, 54 and 59; 64 and 67), so the
     * factory builds the same card for each of them.
     */
    private final SparseArray<String> cardClasses = new SparseArray<>();

    private AppCardFactory() {
        cardClasses.put(5, "com.galvivo.card.FlowAdvCardImpl");
        cardClasses.put(11, "com.galvivo.card.MovieItemCardOfPortraitImpl");
        cardClasses.put(12, "com.galvivo.card.MovieItemCardOfHorizonImpl");
        cardClasses.put(21, "com.galvivo.card.ThunderUnkownCardImpl");
        cardClasses.put(24, "com.galvivo.card.WebHistoryCardImpl");
        cardClasses.put(25, "com.galvivo.card.WebFavoriteCardImpl");
        cardClasses.put(29, "com.galvivo.card.CommentDetailReplyCardImpl");
        cardClasses.put(45, "com.galvivo.card.LiveRoomCardImpl");
        cardClasses.put(46, "com.galvivo.card.TaskCardImpl");
        cardClasses.put(47, "com.galvivo.card.TaskTitleCardImpl");
        cardClasses.put(48, "com.galvivo.card.FollowDramaCardImpl");
        cardClasses.put(49, "com.galvivo.card.FunctionEnterItemCardImpl");
        cardClasses.put(50, "com.galvivo.card.AccountAddressCardImpl");
        cardClasses.put(51, "com.galvivo.card.AccountAddressCardImpl");
        cardClasses.put(52, "com.galvivo.card.InviteItemCardImpl");
        cardClasses.put(53, "com.galvivo.card.DownloadTaskCardImpl");
        cardClasses.put(54, "com.galvivo.card.DownloadTaskCardImpl");
        cardClasses.put(55, "com.galvivo.card.DownloadVideoCardImpl");
        cardClasses.put(56, "com.galvivo.card.WithdrawRecordCardImpl");
        cardClasses.put(59, "com.galvivo.card.DownloadTaskCardImpl");
        cardClasses.put(61, "com.galvivo.card.MyCommentReplyCardImpl");
        cardClasses.put(62, "com.galvivo.card.FeedbackReplyCardImpl");
        cardClasses.put(63, "com.galvivo.card.FeedbackItemCardImpl");
        cardClasses.put(64, "com.galvivo.card.RoomChatCardImpl");
        cardClasses.put(65, "com.galvivo.card.RoomIdCardImpl");
        cardClasses.put(66, "com.galvivo.card.RoomIdHeadImpl");
        cardClasses.put(67, "com.galvivo.card.RoomChatCardImpl");
        cardClasses.put(69, "com.galvivo.card.IntegralCenterCardImpl");
        cardClasses.put(70, "com.galvivo.card.IntegralDetailsCardImpl");
        cardClasses.put(800, "com.galvivo.card.MovieItemCardImpl");
        cardClasses.put(801, "com.galvivo.card.FindMovieItemCardImpl");
        cardClasses.put(802, "com.galvivo.card.FeedSpotViewCardImpl");
        cardClasses.put(803, "com.galvivo.card.SearchMovieCardImpl");
    }

    public static AppCardFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public int getCardType(CardItem item) {
        // A null item maps to type 0, which has no entry in the table, so createCard gives it a
        // MissingCard.
        return item == null ? 0 : item.type;
    }

    @Override
    public AbsCardItemView createCard(Context context, int type) {
        // An unmapped type returns null here and goes straight to the fallback.
        String className = cardClasses.get(type);
        if (className != null) {
            try {
                Class<?> cls = Class.forName(className);
                // The card class needs a public constructor that takes only a Context. A missing
                // class or constructor, a constructor that throws, or a class that is not an
                // AbsCardItemView each ends in the catch below.
                return (AbsCardItemView) cls.getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.w(TAG, "card " + type + " (" + className + ") not available: " + e);
            }
        }
        // This line runs both for an unmapped type and for a failed load, so every position still
        // gets a view.
        return new MissingCard(context, type);
    }

    /**
     * Shown for a type that has no card in this build.
     */
    static class MissingCard extends AbsCardItemView {
        private final TextView label;

        MissingCard(Context context, int type) {
            super(context);
            label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            // The base constructor sets dp before this body runs, which gives 8 dp of padding at
            // the top and bottom.
            label.setPadding(0, 8 * dp, 0, 8 * dp);
            label.setText("card " + type);
            addView(label);
        }

        @Override
        protected int getLayoutId() {
            // Zero makes the base class skip inflation, so the card itself is the root and the
            // label is added by hand.
            return 0;
        }

        @Override
        public void bindData(CardItem item) {
            // After binding, the label shows the bound item's type, or "?" for a null item,
            // instead of the type given at creation.
            label.setText("card " + (item == null ? "?" : item.type));
        }
    }
}
