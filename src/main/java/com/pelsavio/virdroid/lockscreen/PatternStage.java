/*
 * Describes each step of recording a new pattern as fixed UI settings. These are a header
 * resource, the modes of the left and right footer buttons, an optional footer text, and whether
 * the pattern view takes drawing. PatternStageListener picks the next stage from the drawn pattern
 * and hands it to ChooseLockPattern through updateStage.
 */
package com.pelsavio.virdroid.lockscreen;

import com.pelsavio.virdroid.R;

/**
 * The steps of choosing a pattern in ChooseLockPattern: texts, footer buttons and whether the
 * pattern view takes input.
 */
enum PatternStage {

    Introduction(R.string.lockpattern_recording_intro_header,
            FooterLeftMode.Cancel, FooterRightMode.ContinueDisabled,
            R.string.lockpattern_settings_help_how_to_record, true),
    /**
     * Drawing is off here and in FirstChoiceValid and ChoiceConfirmed, the two stages that hold a
     * finished pattern, so the view takes no new pattern there.
     */
    HelpScreen(R.string.lockpattern_recording_intro_header,
            FooterLeftMode.Gone, FooterRightMode.Ok, -1, false),
    /**
     * The header text takes the minimum number of dots.
     */
    ChoiceTooShort(R.string.lockpattern_recording_incorrect_too_short,
            FooterLeftMode.Retry, FooterRightMode.ContinueDisabled, -1, true),
    FirstChoiceValid(R.string.lockpattern_pattern_entered_header,
            FooterLeftMode.Retry, FooterRightMode.Continue, -1, false),
    NeedToConfirm(R.string.lockpattern_need_to_confirm,
            FooterLeftMode.Cancel, FooterRightMode.ConfirmDisabled, -1, true),
    /**
     * Same buttons and input as NeedToConfirm, with only the header changed; PatternStageListener
     * treats both stages alike when matching.
     */
    ConfirmWrong(R.string.lockpattern_need_to_unlock_wrong,
            FooterLeftMode.Cancel, FooterRightMode.ConfirmDisabled, -1, true),
    ChoiceConfirmed(R.string.lockpattern_pattern_confirmed_header,
            FooterLeftMode.Cancel, FooterRightMode.Confirm, -1, false);

    final int headerTextId;
    final FooterLeftMode leftMode;
    final FooterRightMode rightMode;
    /**
     * The footer text, -1 for none.
     */
    final int footerTextId;
    final boolean patternEnabled;

    PatternStage(int headerTextId, FooterLeftMode leftMode, FooterRightMode rightMode,
            int footerTextId, boolean patternEnabled) {
        this.headerTextId = headerTextId;
        this.leftMode = leftMode;
        this.rightMode = rightMode;
        this.footerTextId = footerTextId;
        this.patternEnabled = patternEnabled;
    }
}
