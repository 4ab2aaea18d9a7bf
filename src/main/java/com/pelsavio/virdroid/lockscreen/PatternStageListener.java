/*
 * Receives the pattern view's drawing events for ChooseLockPattern and writes straight into that
 * activity's views and fields. While a stroke runs, it cancels the queued clearRunnable and blanks
 * the header and footer. When the stroke ends, it stores or compares the pattern and picks the
 * next stage through updateStage. The first valid pattern is kept on the activity as
 * chosenPattern, which the confirm step compares against.
 */
package com.pelsavio.virdroid.lockscreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves ChooseLockPattern through its stages as the user draws: a first pattern of fewer than 4
 * dots is too short, a longer one is kept as the choice; the second pattern must match it.
 */
class PatternStageListener implements OnPatternListener {

    final ChooseLockPattern activity;

    PatternStageListener(ChooseLockPattern chooseLockPattern) {
        this.activity = chooseLockPattern;
    }

    @Override
    public void onPatternStart() {
        // Cancels the queued clearRunnable so it cannot run during the new stroke.
        this.activity.lockPatternView.removeCallbacks(this.activity.clearRunnable);
        // While drawing: the in-progress header and no footer buttons.
        this.activity.headerText.setText(com.pelsavio.virdroid.R.string.lockpattern_recording_inprogress);
        this.activity.footerText.setText("");
        this.activity.footerLeftButton.setEnabled(false);
        this.activity.footerRightButton.setEnabled(false);
    }

    @Override
    public void onPatternCleared() {
        // The pattern is already cleared, so a clearRunnable still queued is dropped.
        this.activity.lockPatternView.removeCallbacks(this.activity.clearRunnable);
    }

    @Override
    public void onPatternCellAdded(List pattern) {
    }

    @Override
    public void onPatternDetected(List pattern) {
        final PatternStage stage = this.activity.uiStage;
        if (stage == PatternStage.NeedToConfirm || stage == PatternStage.ConfirmWrong) {
            // List.equals compares element by element in order, so the same cells drawn in another
            // order do not match.
            if (pattern.equals(this.activity.chosenPattern)) {
                this.activity.updateStage(PatternStage.ChoiceConfirmed);
            } else {
                this.activity.updateStage(PatternStage.ConfirmWrong);
            }
        } else if (stage == PatternStage.Introduction || stage == PatternStage.ChoiceTooShort) {
            // For example, 3 dots gives ChoiceTooShort, while 4 dots is kept and moves to
            // FirstChoiceValid.
            if (pattern.size() < 4) {
                this.activity.updateStage(PatternStage.ChoiceTooShort);
            } else {
                // A copy is kept, so later changes to the list the view passed in do not alter the
                // choice.
                this.activity.chosenPattern = new ArrayList(pattern);
                this.activity.updateStage(PatternStage.FirstChoiceValid);
            }
        }
    }
}
