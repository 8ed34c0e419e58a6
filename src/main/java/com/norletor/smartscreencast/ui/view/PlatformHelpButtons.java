/*
 * Group of six themed radio buttons, created in code, that open help for a client platform or open
 * the tutorial. init creates the buttons in a fixed order, sizes them from styled attributes and
 * wraps focus between the first and last child. It also wires each click. The five platform
 * buttons go through fireEvent, which logs an analytics event and then either calls the registered
 * OnChangeListener or posts a ShowHelpEvent on the app event bus. The tutorial button posts an
 * OpenTutorialEvent instead. RadioGroup's own checked-change listener is disabled in favour of
 * this click path.
 */
package com.norletor.smartscreencast.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.norletor.kappiq.analytics.MixPanelWrapper;
import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.misc.ClientPlatform;
import com.norletor.smartscreencast.misc.Utils;
import com.norletor.smartscreencast.misc.eventbus.RxEventBus;
import com.norletor.smartscreencast.misc.eventbus.ui.OpenTutorialEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.ShowHelpEvent;

public class PlatformHelpButtons extends RadioGroup {
    private static final String TAG = "UI:"+PlatformHelpButtons.class.getSimpleName();

    private RxEventBus eventBus;

    /**
     * Both sizes are in pixels. The one-argument constructor keeps these defaults; the attribute
     * constructor overwrites them before init reads them.
     */
    private float horizontalChildMargin = 0;
    private float childSize = 20;
    /**
     * When set, this receives platform clicks in place of the event bus.
     */
    private OnChangeListener listener;

    public interface OnChangeListener {
        void onChange(ClientPlatform value);
    }

    AppCompatRadioButton apple;
    AppCompatRadioButton androidButton;
    AppCompatRadioButton chromium;
    AppCompatRadioButton windows;
    AppCompatRadioButton appSender;
    AppCompatRadioButton tutorial;

    public PlatformHelpButtons(Context context) {
        super(context);
        init(context);
    }

    public PlatformHelpButtons(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Read before init, because initRadioButton and setHorizontalChildMargin use childSize and
        // horizontalChildMargin.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlatformHelpButtons);

        try{
            horizontalChildMargin = a.getDimension(R.styleable.PlatformHelpButtons_horizontalChildMargin, 0);
            childSize = a.getDimension(R.styleable.PlatformHelpButtons_childSize, 20);
        }finally {
            a.recycle();
        }
        init(context);
    }

    /**
     * Ignores any listener passed in, so no caller can register for RadioGroup check changes;
     * setOnChangeListener is the supported hook.
     */
    @Override
    @Deprecated
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {

    } // use OnChangeListener instead

    private void init(final Context context) {

        eventBus = ScreenShareApp.getEventBus();

        // Each button takes its attributes from its own style, applied as a theme overlay; 0 for
        // defStyleAttr means the theme's default radio-button style is not looked up.
        apple = new AppCompatRadioButton(new ContextThemeWrapper(context, R.style.ApplRadioButton), null, 0);
        initRadioButton(apple);

        androidButton = new AppCompatRadioButton(new ContextThemeWrapper(context, R.style.AndrRadioButton), null, 0);
        initRadioButton(androidButton);

        chromium = new AppCompatRadioButton(new ContextThemeWrapper(context, R.style.ChromRadioButton), null, 0);
        initRadioButton(chromium);

        windows = new AppCompatRadioButton(new ContextThemeWrapper(context, R.style.WinRadioButton), null, 0);
        initRadioButton(windows);

        appSender = new AppCompatRadioButton(new ContextThemeWrapper(context, R.style.SenderAppRadioButton), null, 0);
        initRadioButton(appSender);

        tutorial = new AppCompatRadioButton(new ContextThemeWrapper(context, R.style.TutorialRadioButton), null, 0);
        initRadioButton(tutorial);

        // Runs only after all buttons exist, since it touches tutorial.
        setTutorialVisibility();

        // Applied after all six children are added, because it only edits children already
        // present.
        setHorizontalChildMargin(horizontalChildMargin);

        // Focus wraps around: moving left from the first child reaches the last, and moving right
        // from the last reaches the first. The ids exist because RadioGroup gives each added radio
        // button that has none a generated id.
        if (getChildCount() > 1) {
            getChildAt(0).setNextFocusLeftId(getChildAt(getChildCount() - 1).getId());
            getChildAt(getChildCount() - 1).setNextFocusRightId(getChildAt(0).getId());
        }

        // clicks are handled with View.OnClickListener instead of RadioGroup.OnCheckedChangeListener

        apple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireEvent(ClientPlatform.APPLE);
            }
        });

        androidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireEvent(ClientPlatform.ANDROID);
            }
        });

        chromium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireEvent(ClientPlatform.CHROME);
            }
        });

        windows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireEvent(ClientPlatform.WINDOWS);
            }
        });

        appSender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireEvent(ClientPlatform.APP_SENDER);
            }
        });

        // The tutorial path records no analytics and ignores any OnChangeListener.
        tutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventBus.send(new OpenTutorialEvent());
            }
        });
    }

    /**
     * Analytics are tracked on every platform click before dispatch. A set listener fully replaces
     * the bus event, so only one of the two receivers hears each click.
     */
    private void fireEvent(ClientPlatform value) {

		MixPanelWrapper.track(
				ScreenShareApp.getInstance(),
				R.string.mixpanel_show_help_event,
				new Pair<Integer, Object>(R.string.mixpanel_help_chapter_param, value)
		);

        if (listener != null) {
            listener.onChange(value);
        } else {
            Log.d(TAG, "Sending ShowHelpEvent");
            eventBus.send(new ShowHelpEvent(value));
        }
    }

    private void initRadioButton(AppCompatRadioButton btn) {
        // Width is childSize and height wraps content; setHorizontalChildMargin later casts these
        // params and edits them.
        btn.setLayoutParams(new LayoutParams((int)childSize, LayoutParams.WRAP_CONTENT));
        btn.setOnClickListener(null);
        btn.setFocusable(true);

        addView(btn);

    }

    private void setTutorialVisibility() {
        if (Utils.isAM30()) {
            // GONE, so the hidden button takes no space in the group.
            tutorial.setVisibility(GONE);
        } else {
            tutorial.setVisibility(VISIBLE);
        }
    }

    /**
     * Splits the margin with the odd pixel going to the start: size 15 gives end 7 and start 8.
     * The cast binds before the division, so a fractional size is truncated first, and 15.9
     * behaves like 15.
     */
    public void setHorizontalChildMargin(float size) {

        for(int i = 0 ; i < getChildCount(); i++) {
            LayoutParams params = (LayoutParams)getChildAt(i).getLayoutParams();
            params.setMarginEnd((int) size/2);
            params.setMarginStart((int) size - (int) size/2);
        }

        requestLayout();
    }

    /**
     * Gives every child a square size-by-size box, replacing its params; margins set by
     * setHorizontalChildMargin are lost until that method is called again.
     */
    public void setChildSize(float size) {

        LayoutParams params = new LayoutParams((int)size, (int)size);
        for(int i = 0 ; i < getChildCount(); i++) {
            getChildAt(i).setLayoutParams(params);
        }

        requestLayout();

    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Clicking a radio button leaves it checked, so this resets all six to unchecked; each field
     * is null-checked before use.
     */
    public void uncheckAll() {
        if (apple != null) {
            apple.setChecked(false);
        }

        if (androidButton != null) {
            androidButton.setChecked(false);
        }

        if (chromium != null) {
            chromium.setChecked(false);
        }

        if (windows != null) {
            windows.setChecked(false);
        }

        if (appSender != null) {
            appSender.setChecked(false);
        }

        if (tutorial != null) { tutorial.setChecked(false); }
    }
}
