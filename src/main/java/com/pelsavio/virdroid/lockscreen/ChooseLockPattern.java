/*
 * Lets the user draw a new unlock pattern, draw it again to confirm it, and then saves it.
 * PatternStage drives the flow: updateStage derives the header, footer, button modes, input state
 * and view display mode from the current stage. The footer buttons and the Back and Menu keys move
 * between stages. patternListener and clearRunnable are built with this activity and act on its
 * view and fields. saveAndFinish saves the pattern as lock type 1, syncs VirtualSettings, logs in
 * with a Base64 pattern hash and returns the pattern string. The stage ordinal and chosen pattern
 * survive recreation.
 */
package com.pelsavio.virdroid.lockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.api.LoginManager;
import com.pelsavio.virdroid.ui.BaseSherlockActivity;
import com.pelsavio.virdroid.util.ListUtils;
import com.pelsavio.virdroid.vds.ChannelManager;
import com.pelsavio.virdroid.vds.VirtualSettings;

import java.util.Collections;
import java.util.List;

public class ChooseLockPattern extends BaseSherlockActivity implements View.OnClickListener {
    /**
     * The pattern used during the help screen to show how to draw a pattern.
     */
    private final List LOCK_PATTERN_TUTORIAL = Collections.unmodifiableList(ListUtils
            .newArrayList(new Cell[]{Cell.of(0, 0), Cell.of(0, 1), Cell.of(1, 1),
                    Cell.of(2, 1)}));

    protected TextView headerText;
    protected LockPatternView lockPatternView;
    protected TextView footerText;
    TextView footerLeftButton;
    TextView footerRightButton;

    /**
     * Stays null until a pattern is chosen; Retry resets it to null, and onSaveInstanceState saves
     * it only when set.
     */
    protected List chosenPattern = null;
    private LockscreenHelper lockscreenHelper;

    /**
     * The pattern listener that responds according to a user choosing a new
     * lock pattern.
     */
    protected OnPatternListener patternListener = new PatternStageListener(
            this);

    PatternStage uiStage = PatternStage.Introduction;

    Runnable clearRunnable = new ClearPatternRunnable(this);

    /**
     * Removes any pending clear before posting, so the pattern clears 2 seconds after the latest
     * request and only once.
     */
    private void scheduleClearPattern() {
        lockPatternView.removeCallbacks(clearRunnable);
        lockPatternView.postDelayed(clearRunnable, 2000);
    }

    private void setupViews(Bundle savedInstanceState) {
        setContentView(R.layout.choose_lock_pattern);
        headerText = (TextView) findViewById(R.id.headerText);
        lockPatternView = (LockPatternView) findViewById(R.id.lockPattern);
        lockPatternView.setOnPatternListener(patternListener);
        lockPatternView
                .setTactileFeedbackEnabled(lockscreenHelper.getLockPatternUtils()
                        .isTactileFeedbackEnabled());
        footerText = (TextView) findViewById(R.id.footerText);
        footerLeftButton = (TextView) findViewById(R.id.footerLeftButton);
        footerRightButton = (TextView) findViewById(R.id.footerRightButton);
        footerLeftButton.setOnClickListener(this);
        footerRightButton.setOnClickListener(this);

        // make it so unhandled touch events within the unlock screen go to the
        // lock pattern view.
        final LinearLayoutWithDefaultTouchRecepient topLayout = (LinearLayoutWithDefaultTouchRecepient) findViewById(R.id.topLayout);
        // Touches that nothing else in the layout handles are passed to the pattern view.
        topLayout.setDefaultTouchRecepient(lockPatternView);

        final Intent intent = getIntent();
        // The default is false here, unlike ChooseLockPassword, where the same extra defaults to
        // true.
        boolean confirm = intent.getBooleanExtra("confirm_credentials", false);

        if (savedInstanceState == null) {
            // Shows NeedToConfirm while request 55 runs. If confirmCredentials launches nothing,
            // the stage falls back to Introduction at once.
            if (confirm) {
                updateStage(PatternStage.NeedToConfirm);
                // 55: confirm the existing lock
                if(!lockscreenHelper.confirmCredentials(55,
                        null, null)) {
                    updateStage(PatternStage.Introduction);
                }
            } else {
                updateStage(PatternStage.Introduction);
            }
        } else {
            final String patternString = savedInstanceState.getString("chosenPattern");
            if (patternString != null) {
                chosenPattern = LockPatternUtils.stringToPattern(patternString);
            }
            // Restores by ordinal, so the order of PatternStage must match the one used when the
            // state was saved.
            updateStage(PatternStage.values()[savedInstanceState.getInt("uiStage")]);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockscreenHelper = new LockscreenHelper(this);
        setupViews(savedInstanceState);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 55:
                // A failed confirmation returns RESULT_CANCELED and finishes; in every case the
                // stage is reset to Introduction.
                if (resultCode != RESULT_OK) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                updateStage(PatternStage.Introduction);
                break;
            default:
                break;
        }
    }

    private void saveAndFinish() {
        final LockPatternUtils utils = lockscreenHelper.getLockPatternUtils();

        // Read before savePattern, so it reflects whether a pattern existed before this save; only
        // a first pattern gets the visible-pattern and no-vibration defaults.
        final boolean lockVirgin = !utils.isPatternEverChosen();
        utils.savePattern(chosenPattern);
        utils.setAutoLockEnabled(true);
        // lock type 1: pattern
        utils.setLockType(1);
        if (lockVirgin) {
            utils.setVisiblePatternEnabled(true);
            utils.setTactileFeedbackEnabled(false);
        }

        // if pattern change, set current access level
        VirtualSettings settings = (VirtualSettings) ChannelManager.getInstance(this)
                .getChannel(VirtualSettings.getChannelName());
        if (settings != null) {
            // The settings channel gets patternToString, while login below gets Base64 of
            // patternToHash with no salt.
            settings.syncLockInfo(LockPatternUtils.patternToString(chosenPattern),
                    utils.getKeyguardStoredPasswordQuality());
        }

        // launch login process
        LoginManager loginMgr = LoginManager.getInstance(getApplicationContext());
        loginMgr.login(utils.getKeyguardStoredPasswordQuality(),
                Base64.encodeToString(LockPatternUtils.patternToHash(chosenPattern), Base64.DEFAULT),
                null);

        Intent intent = new Intent();
        // The caller receives patternToString, and ChooseLockGeneric stores it as the current user
        // name.
        intent.putExtra("password", LockPatternUtils.patternToString(chosenPattern));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the help screen returns to Introduction instead of leaving; a repeat count of 0
        // ignores auto-repeated presses.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (uiStage == PatternStage.HelpScreen) {
                updateStage(PatternStage.Introduction);
                return true;
            }
        }
        // Menu opens the help screen, but only from Introduction.
        if (keyCode == KeyEvent.KEYCODE_MENU && uiStage == PatternStage.Introduction) {
            updateStage(PatternStage.HelpScreen);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void updateStage(PatternStage stage) {
        uiStage = stage;

        // header text, footer text, visibility and
        // enabled state all known from the stage
        if (stage == PatternStage.ChoiceTooShort) {
            // The too-short header is formatted with 4, the minimum number of cells.
            headerText.setText(getResources().getString(stage.headerTextId, 4));
        } else {
            headerText.setText(stage.headerTextId);
        }
        // A footerTextId of -1 means the stage has no footer text.
        if (stage.footerTextId == -1) {
            footerText.setText("");
        } else {
            footerText.setText(stage.footerTextId);
        }

        // A Gone left mode hides the button entirely; every other mode supplies its own text and
        // enabled state.
        if (stage.leftMode == FooterLeftMode.Gone) {
            footerLeftButton.setVisibility(View.GONE);
        } else {
            footerLeftButton.setVisibility(View.VISIBLE);
            footerLeftButton.setText(stage.leftMode.textId);
            footerLeftButton.setEnabled(stage.leftMode.enabled);
        }

        footerRightButton.setText(stage.rightMode.textId);
        footerRightButton.setEnabled(stage.rightMode.enabled);

        // same for whether the pattern is enabled
        if (stage.patternEnabled) {
            lockPatternView.enableInput();
        } else {
            lockPatternView.disableInput();
        }

        // the rest of the stuff varies enough that it is easier just to handle
        // on a case by case basis.
        lockPatternView.setDisplayMode(DisplayMode.Correct);

        // The display mode was reset to Correct just before this switch, so only ChoiceTooShort
        // and ConfirmWrong show Wrong. Both schedule a clear after 2 seconds.
        switch (uiStage) {
            case Introduction:
                lockPatternView.clearPattern();
                break;
            case HelpScreen:
                lockPatternView
                        .setPattern(DisplayMode.Animate, LOCK_PATTERN_TUTORIAL);
                break;
            case ChoiceTooShort:
                lockPatternView.setDisplayMode(DisplayMode.Wrong);
                scheduleClearPattern();
                break;
            case FirstChoiceValid:
                break;
            case NeedToConfirm:
                lockPatternView.clearPattern();
                break;
            case ConfirmWrong:
                lockPatternView.setDisplayMode(DisplayMode.Wrong);
                scheduleClearPattern();
                break;
            case ChoiceConfirmed:
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Retry discards the chosen pattern and restarts; Cancel returns RESULT_CANCELED; any
        // other left mode throws.
        if (v == footerLeftButton) {
            if (uiStage.leftMode == FooterLeftMode.Retry) {
                chosenPattern = null;
                lockPatternView.clearPattern();
                updateStage(PatternStage.Introduction);
            } else if (uiStage.leftMode == FooterLeftMode.Cancel) {
                // cancel
                setResult(RESULT_CANCELED);
                finish();
            } else {
                throw new IllegalStateException("left footer button pressed, but stage of "
                        + uiStage + " doesn't make sense");
            }
        } else if (v == footerRightButton) {

            // Each right-button mode is valid in exactly one stage, and a mismatch throws.
            // Continue leads from FirstChoiceValid to NeedToConfirm, Confirm saves from
            // ChoiceConfirmed, and Ok leaves the help screen.
            if (uiStage.rightMode == FooterRightMode.Continue) {
                if (uiStage != PatternStage.FirstChoiceValid) {
                    throw new IllegalStateException("expected ui stage "
                            + PatternStage.FirstChoiceValid
                            + " when button is " + FooterRightMode.Continue);
                }
                updateStage(PatternStage.NeedToConfirm);
            } else if (uiStage.rightMode == FooterRightMode.Confirm) {
                if (uiStage != PatternStage.ChoiceConfirmed) {
                    throw new IllegalStateException("expected ui stage "
                            + PatternStage.ChoiceConfirmed
                            + " when button is " + FooterRightMode.Confirm);
                }
                saveAndFinish();
            } else if (uiStage.rightMode == FooterRightMode.Ok) {
                if (uiStage != PatternStage.HelpScreen) {
                    throw new IllegalStateException(
                            "Help screen is only mode with ok button, but "
                                    + "stage is " + uiStage);
                }
                lockPatternView.clearPattern();
                lockPatternView.setDisplayMode(DisplayMode.Correct);
                updateStage(PatternStage.Introduction);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The stage is stored as its ordinal, which setupViews reads back with
        // PatternStage.values().
        outState.putInt("uiStage", uiStage.ordinal());
        if (chosenPattern != null) {
            outState.putString("chosenPattern", LockPatternUtils.patternToString(chosenPattern));
        }
    }
}
