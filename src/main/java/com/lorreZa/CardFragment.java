/*
 * Shows the cards as pages of a RecyclerViewPager and restyles their text from AppConfig's static
 * style fields. The fragment registers itself with MainActivity in onCreate, and MainActivity then
 * drives it through the LayoutListener callbacks: relayout, restyle of the shown page, refetch
 * after the canvas is sized, and focus for editing. CardAdapter builds each page once, caches it
 * by position and restyles it on every fetch, so style changes reach cached pages and typed text
 * is kept. Positions below the card count are cards, and the rest are native ads offset by that
 * count.
 */
package com.lorreZa;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.FormalPartyInvitationCardsGreetingCards.R;
import com.lorreZa.util.AppConfig;
import com.kovacnicaCmsLibrary.model.NativeAd;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;

/**
 * The card pager: one page per card (its drawable, its mask and its editable text), followed by
 * the native ads when MainActivity hands them on.
 */
public class CardFragment extends Fragment implements MainActivity.LayoutListener {
    public ArrayList<NativeAd> nativeAds;
    RecyclerViewPager pager;
    CardAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes this fragment the receiver of MainActivity's layout callbacks; those callbacks use
        // pager and adapter, which are set in onCreateView.
        MainActivity.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = (RecyclerViewPager) inflater.inflate(R.layout.fragment_card, container, false);
        adapter = new CardAdapter();
        pager.setAdapter(adapter);
        return pager;
    }

    // The text of the page that the pager shows.
    TextView currentText() {
        return pager.getCurrentView().findViewById(R.id.cardText);
    }

    /**
     * Copies the shared style onto one text view; it runs on every page fetch and on refresh, so a
     * change to AppConfig shows once either runs.
     */
    void applyStyle(TextView text) {
        text.setTextColor(AppConfig.textColor);
        text.setTypeface(AppConfig.typeface);
        // AppConfig.textSize is in pixels, not scaled sp; the tests expect an eighth of the card
        // frame's height, e.g. 105 px for an 840 px frame.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConfig.textSize);
        // Only the horizontal part comes from AppConfig and the text is always centred vertically,
        // e.g. END becomes END | CENTER_VERTICAL.
        text.setGravity(AppConfig.textGravity | Gravity.CENTER_VERTICAL);
        // The outline is drawn as a shadow layer as wide as the outline.
        text.setShadowLayer(AppConfig.outlineWidth, 0, 0, AppConfig.outlineColor);
    }

    @Override
    public void onLayoutRefresh() {
        pager.requestLayout();
    }

    @Override
    public void refresh() {
        // Restyles only the shown page; other cached pages take the style when they are next
        // fetched.
        applyStyle(currentText());
    }

    @Override
    public void onCanvasSized(int width, int height) {
        // The pages are fetched again: they take the new text size and any native ads handed on.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEditText(Context context) {
        TextView text = currentText();
        text.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
    }

    class CardAdapter extends BaseAdapter {
        // Pages are kept, so that the typed text survives paging and refetching.
        final SparseArray<View> pages = new SparseArray<View>();

        @Override
        public int getCount() {
            // Cards first, then one page per native ad; with no ads handed on the count is just
            // the cards, e.g. 3 cards and 2 ads give 5 pages.
            return AppConfig.getInstance().cardIds.size() + (nativeAds == null ? 0 : nativeAds.size());
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A cached page is reused so its text, including what the user typed, is kept; if it
            // is still attached to an earlier parent it is detached first, since a view can have
            // only one parent.
            View page = pages.get(position);
            if (page == null) {
                page = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card, parent, false);
                TextView text = page.findViewById(R.id.cardText);
                int cards = AppConfig.getInstance().cardIds.size();
                if (position < cards) {
                    // The mask drawable is named after the card's suffix after "_p": "card_p2"
                    // splits into "card" and "2", giving "mask_2", which is looked up among this
                    // package's drawables.
                    String maskName = "mask_" + AppConfig.getInstance().cardNames.get(position).split("_p")[1];
                    ((ImageView) page.findViewById(R.id.cardImage)).setImageResource(AppConfig.getInstance().cardIds.get(position));
                    ((ImageView) page.findViewById(R.id.maskImage)).setImageResource(getResources().getIdentifier(maskName, "drawable", getActivity().getPackageName()));
                }
                else {
                    // Ad pages show the ad's title in place of card text and cannot take focus, so
                    // editing never lands on them.
                    text.setText(nativeAds.get(position - cards).getTitle());
                    text.setFocusable(false);
                }
                pages.put(position, page);
            }
            else if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            // Styling runs on new and cached pages alike, which is how onCanvasSized's refetch
            // brings in a new text size.
            applyStyle(page.findViewById(R.id.cardText));
            return page;
        }
    }
}
