/*
 * Runs a greeting-card editor screen: it finds card drawables that have a matching mask, sizes the
 * card area to fit the screen, and hosts a CardFragment inside it. A toolbar of six text options
 * opens panels for editing text, font and size, text color, outline, and alignment. The chosen
 * style lives in static fields of AppConfig and of this class, and each change is pushed to the
 * static LayoutListener so the card redraws. Style values are read from SharedPreferences at
 * creation and written back on pause. A global layout listener follows the soft keyboard height to
 * place the toolbar and panels. The CmsActivity ad callbacks drive exit, card resizing after the
 * start ad or banner, stickee and native ads, and sharing a capture of the card.
 */
package com.lorreZa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.FormalPartyInvitationCardsGreetingCards.R;
import com.lorreZa.adapters.AlignListAdapter;
import com.lorreZa.adapters.ColorGridAdapter;
import com.lorreZa.adapters.ColorGridAdapter.ColorSelectListener;
import com.lorreZa.adapters.FontListAdapter;
import com.lorreZa.data.FontStore;
import com.lorreZa.model.FontEntry;
import com.lorreZa.model.FontItem;
import com.lorreZa.util.AppConfig;
import com.lorreZa.util.ColorPalette;
import com.lorreZa.util.LoadingView;
import com.lorreZa.util.SettingsStore;
import com.kovacnicaCmsLibrary.CmsActivity;
import com.kovacnicaCmsLibrary.CmsManager;
import com.kovacnicaCmsLibrary.model.NativeAd;
import com.kovacnicaCmsLibrary.util.CmsChecks;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.security.auth.x500.X500Principal;

/**
 * Extends CmsActivity and overrides its ad callbacks (loading finished, ad closed, banner,
 * stickee, native ads) to tie ad events to this screen's layout.
 */
public class MainActivity extends CmsActivity {
    RelativeLayout rootLayout;
    RelativeLayout manipulateLayout;
    RelativeLayout textLayout;
    RecyclerViewPager pager;
    CardFragment fragment;
    ListView fontList;
    ListView alignList;
    FontListAdapter fontAdapter;
    AlignListAdapter alignAdapter;
    RelativeLayout gridContainer;
    GridView colorGrid;
    ColorGridAdapter colorAdapter;
    SeekBar opacitySeekBar;
    SeekBar outlineSeekBar;
    LinearLayout opacitySlider;
    LinearLayout outlineSlider;
    /**
     * Holds the banner view from onBannerLoaded; set to GONE in onBannerFailed so it takes no
     * space.
     */
    RelativeLayout adLayout;
    /**
     * Created at the end of onCreate and dismissed when the CMS reports that loading has finished.
     */
    LoadingView loadingView;

    /**
     * Receives taps on the color grid and sends each one either to the outline color (while
     * opacityMode is true) or to the text color. It returns false when anything throws, which
     * includes listener still being null when refresh is called.
     */
    ColorSelectListener colorListener = new ColorSelectListener() {
        @Override
        public boolean onColorSelected(int color) {
            boolean result = true;
            try {
                if (opacityMode) {
                    AppConfig.outlineColor = color;
                    // Only the RGB part of the picked color is kept, and the alpha comes from
                    // outlineOpacity; for example, picking 0xFF00FF00 with outlineOpacity 128
                    // stores 0x8000FF00.
                    AppConfig.outlineColor = Color.argb(outlineOpacity, Color.red(AppConfig.outlineColor), Color.green(AppConfig.outlineColor), Color.blue(AppConfig.outlineColor));
                    listener.refresh();
                }
                else {
                    AppConfig.textColor = color;
                    // Same alpha replacement for text, using textOpacity; for example, 0xFFFF0000
                    // with textOpacity 255 stays 0xFFFF0000.
                    AppConfig.textColor = Color.argb(textOpacity, Color.red(AppConfig.textColor), Color.green(AppConfig.textColor), Color.blue(AppConfig.textColor));
                    listener.refresh();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                result = false;
            }
            return result;
        }
    };


    ImageView shareButton;
    ImageView option1View;
    ImageView option2View;
    ImageView option3View;
    ImageView option4View;
    ImageView option5View;
    ImageView option6View;
    /**
     * The arrows are static so other classes can reach them without an activity reference;
     * bindViews reassigns them each time it runs.
     */
    public static ImageView leftArrow;
    public static ImageView rightArrow;

    /**
     * Font catalogue loader; initPreferences creates and loads it before the font list is built in
     * setupLists.
     */
    FontStore loader;
    /**
     * The single receiver of redraw, resize and edit events; setListener replaces any earlier one.
     * Most handlers here call it without a null check, so it must be set before the user touches
     * the toolbar, lists or sliders. Only onWindowFocusChanged, onAdClosed and InitImageTask check
     * it for null.
     */
    public static MainActivity.LayoutListener listener;

    public static void setListener(MainActivity.LayoutListener listener) {
        MainActivity.listener = listener;
    }

    /**
     * Calls reach the implementer as follows: onLayoutRefresh when the keyboard height grows or
     * the edit mode settles, refresh after any style change, onCanvasSized with the fitted card
     * size in pixels, and onEditText when text option 1 is tapped.
     */
    public interface LayoutListener {
        public void onLayoutRefresh();

        public void refresh();

        public void onCanvasSized(int width, int height);

        public void onEditText(Context context);
    }

    /**
     * Keyboard heights in pixels, found as the root view height minus the visible display frame
     * height. The previous value lets the layout listener tell a growing keyboard from a shrinking
     * one.
     */
    int previousKeyboardHeight = 0;
    int currentKeyboardHeight = 0;
    RelativeLayout.LayoutParams layoutParams;
    /**
     * True while a style panel (options 2 to 5) is open; it stops the layout listener from hiding
     * the toolbar when the keyboard is down.
     */
    boolean manipulateOpen = false;
    /**
     * Makes the layout listener record initialKeyboardHeight only on its first pass.
     */
    boolean firstLayoutPending = true;
    /**
     * Gates the one-time sizing in onWindowFocusChanged.
     */
    public boolean firstLayout = true;
    /**
     * Value of currentKeyboardHeight on the first global layout; setManipulateVisible subtracts it
     * from AppConfig.keyboardHeight to size the style panel.
     */
    public static int initialKeyboardHeight;
    /**
     * Set true only by text option 4 and false by options 2 and 3. It switches both the color grid
     * and the opacity slider between text settings and outline settings.
     */
    public static boolean opacityMode = false;
    FrameLayout content;
    float manipulateHeight;
    /**
     * Lives only inside layoutCard, which recycles it and clears the reference before returning.
     */
    Bitmap cardBitmap;
    DisplayMetrics displayMetrics;
    RelativeLayout.LayoutParams contentLayoutParams;
    public ProgressBar progressBar;
    public ArrayList<NativeAd> cmsItems;
    /**
     * Blocks a second ShareTask while one is running; it is set in onPreExecute and cleared when
     * the task finishes or is cancelled.
     */
    private boolean sharing;

    /**
     * Alpha values from 0 to 255, saved under OutlineOpacityKey and OpacityKey.
     */
    public static int outlineOpacity = 0xFF;
    public static int textOpacity = 0xFF;
    /**
     * Written by the layout listener: true while the toolbar is shown above the keyboard.
     */
    public static boolean toolbarVisible = false;

    /**
     * Subject name of the certificate in the standard Android debug keystore; isSignedByDebugCert
     * compares each signing certificate against it.
     */
    private final static X500Principal debugCertPrincipal = new X500Principal("CN=Android Debug,O=Android,C=US");

    /**
     * Set by layoutCard and computeScale. After layoutCard, viewWidth and viewHeight hold the
     * fitted card size, not the root size.
     */
    public static float canvasHeight;
    public static float canvasWidth;
    public static double screenDiagonalInches;
    public static double imageScale;
    public static int viewWidth;
    public static int viewHeight;
    public static float density;


    /**
     * Stays 100 until computeScale sets it to widthPixels / 10 - 10; for example, 1080 px gives
     * 98.
     */
    public static int sideMargin = 100;
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // The warning toast appears only when the start interstitial id is the string "0" and the
        // build is not a release build.
        if (getString(R.string.fbStartInterEmbed).equalsIgnoreCase("0") &&
                !CmsChecks.isReleaseBuild(this)) {
            String warningText = "<big><b>CMS START INTERSTITIAL WARNING!</b></big><br /><br /> Niste uneli broj za fbStartInterEmbed koji se nalazi u strings.xml ili dontranslate.xml !!!";
            Toast.makeText(this, Html.fromHtml(warningText), Toast.LENGTH_LONG).show();
        }
        // The first and last flags are true only when the string resource equals "YES", ignoring
        // case.
        CmsManager.init(getString(R.string.CMSfromServer).equalsIgnoreCase("YES"),
                getString(R.string.fbStartInterEmbed),
                getString(R.string.appLovinStartInterEmbed),
                getString(R.string.crossPromotion).equalsIgnoreCase("YES"));

        initPreferences();
        hideStatusBar();
        loadCards("card");

        fragment = new CardFragment();
        getFragmentManager().beginTransaction().add(R.id.content, fragment, "FragmentPager").commit();
        bindViews();

        sharing = false;

        // getIdentifier returns 0 when no drawable has that name.
        loadingView = new LoadingView(findViewById(R.id.loadingContainerR),
                getResources().getIdentifier("android_v", "drawable", getPackageName()));
    }

    @Override
    public void onLoadingFinished() {
        // Guarded because loadingView is assigned only at the very end of onCreate.
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }

    /**
     * Each of the five keys is written with its default only when it is absent and then read back
     * into static state. Because apply() updates the in-memory preferences at once, each read
     * right after putPreference sees the new default.
     */
    public void initPreferences() {
        loader = new FontStore(getApplicationContext());

        try {
            // A failed font load is printed and startup goes on; setupLists then builds the font
            // list from whatever AppConfig holds.
            loader.load();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        AppConfig.preferences = getSharedPreferences("MyPrefs", Context.MODE_APPEND);
        SettingsStore.getInstance().init(getApplicationContext(), AppConfig.preferences);
        if (!AppConfig.preferences.contains("ColorKey")) {
            // defaultTextColor must be six hex digits (RRGGBB): "#FF" plus six digits is a valid
            // #AARRGGBB string, while eight digits give ten and parseColor throws
            // IllegalArgumentException.
            putPreference("ColorKey", Color.parseColor("#FF" + AppConfig.defaultTextColor), 1);
        }
        AppConfig.textColor = AppConfig.preferences.getInt("ColorKey", 1);

        if (!AppConfig.preferences.contains("OpacityKey")) {
            putPreference("OpacityKey", 255, 1);
        }

        textOpacity = AppConfig.preferences.getInt("OpacityKey", 0);

        if (!AppConfig.preferences.contains("OutlineColorKey")) {
            // The outline default is parsed as a plain base-16 int, for example "FFFFFF" gives
            // 16777215. An eight-digit value above 7FFFFFFF would throw NumberFormatException.
            putPreference("OutlineColorKey", Integer.parseInt(AppConfig.defaultOutlineColor, 16), 1);
        }
        AppConfig.outlineColor = AppConfig.preferences.getInt("OutlineColorKey", 0);

        if (!AppConfig.preferences.contains("OutlineOpacityKey")) {
            putPreference("OutlineOpacityKey", 255, 1);
        }
        outlineOpacity =AppConfig.preferences.getInt("OutlineOpacityKey", 0);

        if (!AppConfig.preferences.contains("OutlineWidthKey")) {
            // The literal must be 1f so it boxes to Float and matches the cast in case 2; a boxed
            // Integer there would throw ClassCastException.
            putPreference("OutlineWidthKey", 1f, 2);
        }
        AppConfig.outlineWidth = AppConfig.preferences.getFloat("OutlineWidthKey", 1);
    }

    /**
     * Writes the current style values with the same keys and types that initPreferences reads;
     * called from onPause.
     */
    public void savePreferences() {
        putPreference("ColorKey", AppConfig.textColor, 1);
        putPreference("OpacityKey", textOpacity, 1);
        putPreference("OutlineColorKey", AppConfig.outlineColor, 1);
        putPreference("OutlineOpacityKey", outlineOpacity, 1);
        putPreference("OutlineWidthKey", AppConfig.outlineWidth, 2);

    }

    // preferenceType: 0 = String, 1 = Integer, 2 = Float
    public void putPreference(String key, Object object, int preferenceType) {

        SharedPreferences.Editor editor = AppConfig.preferences.edit();

        switch (preferenceType) {
            case 0:
                editor.putString(key, (String)object);
                break;
            case 1:
                editor.putInt(key, (Integer)object);
                break;
            case 2:
                editor.putFloat(key, (Float)object);
                break;

        }

        // apply() writes to disk in the background and does not report failure.
        editor.apply();
    }

    public void hideStatusBar() {
        // SYSTEM_UI_FLAG_LOW_PROFILE exists only from API 14, which is the first level above
        // HONEYCOMB_MR2.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    @Override
    public void onPause() {
        // Values are saved before the superclass pause, each time the activity leaves the
        // foreground.
        savePreferences();
        super.onPause();
    }


    /**
     * Looks up the screen's views and attaches one shared clickListener to the arrows, the share
     * button and the six text options. setupLayoutListener and setupLists run last because they
     * use rootLayout, manipulateLayout, content and textLayout assigned here.
     */
    public void bindViews() {
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        adLayout = findViewById(R.id.adView);
        content = findViewById(R.id.content);
        leftArrow = findViewById(R.id.left);
        leftArrow.setOnClickListener(clickListener);
        rightArrow = findViewById(R.id.right);
        rightArrow.setOnClickListener(clickListener);
        shareButton = findViewById(R.id.share);
        shareButton.setOnClickListener(clickListener);
        rootLayout = findViewById(R.id.root);
        pager = findViewById(R.id.list);
        manipulateLayout = findViewById(R.id.textManipulateLayout);
        option1View = findViewById(R.id.textOption1);
        option1View.setOnClickListener(clickListener);
        option2View = findViewById(R.id.textOption2);
        option2View.setOnClickListener(clickListener);
        option3View = findViewById(R.id.textOption3);
        option3View.setOnClickListener(clickListener);
        option4View = findViewById(R.id.textOption4);
        option4View.setOnClickListener(clickListener);
        option5View = findViewById(R.id.textOption5);
        option5View.setOnClickListener(clickListener);
        option6View = findViewById(R.id.textOption6);
        option6View.setOnClickListener(clickListener);
        textLayout = findViewById(R.id.textLayout);
        setupLayoutListener();
        setupLists();

        // Setting a click listener also makes textLayout clickable, so taps on its empty area are
        // handled here and do not reach views behind it.
        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.i("TextLayout", "Kliknuto na njega");
            }
        });
    }

    /**
     * Builds the font list (three built-in styles, then AppConfig's fonts), the alignment list,
     * the color grid, and the two sliders. The sliders start from values initPreferences loaded.
     */
    public void setupLists() {
        opacitySlider = findViewById(R.id.opacitySlider);
        outlineSlider = findViewById(R.id.outlineSlider);
        fontList = findViewById(R.id.fontListView);
        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked row is marked selected; every other row among the list's current
                // child views gets a transparent background and the item text color.
                view.setSelected(true);
                TextView fontTextView = view.findViewById(R.id.fontTextView);
                view.setBackgroundColor(Color.parseColor("#" + AppConfig.selectedItemColor));
                for (int j=0, k=adapterView.getChildCount(); j<k; j++) {
                    if (j != i) {
                        View currentView = adapterView.getChildAt(j);
                        currentView.setBackgroundColor(Color.TRANSPARENT);
                        ((TextView)currentView.findViewById(R.id.fontTextView)).setTextColor(Color.parseColor("#" + AppConfig.itemTextColor));
                    }
                }

                // Stores the list position, so 0 to 2 are the built-in styles and 3 upward follow
                // AppConfig's fonts in order.
                AppConfig.selectedFont = i;

                // The row's tag holds either a font file name or one of normal, bold or italic.
                // Concatenating with "" turns a null tag into the text "null", which takes the
                // asset branch and ends in the normal fallback.
                String fontFile = fontTextView.getTag() + "";
                Typeface typeface = null;
                if (fontFile != null) {
                    if (fontFile.equals("normal")) {
                        typeface = Typeface.create((Typeface) null, Typeface.NORMAL);
                    }

                    else if (fontFile.equals("bold")) {
                        typeface = Typeface.create((Typeface) null, Typeface.BOLD);
                    }

                    else if (fontFile.equals("italic")) {
                        typeface = Typeface.create((Typeface) null, Typeface.ITALIC);
                    }

                    else {
                        try {
                            // Loads from assets/fonts/<name>; a missing or unreadable file throws
                            // and the default normal typeface is used.
                            typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontFile);
                        }
                        catch (Exception ex) {
                            typeface = Typeface.create((Typeface) null, Typeface.NORMAL);
                        }
                    }
                }
                AppConfig.typeface = typeface;
                listener.refresh();

                AppConfig.fontName = fontFile;
                // Both notifications make the list redraw its rows with the new selection.
                fontAdapter.notifyDataSetChanged();
                fontAdapter.notifyDataSetInvalidated();
            }
        });

        try {
            // Built-in styles take slots 0 to 2, so with 5 fonts the array has 8 slots and the
            // fonts fill 3 to 7. Each font item gets its own index as id, while the built-ins get
            // -1.
            int offset = 3;
            FontItem[] fontItems = new FontItem[AppConfig.getInstance().fonts.size() + offset];
            fontItems[0] = new FontItem(-1, "normal", "normal", getApplicationContext());
            fontItems[1] = new FontItem(-1, "bold", "bold", getApplicationContext());
            fontItems[2] = new FontItem(-1, "italic", "italic", getApplicationContext());
            int counter = offset;
            for (FontEntry fontEntry : AppConfig.getInstance().fonts) {
                fontItems[counter] = new FontItem(counter, fontEntry.getFileName(), fontEntry.getTitle(), getApplicationContext());
                counter ++;
            }
            fontAdapter = new FontListAdapter(this, R.layout.item_font, fontItems);
            fontList.setAdapter(fontAdapter);
        }
        catch (Exception ex) {
            // On failure fontList is left without an adapter and fontAdapter stays null.
            ex.printStackTrace();
        }

        alignList = findViewById(R.id.alignListView);
        alignList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 aligns to the end, 1 centers and 2 aligns to the start; any other
                // position keeps the previous gravity.
                switch (i) {
                    case 0:
                        AppConfig.textGravity = Gravity.END;
                        break;
                    case 1:
                        AppConfig.textGravity = Gravity.CENTER;
                        break;
                    case 2:
                        AppConfig.textGravity = Gravity.START;
                        break;
                }

                listener.refresh();
                alignAdapter.notifyDataSetChanged();
                alignAdapter.notifyDataSetInvalidated();

            }
        });

        try {
            // Three rows give the alignment adapter a count of three, matching the three gravity
            // cases above.
            FontItem[] fontItems = new FontItem[3];
            fontItems[0] = new FontItem(-1, "normal", "normal", getApplicationContext());
            fontItems[1] = new FontItem(-1, "bold", "bold", getApplicationContext());
            fontItems[2] = new FontItem(-1, "italic", "italic", getApplicationContext());
            alignAdapter = new AlignListAdapter(this, R.layout.item_align, fontItems);
            alignList.setAdapter(alignAdapter);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        gridContainer = findViewById(R.id.gridContainer);
        colorGrid = findViewById(R.id.gridTextColor);
        ColorPalette palette = new ColorPalette();
        colorAdapter = new ColorGridAdapter(this, palette.getColors(), colorListener);
        colorGrid.setAdapter(colorAdapter);

        opacitySeekBar = findViewById(R.id.opacitySeekBar);
        // The slider starts as 0 to 255 showing textOpacity; options 2 and 4 later reset its max
        // and progress for their own use.
        opacitySeekBar.setMax(255);
        opacitySeekBar.setProgress(textOpacity);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (opacityMode) {
                    outlineOpacity = i;
                    AppConfig.outlineColor = Color.argb(outlineOpacity, Color.red(AppConfig.outlineColor), Color.green(AppConfig.outlineColor), Color.blue(AppConfig.outlineColor));
                    listener.refresh();
                }
                else {
                    AppConfig.textSize = i;
                    listener.refresh();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        outlineSeekBar = findViewById(R.id.outlineSeekBar);
        // Progress is width in hundredths, so 0 to 1000 maps to 0.0 to 10.0; for example, 250
        // gives 2.5. The starting progress truncates, so a width of 1.239 shows as 123.
        outlineSeekBar.setMax(1000);
        outlineSeekBar.setProgress((int)(AppConfig.outlineWidth*100));
        outlineSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                AppConfig.outlineWidth = i / 100f;
                listener.refresh();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * The callback runs on every layout pass of the tree. It compares the toolbar's bottom edge
     * with the root height to decide whether the toolbar is lifted by the keyboard (more than 200
     * px), and then shows or hides the toolbar and panels.
     */
    public void setupLayoutListener() {
        // Tracks the soft keyboard height from the visible display frame
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                manipulateLayout.getLocationOnScreen(location);
                // Pixels between the toolbar's bottom and the root's bottom. For example, root
                // 1920, toolbar top 1000 and height 120 give 800, which counts as keyboard open.
                int heightDiff = rootLayout.getRootView().getHeight() - (location[1] + manipulateLayout.getMeasuredHeight());

                Rect r = new Rect();
                previousKeyboardHeight = currentKeyboardHeight;
                int rootHeight = rootLayout.getRootView().getHeight();
                rootLayout.getWindowVisibleDisplayFrame(r);
                // For example, a 1920 px root with a visible frame from 0 to 1100 gives 820.
                currentKeyboardHeight = rootHeight - (r.bottom - r.top);

                if (firstLayoutPending) {
                    initialKeyboardHeight = currentKeyboardHeight;
                    firstLayoutPending = false;
                }

                // AppConfig.keyboardHeight only grows and holds the largest height seen; the
                // listener is told each time it grows.
                if (currentKeyboardHeight > AppConfig.keyboardHeight) {
                    AppConfig.keyboardHeight = currentKeyboardHeight;
                    listener.onLayoutRefresh();
                }

                if (heightDiff > 200) {

                    manipulateLayout.setVisibility(View.VISIBLE);
                    toolbarVisible = true;
                    // The edit-mode setup runs once per tap on option 1: only while
                    // editTextPending is set and the keyboard has reached its largest known
                    // height, after which the flag is cleared.
                    if (AppState.editTextPending && currentKeyboardHeight == AppConfig.keyboardHeight) {


                        // Controls are hidden only on a pass where the keyboard grew since the
                        // previous one.
                        if (previousKeyboardHeight < currentKeyboardHeight) {
                            setControlsVisibility(View.INVISIBLE);
                        }
                        listener.onLayoutRefresh();
                        AppState.editTextPending = false;
                        highlightTextOption(option1View);
                        textLayout.setVisibility(View.INVISIBLE);
                        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 0, 0, 0);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        manipulateLayout.setLayoutParams(layoutParams);
                        // Pads content by the toolbar height so the card is not drawn under the
                        // toolbar.
                        content.setPadding(0, 0, 0, manipulateLayout.getHeight());
                        listener.refresh();
                    }

                } else {

                    // While a style panel is open the keyboard is hidden on purpose, so the
                    // toolbar and panel stay.
                    if (!manipulateOpen) {
                        toolbarVisible = false;
                        manipulateLayout.setVisibility(View.INVISIBLE);
                        textLayout.setVisibility(View.INVISIBLE);
                        // Padding and controls come back only on a pass where the keyboard shrank,
                        // so this runs when it closes and not on each later pass.
                        if (previousKeyboardHeight > currentKeyboardHeight) {
                            content.setPadding(0, 0, 0, 0);
                            setControlsVisibility(View.VISIBLE);
                            content.invalidate();
                        }
                    }
                }
            }

        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The first focus arrives after the root has been measured, so its size is usable here.
        // computeScale runs before onCanvasSized so density and sideMargin are ready for the
        // listener.
        if (firstLayout) {
            computeScale();

            viewWidth = rootLayout.getWidth();
            viewHeight = rootLayout.getHeight();

            layoutCard(viewWidth, viewHeight);
            // Uses the fitted card height set by layoutCard; for example, a 1600 px card gives
            // text size 200, minimum 100 and maximum 400.
            AppConfig.textSize = viewHeight / 8;
            AppConfig.minTextSize = viewHeight / 16;
            AppConfig.maxTextSize = viewHeight / 4;
            firstLayout = false;

            manipulateHeight = manipulateLayout.getHeight();

            if (listener != null) {
                listener.onCanvasSized(viewWidth, viewHeight);
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Fits the first card's bitmap into width by height while keeping its aspect ratio, centers
     * content at that size, and stores the result in viewWidth and viewHeight. cardNames must not
     * be empty, or get(0) throws IndexOutOfBoundsException.
     */
    public void layoutCard(int width, int height) {

        String cardId = AppConfig.getInstance().cardNames.get(0);
        cardBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(cardId, "drawable", getPackageName()));

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        canvasHeight = height;
        canvasWidth = width;

        float widthScale = (float)width / cardBitmap.getWidth();
        float heightScale = (float)height / cardBitmap.getHeight();
        // The smaller scale wins; for example, a 1000×1500 bitmap in 1080×1700 gives scales 1.08
        // and 1.133, so 1.08 and a 1080×1620 card.
        imageScale = widthScale < heightScale ? widthScale : heightScale;
        content = findViewById(R.id.content);
        contentLayoutParams = new RelativeLayout.LayoutParams((int)(cardBitmap.getWidth() * imageScale),
                (int) (cardBitmap.getHeight() * imageScale));
        contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.setLayoutParams(contentLayoutParams);
        viewWidth = contentLayoutParams.width;
        viewHeight = contentLayoutParams.height;
        // Pixel diagonal divided by densityDpi gives the screen diagonal in inches, the same
        // formula computeScale uses.
        screenDiagonalInches = Math.sqrt((displayMetrics.widthPixels) * (displayMetrics.widthPixels) + (displayMetrics.heightPixels) * (displayMetrics.heightPixels)) / displayMetrics.densityDpi;

        cardBitmap.recycle();
        cardBitmap = null;
    }

    /**
     * Showing the controls first sleeps 200 ms on the calling thread, clears content padding and
     * asks the CMS for the cms_done ad. Hiding them changes only the arrows and share button.
     */
    public void setControlsVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            content.setPadding(0, 0, 0, 0);
            CmsManager.showAd(this, getString(R.string.cms_done));
        }
        leftArrow.setVisibility(visibility);
        rightArrow.setVisibility(visibility);
        shareButton.setVisibility(visibility);
    }

    /**
     * Renders v through its drawing cache and returns a bitmap made from that cache, or null when
     * no cache could be built. It turns caching on, caches against a transparent background, and
     * then puts back the view's previous settings.
     */
    private Bitmap createViewBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(Color.TRANSPARENT);

        // A nonzero previous background color means any existing cache was drawn over that color,
        // so it is dropped to force a rebuild on transparent.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    /**
     * Set when the exit ad is requested; onAdClosed finishes the activity when that ad closes.
     */
    boolean exitPending = false;
    /**
     * A first back press only closes the toolbar and panels. After that it requests the exit ad:
     * if none can be shown the activity finishes at once. If an ad is already showing, back
     * finishes only when exit was already requested.
     */
    @Override
    public void onBackPressed() {
        if (manipulateLayout.getVisibility() == View.VISIBLE) {
            setManipulateVisible(false);
            hideKeyboard();
            highlightTextOption(option1View);
            manipulateLayout.setVisibility(View.INVISIBLE);
            manipulateLayout.setPadding(0, 0, 0, 0);
            setControlsVisibility(View.VISIBLE);
        }

        else {
            if (CmsManager.isAdShowing()) {
                if (exitPending) {
                    finish();
                }
            }
            else {
                exitPending = true;
                if (!CmsManager.showAd(this, getString(R.string.cms_app_exit))) {
                    finish();
                }
            }
        }
    }

    /**
     * Does nothing; the dialog's OK button is dismissed by AlertDialog itself.
     */
    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

        }
    };

    /**
     * One handler for every toolbar view, chosen by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left:
                    // Arrows change the card only while the toolbar is hidden.
                    // AppConfig.currentCard is changed before the pager scrolls to it.
                    if (manipulateLayout.getVisibility() != View.VISIBLE) {
                        RecyclerViewPager pager = findViewById(R.id.list);
                        --AppConfig.currentCard;
                        pager.scrollToPosition(AppConfig.currentCard);
                    }
                    break;
                case R.id.right:

                    if (manipulateLayout.getVisibility() != View.VISIBLE) {
                        RecyclerViewPager pager = findViewById(R.id.list);
                        ++AppConfig.currentCard;
                        pager.scrollToPosition(AppConfig.currentCard);
                    }

                    break;
                // Closes the panels, shows the controls again and starts ShareTask unless one is
                // running. The capture itself happens in ShareTask after its one-second wait.
                case R.id.share:
                    setManipulateVisible(false);
                    hideKeyboard();
                    highlightTextOption(option1View);
                    manipulateLayout.setVisibility(View.INVISIBLE);
                    manipulateLayout.setPadding(0, 0, 0, 0);
                    manipulateLayout.requestLayout();

                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.VISIBLE);
                    content.requestLayout();
                    if (!sharing) {
                        new ShareTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
                    }
                    break;
                case R.id.textOption1:
                    // editTextPending is picked up by the global layout listener once the keyboard
                    // reaches full height.
                    AppState.editTextPending = true;
                    highlightTextOption(option1View);
                    setManipulateVisible(false);
                    listener.onEditText(MainActivity.this);
                    setControlsVisibility(View.INVISIBLE);

                    break;
                case R.id.textOption2:
                    // Text option 2 shows the font list with the opacity slider reused for text
                    // size.
                    ImageView opacityView = findViewById(R.id.iconOpacityView);
                    opacityView.setImageResource(getResources().getIdentifier("icon_text_outline_size", "drawable", getPackageName()));
                    fontList.setPadding(0, 0, 0, manipulateLayout.getHeight());
                    // Reuses the opacity slider for text size, so its progress and max come from
                    // the text size values. The max is set first, and the size kept, so that
                    // neither clamps the text size.
                    opacityMode = false;
                    int currentTextSize = AppConfig.textSize;
                    opacitySeekBar.setMax(AppConfig.maxTextSize);
                    opacitySeekBar.setProgress(currentTextSize);
                    highlightTextOption(option2View);
                    setManipulateVisible(true);
                    hideKeyboard();

                    fontList.setVisibility(View.VISIBLE);
                    alignList.setVisibility(View.GONE);
                    gridContainer.setVisibility(View.GONE);
                    outlineSlider.setVisibility(View.GONE);
                    opacitySlider.setVisibility(View.VISIBLE);

                    fontAdapter.notifyDataSetChanged();
                    fontAdapter.notifyDataSetInvalidated();
                    setControlsVisibility(View.INVISIBLE);
                    break;
                case R.id.textOption3:
                    // Text option 3 shows only the color grid, which colors the text because
                    // opacityMode is false.
                    opacityMode = false;
                    highlightTextOption(option3View);
                    setManipulateVisible(true);
                    hideKeyboard();
                    gridContainer.setVisibility(View.VISIBLE);

                    fontList.setVisibility(View.GONE);
                    alignList.setVisibility(View.GONE);
                    outlineSlider.setVisibility(View.GONE);
                    opacitySlider.setVisibility(View.GONE);
                    textLayout.requestLayout();
                    ColorPalette palette = new ColorPalette();
                    // The grid adapter is rebuilt with a fresh palette each time this option
                    // opens.
                    colorAdapter = new ColorGridAdapter(MainActivity.this, palette.getColors(), colorListener);
                    colorGrid.setAdapter(colorAdapter);
                    setControlsVisibility(View.INVISIBLE);
                    break;
                case R.id.textOption4:
                    ImageView opacityView4 = findViewById(R.id.iconOpacityView);
                    opacityView4.setImageResource(getResources().getIdentifier("icon_opacity", "drawable", getPackageName()));
                    // Text option 4 puts the grid and opacity slider in outline mode and shows the
                    // outline width slider.
                    opacityMode = true;
                    highlightTextOption(option4View);
                    setManipulateVisible(true);
                    hideKeyboard();
                    outlineSlider.setVisibility(View.VISIBLE);
                    gridContainer.setVisibility(View.VISIBLE);
                    opacitySlider.setVisibility(View.VISIBLE);
                    fontList.setVisibility(View.GONE);
                    alignList.setVisibility(View.GONE);
                    outlineSeekBar.setVisibility(View.VISIBLE);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                    ColorPalette palette2 = new ColorPalette();
                    colorAdapter = new ColorGridAdapter(MainActivity.this, palette2.getColors(), colorListener);
                    colorGrid.setAdapter(colorAdapter);
                    int currentOpacity = outlineOpacity;
                    // The max goes back to 255 before progress is set, so a text-size max left by
                    // option 2 does not clamp the opacity.
                    opacitySeekBar.setMax(255);
                    opacitySeekBar.setProgress(currentOpacity);
                    setControlsVisibility(View.INVISIBLE);
                    break;
                case R.id.textOption5:
                    // Text option 5 shows only the alignment list.
                    highlightTextOption(option5View);
                    setManipulateVisible(true);
                    hideKeyboard();

                    fontList.setVisibility(View.GONE);
                    alignList.setVisibility(View.VISIBLE);
                    gridContainer.setVisibility(View.GONE);
                    outlineSlider.setVisibility(View.GONE);
                    opacitySlider.setVisibility(View.GONE);

                    alignAdapter.notifyDataSetChanged();
                    alignAdapter.notifyDataSetInvalidated();
                    setControlsVisibility(View.INVISIBLE);
                    break;
                case R.id.textOption6:
                    // Text option 6 closes everything, with the same steps as a first back press.
                    setManipulateVisible(false);
                    hideKeyboard();
                    highlightTextOption(option1View);
                    manipulateLayout.setVisibility(View.INVISIBLE);
                    manipulateLayout.setPadding(0, 0, 0, 0);
                    setControlsVisibility(View.VISIBLE);

                    break;

            }
        }
    };

    /**
     * Does nothing when no view has focus.
     */
    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opening sizes the panel to keyboardHeight minus initialKeyboardHeight, lifts the toolbar by
     * that margin and pads content below. For example, 900 - 100 gives an 800 px panel and content
     * padding of 800 plus the toolbar height. Closing sets the panel height to 0 and puts the
     * toolbar back at the bottom. manipulateOpen records the state for the layout listener.
     */
    public void setManipulateVisible(boolean visible) {
            textLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            if (visible) {
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConfig.keyboardHeight - initialKeyboardHeight);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                textLayout.setLayoutParams(layoutParams);
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, AppConfig.keyboardHeight - initialKeyboardHeight);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                manipulateLayout.setLayoutParams(layoutParams);
                content.setPadding(0, 0, 0, AppConfig.keyboardHeight - initialKeyboardHeight + manipulateLayout.getHeight());
            } else {
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                manipulateLayout.setLayoutParams(layoutParams);
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                textLayout.setLayoutParams(layoutParams);
                content.setPadding(0, 0, 0, 0);
                content.requestLayout();
            }

        manipulateOpen = visible;
    }

    /**
     * Collects every drawable whose name starts with cardPrefix and keeps it only if a mask
     * drawable exists for it. Each name must contain "_p": for example, "card_p12" splits into
     * "card" and "12", giving "mask_12". A name without "_p" makes split[1] throw
     * ArrayIndexOutOfBoundsException.
     */
    public void loadCards(String cardPrefix) {
        // Missing masks are only reported for debug builds or installs outside the Play Store
        boolean readable = true;
        // Warnings are off only when the app is not debug-signed and isInstalledFromPlayStore
        // returns true.
        if ((!isSignedByDebugCert(getApplicationContext()) && isInstalledFromPlayStore(getApplicationContext()))) {
            readable = false;
        }
        // Cards are discovered by reflection over the public fields of R.drawable.
        // The field order decides the card order.
        Field[] drawableFields = R.drawable.class.getFields();
        AppConfig.getInstance().cardIds.clear();
        AppConfig.getInstance().cardNames.clear();
        String warningInfo = "";
        for (Field field : drawableFields) {
            if (field.getName().startsWith(cardPrefix)) {
                int id = getResources().getIdentifier(field.getName(), "drawable", getPackageName());
                String cardName = field.getName();
                String[] split = cardName.split("_p");

                String maskName = "mask_" + split[1];
                int maskId = getResources().getIdentifier(maskName, "drawable", getPackageName());
                boolean isMaskAvailable = maskId > 0;
                if (!isMaskAvailable) {
                    // A card without a mask is skipped in every case; only the warning text
                    // depends on readable.
                    if (readable) {
                        warningInfo += "Nedostaje " + maskName + "\n";
                    }
                    continue;
                }
                    AppConfig.getInstance().cardNames.add(field.getName());
                    AppConfig.getInstance().cardIds.add(id);
            }
        }
        // One dialog lists every absent mask, one per line.
        if (!warningInfo.equals("") && readable) {
            new AlertDialog.Builder(this).setMessage(warningInfo).setNeutralButton("OK", dialogListener).show();
        }


    }

    /**
     * Parses each signing certificate and returns true on the first whose subject equals
     * debugCertPrincipal. It returns false when the package lookup fails, a certificate fails to
     * parse, or no certificate matches.
     */
    public boolean isSignedByDebugCert(Context context){

        try {

            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            CertificateFactory cf = null;

            //Get "X.509" certificate factory
            try {

                cf = CertificateFactory.getInstance("X.509");

            } catch (CertificateException e) {

                e.printStackTrace();

            }

            //Iterate all signatures

            for(int i =0; i<pi.signatures.length;i++){

                Signature signature = pi.signatures[i];

                //Decode the cert

                ByteArrayInputStream stream = new ByteArrayInputStream(signature.toByteArray());

                X509Certificate x509cert = (X509Certificate) cf.generateCertificate(stream);

                boolean signedByDebug = false;

                //Check subject principal.

                signedByDebug = x509cert.getSubjectX500Principal().equals(debugCertPrincipal);

                if(signedByDebug){

                    //Stop if we already know this app is signed with debug cert.

                    return signedByDebug;

                }

            }

            return false;

        } catch (PackageManager.NameNotFoundException e) {

            return false;

        } catch (CertificateException e) {

            return false;

        }

    }

    /**
     * Checks mobile first and then Wi-Fi; other network types count as not connected, and any
     * exception gives false.
     */
    public boolean isNetworkConnected() {
        boolean result = false;

        try {
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
                result = true;
            } else {
                NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                result = wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Defaults to true and checks the installer only when isNetworkConnected is true, so an
     * offline device always reports true. Online, a null installer or one not starting with the
     * Play Store package name gives false. An exception while asking gives true.
     */
    public boolean isInstalledFromPlayStore(Context context) {
        boolean result = true;
        if (isNetworkConnected()) {
            try {
                String validator = context.getPackageManager()
                        .getInstallerPackageName(context.getPackageName());

                if ((validator == null) || (!validator.startsWith("com.android.vending"))) {
                    result = false;
                }
            } catch (Exception e) {
                result = true;
            }
        }

        return result;

    }

    /**
     * Sets density and sideMargin from the display metrics. For example, 1200×1920 at 240 dpi is
     * about 9.43 inches, so density 1.5 becomes 3.0.
     */
    public void computeScale() {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        // Diagonal size of screen in inches
        double screenSizeInches = Math.sqrt(
                (dm.widthPixels) * (dm.widthPixels) +
                        (dm.heightPixels) * (dm.heightPixels))
                / dm.densityDpi;

        density = dm.density;

        // Adjust density if screen is large
        if (screenSizeInches > 9) {
            density *= 2;
        } else if (screenSizeInches > 6) {
            density *= 1.5;
        }

        sideMargin = dm.widthPixels / 10 - 10;
    }

    /**
     * Gives the view with a matching id the text_btn_selected drawable and clears the other five
     * to transparent. A view outside the six options clears all of them.
     */
    public void highlightTextOption(ImageView view) {
        if (option1View.getId() == view.getId()) {
            option1View.setBackgroundResource(getResources().getIdentifier("text_btn_selected", "drawable", getPackageName()));
        }
        else {
            option1View.setBackgroundColor(Color.TRANSPARENT);
        }

        if (option2View.getId() == view.getId()) {
            option2View.setBackgroundResource(getResources().getIdentifier("text_btn_selected", "drawable", getPackageName()));
        }
        else {
            option2View.setBackgroundColor(Color.TRANSPARENT);
        }

        if (option3View.getId() == view.getId()) {
            option3View.setBackgroundResource(getResources().getIdentifier("text_btn_selected", "drawable", getPackageName()));
        }
        else {
            option3View.setBackgroundColor(Color.TRANSPARENT);
        }

        if (option4View.getId() == view.getId()) {
            option4View.setBackgroundResource(getResources().getIdentifier("text_btn_selected", "drawable", getPackageName()));
        }
        else {
            option4View.setBackgroundColor(Color.TRANSPARENT);
        }

        if (option5View.getId() == view.getId()) {
            option5View.setBackgroundResource(getResources().getIdentifier("text_btn_selected", "drawable", getPackageName()));
        }
        else {
            option5View.setBackgroundColor(Color.TRANSPARENT);
        }

        if (option6View.getId() == view.getId()) {
            option6View.setBackgroundResource(getResources().getIdentifier("text_btn_selected", "drawable", getPackageName()));
        }
        else {
            option6View.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Set true by InitImageTask; until then, closing the start ad resizes the card.
     */
    boolean startAdShown = false;
    @Override
    public void onAdClosed(String tag) {
        // The exit flag makes sure only an exit ad requested from onBackPressed finishes the
        // activity.
        if (tag.equalsIgnoreCase(getString(R.string.cms_app_exit)) && exitPending) {
            finish();
        }
        if (tag.equalsIgnoreCase(getString(R.string.cms_app_start)) && !startAdShown
                ) {
            // Refits the card to the root's current height, keeping the earlier fitted width as
            // the width bound.
            layoutCard(viewWidth, rootLayout.getHeight());
            if (listener != null) {
                listener.onCanvasSized(viewWidth, viewHeight);
            }

        }

    }

    /**
     * Lets the banner's layout-change hook act only once, even though each onBannerLoaded call
     * adds another hook.
     */
    boolean bannerPending = true;
    @Override
    public void onBannerLoaded(String s) {
        // Replaces adLayout's contents with the new banner. The first layout change afterwards
        // closes the panels and starts InitImageTask, which refits the card to the height left
        // after the banner.
        ViewGroup bannerView = CmsManager.getBannerView(this, getString(R.string.cms_banner));
        if (bannerView != null) {

            adLayout.removeAllViews();
            adLayout.addView(bannerView);
            adLayout.requestFocus();
            adLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {

                    if(bannerPending) {
                        setManipulateVisible(false);
                        hideKeyboard();
                        highlightTextOption(option1View);
                        manipulateLayout.setVisibility(View.INVISIBLE);
                        manipulateLayout.setPadding(0, 0, 0, 0);
                        rootLayout.requestLayout();
                        bannerPending = false;
                        new InitImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
                    }
                }
            });
        }
        super.onBannerLoaded(s);
    }

    @Override
    public void onBannerFailed(String s) {
        // GONE removes the ad area from layout so the card can use the space.
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStickeeLoaded(String s) {
        // Passes the stickee resource name to the superclass rather than the received s.
        super.onStickeeLoaded(getString(R.string.cms_stickeez));
        try {
            // Any exception from showStickee is swallowed.
            CmsManager.showStickee(this, getString(R.string.cms_stickeez));
        }
        catch (Exception ex) {

        }
    }

    @Override
    public void onStickeeViewLoaded(String s) {
        super.onStickeeViewLoaded(s);


        RelativeLayout stickeeContainer = findViewById(R.id.stickyR);
        // The layout may lack the stickee container, so its absence is checked.
        if (stickeeContainer != null ) {
            ViewGroup stickeeView = CmsManager.getStickeeView(this, getString(R.string.cms_stickeez));
            if (stickeeView != null) {
                stickeeContainer.removeAllViews();
                stickeeContainer.addView(stickeeView);
            }
        }
    }

    /**
     * Stops ShareTask from opening ShareActivity twice; onResume clears it so the next share opens
     * it again.
     */
    public boolean shareActivityStarted = false;
    @Override
    public void onResume() {
        shareActivityStarted = false;
        super.onResume();
    }

    @Override
    public void onNativeAdsLoaded(String s) {
        // cmsItems is always updated. The fragment and AppConfig get the ads only when the list is
        // non-empty and the setting nativesCards equals "YES" exactly, with matching case.
        cmsItems = CmsManager.getNativeAds(this, s);
        if (cmsItems != null && cmsItems.size() > 0 && AppConfig.getInstance().getSetting("nativesCards") != null &&
                AppConfig.getInstance().getSetting("nativesCards").equals("YES")) {
            AppConfig.getInstance().nativeAds = cmsItems;
            if (fragment != null) {
                fragment.nativeAds = cmsItems;
            }
        }
    }


    /**
     * Sleeps one second off the UI thread, then on the UI thread refits the card to the root
     * height and tells the listener, showing the progress bar meanwhile. The Boolean result is
     * passed along but not used.
     */
    public class InitImageTask extends AsyncTask<Void, Boolean, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            return delay(voids);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onLayoutReady(result);
        }

        protected Boolean delay(Void... voids) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        protected void onLayoutReady(Boolean result) {

            layoutCard(viewWidth, rootLayout.getHeight());
            bannerPending = false;
            if (listener != null) {
                listener.onCanvasSized(viewWidth, viewHeight);
            }
            startAdShown = true;
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onCancelled() {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Waits one second off the UI thread, then opens ShareActivity once and captures content into
     * AppConfig.shareBitmap.
     */
    public class ShareTask extends AsyncTask<Void, Boolean, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            return delay(voids);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onShareReady(result);
        }

        protected Boolean delay(Void... voids) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        protected void onPreExecute() {
            sharing = true;
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        protected void onShareReady(Boolean result) {
            if (!shareActivityStarted) {
                // startActivity returns before the new activity is created, so shareBitmap is
                // assigned in this same UI-thread call before ShareActivity runs its own
                // lifecycle.
                Intent i = new Intent(MainActivity.this, ShareActivity.class);
                startActivity(i);
                shareActivityStarted = true;
            }
            // Can store null when content has no drawing cache to copy.
            AppConfig.shareBitmap = createViewBitmap(MainActivity.this.content);

            // Requests the cms_share ad after the capture, so the ad is not part of the bitmap.
            CmsManager.showAd(MainActivity.this, MainActivity.this.getString(R.string.cms_share));
            progressBar.setVisibility(View.GONE);
            sharing = false;
        }

        @Override
        protected void onCancelled() {
            progressBar.setVisibility(View.GONE);
            sharing = false;
        }
    }
}
