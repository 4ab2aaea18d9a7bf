/*
 * Turns touch strokes over a 3x3 grid, centred in the padding, into an ordered list of Cells and
 * draws the result. onTouchEvent passes every point, batched history included, to detectAndAddHit.
 * That method marks dots in patternDrawLookup, appends them to pattern and fills a skipped middle
 * dot; each change goes to the listener as a copy and out as an accessibility event. onDraw paints
 * lines first and then rings and dots, coloured by display mode, and in Animate mode replays the
 * pattern on a timer. SavedState carries the pattern, mode and input flags across recreation.
 */
package com.pelsavio.virdroid.lockscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.pelsavio.virdroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 grid of dots on which a lock pattern is drawn with a finger. The pattern is a List of
 * Cell in the order the dots were reached; the listener hears when a pattern starts, grows, is
 * cleared and is done. A straight stroke over a dot takes that dot too.
 */
public class LockPatternView extends View {

    /**
     * How long each dot takes in the Animate mode.
     */
    private static final int ANIMATE_CELL_MILLIS = 700;
    /**
     * A dot is hit within this part of a cell's side from its centre.
     */
    private static final float HIT_RADIUS_FACTOR = 0.35f;
    /**
     * Dot and ring radii as parts of a cell's side; with an 80 px cell the dot is 9.6 px, the ring
     * 24 px and the hit radius 28 px.
     */
    private static final float DOT_RADIUS_FACTOR = 0.12f;
    private static final float RING_RADIUS_FACTOR = 0.3f;
    private static final int DEFAULT_SIZE_DP = 240;

    /**
     * Dots outside the shown pattern use COLOR_IDLE; lit dots and lines use COLOR_WRONG in Wrong
     * mode and COLOR_CORRECT in every other mode.
     */
    private static final int COLOR_IDLE = 0xFF888888;
    private static final int COLOR_CORRECT = 0xFF33B5E5;
    private static final int COLOR_WRONG = 0xFFFF4444;

    private OnPatternListener onPatternListener;
    /**
     * Holds at most nine cells, since checkForNewHit skips dots already taken.
     */
    private final ArrayList pattern = new ArrayList(9);
    /**
     * Which dots are in the pattern, by row and column.
     */
    private final boolean[][] patternDrawLookup = new boolean[3][3];
    private DisplayMode patternDisplayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    private boolean tactileFeedbackEnabled = true;
    /**
     * True while a stroke that has hit a dot is under way; onDraw then draws the open line to the
     * finger.
     */
    private boolean patternInProgress = false;
    /**
     * Last touch point, -1 before any touch; the open line ends here.
     */
    private float inProgressX = -1;
    private float inProgressY = -1;
    /**
     * Start of the Animate cycle on the elapsedRealtime clock.
     */
    private long animatingPeriodStart;

    private final float density;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setClickable(true);

        ringPaint.setStyle(Paint.Style.STROKE);
        // Widths are given in dp and scaled by density: 2 dp for rings, 6 dp for the path.
        ringPaint.setStrokeWidth(2 * density);
        dotPaint.setStyle(Paint.Style.FILL);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(6 * density);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setAlpha(128);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    public void clearPattern() {
        // Unlike a cancelled stroke, this does not call the listener.
        resetPattern();
    }

    /**
     * Shows the given pattern in the given mode.
     */
    public void setPattern(DisplayMode displayMode, List pattern) {
        // The caller's list is copied, so changing it afterwards leaves the view alone.
        this.pattern.clear();
        this.pattern.addAll(pattern);
        clearPatternDrawLookup();
        for (int i = 0; i < pattern.size(); i++) {
            final Cell cell = (Cell) pattern.get(i);
            patternDrawLookup[cell.getRow()][cell.getColumn()] = true;
        }
        setDisplayMode(displayMode);
    }

    /**
     * Correct and Wrong colour the pattern; Animate draws it dot by dot, over and over.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        patternDisplayMode = displayMode;
        if (displayMode == DisplayMode.Animate) {
            // Restarting the clock makes every switch into Animate replay from the first dot.
            animatingPeriodStart = SystemClock.elapsedRealtime();
        }
        invalidate();
    }

    private void resetPattern() {
        pattern.clear();
        clearPatternDrawLookup();
        // Any Wrong or Animate mode ends here.
        patternDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    private void clearPatternDrawLookup() {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                patternDrawLookup[row][column] = false;
            }
        }
    }

    private void notifyCellAdded() {
        sendAccessEvent(R.string.lockscreen_access_pattern_cell_added);
        if (onPatternListener != null) {
            // Listeners get a copy, so a list they keep is not disturbed by later strokes.
            onPatternListener.onPatternCellAdded(new ArrayList(pattern));
        }
    }

    private void notifyPatternStarted() {
        sendAccessEvent(R.string.lockscreen_access_pattern_start);
        if (onPatternListener != null) {
            onPatternListener.onPatternStart();
        }
    }

    private void notifyPatternDetected() {
        sendAccessEvent(R.string.lockscreen_access_pattern_detected);
        if (onPatternListener != null) {
            onPatternListener.onPatternDetected(new ArrayList(pattern));
        }
    }

    private void notifyPatternCleared() {
        sendAccessEvent(R.string.lockscreen_access_pattern_cleared);
        if (onPatternListener != null) {
            onPatternListener.onPatternCleared();
        }
    }

    private void sendAccessEvent(int resId) {
        // The description exists just long enough to go out with the event and is then cleared, so
        // the view keeps no stale text.
        setContentDescription(getContext().getString(resId));
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        setContentDescription(null);
    }

    /**
     * The side of one of the 9 cells: a third of the largest square inside the padding.
     */
    private float cellSize() {
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: 300 by 240 inside the padding gives cells of 80 and a 240 square grid.
        return Math.min(width, height) / 3f;
    }

    private float centerXForColumn(int column) {
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final float cellSize = cellSize();
        // Centres the square grid in the spare width; with width 300 and cell 80 the offset is 30,
        // so column 1 sits 150 right of the left padding.
        return getPaddingLeft() + (width - 3 * cellSize) / 2 + cellSize * (column + 0.5f);
    }

    private float centerYForRow(int row) {
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();
        final float cellSize = cellSize();
        // Same as for columns, centring the grid in any spare height.
        return getPaddingTop() + (height - 3 * cellSize) / 2 + cellSize * (row + 0.5f);
    }

    /**
     * @return the dot not yet in the pattern at the point, or null
     */
    private Cell checkForNewHit(float x, float y) {
        final float radius = cellSize() * HIT_RADIUS_FACTOR;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Skipping taken dots means a stroke back over one adds nothing, so each dot
                // appears once.
                if (patternDrawLookup[row][column]) {
                    continue;
                }
                final float dx = x - centerXForColumn(column);
                final float dy = y - centerYForRow(row);
                // Compares squared distances; with cell 80 the radius is 28, so a point 20 right
                // and 20 below a centre (800 against 784) misses.
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    /**
     * Adds the dot at the point, and the dot passed over on the way from the last one.
     *
     * @return the dot hit, or null
     */
    private Cell detectAndAddHit(float x, float y) {
        final Cell cell = checkForNewHit(x, y);
        if (cell == null) {
            return null;
        }
        // The first dot of a stroke has no gap to fill.
        if (!pattern.isEmpty()) {
            final Cell last = (Cell) pattern.get(pattern.size() - 1);
            final int dRow = cell.getRow() - last.getRow();
            final int dColumn = cell.getColumn() - last.getColumn();
            int gapRow = last.getRow();
            int gapColumn = last.getColumn();
            // Example: from (0,0) to (0,2) the gap is (0,1), and from (0,0) to (2,2) it is (1,1);
            // a jump like (0,0) to (2,1) moves neither coordinate.
            if (Math.abs(dRow) == 2 && Math.abs(dColumn) != 1) {
                gapRow += dRow / 2;
            }
            if (Math.abs(dColumn) == 2 && Math.abs(dRow) != 1) {
                gapColumn += dColumn / 2;
            }
            // When no gap applies, the gap cell is the last cell, already marked, so nothing extra
            // is added; a gap dot already taken is also left out.
            if (!patternDrawLookup[gapRow][gapColumn]) {
                // The gap dot goes in before the hit dot, keeping the order of the stroke.
                addCellToPattern(Cell.of(gapRow, gapColumn));
            }
        }
        addCellToPattern(cell);
        if (tactileFeedbackEnabled) {
            // Both ignore flags make the buzz depend on tactileFeedbackEnabled alone, not on the
            // view or system haptic settings.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        return cell;
    }

    private void addCellToPattern(Cell cell) {
        patternDrawLookup[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        notifyCellAdded();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means this view gets no more events of that gesture.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Each touch begins from an empty pattern, wiping any result still shown.
            resetPattern();
            if (detectAndAddHit(x, y) != null) {
                patternInProgress = true;
                patternDisplayMode = DisplayMode.Correct;
                notifyPatternStarted();
            } else if (patternInProgress) {
                patternInProgress = false;
                notifyPatternCleared();
            }
            inProgressX = x;
            inProgressY = y;
            invalidate();
            return true;
        case MotionEvent.ACTION_MOVE:
            // The batched points between two move events are replayed first, so a fast swipe
            // cannot skip a dot it passed over.
            for (int i = 0; i < event.getHistorySize(); i++) {
                handleMoveTo(event.getHistoricalX(i), event.getHistoricalY(i));
            }
            handleMoveTo(x, y);
            invalidate();
            return true;
        case MotionEvent.ACTION_UP:
            // A lift with no dots reports nothing; otherwise the pattern stays on screen for the
            // listener to judge.
            if (!pattern.isEmpty()) {
                patternInProgress = false;
                notifyPatternDetected();
                invalidate();
            }
            return true;
        case MotionEvent.ACTION_CANCEL:
            // A cancel before any dot was hit changes nothing.
            if (patternInProgress) {
                patternInProgress = false;
                resetPattern();
                notifyPatternCleared();
            }
            return true;
        default:
            return false;
        }
    }

    private void handleMoveTo(float x, float y) {
        final int sizeBefore = pattern.size();
        // Only the first hit of a stroke that started off the dots finds sizeBefore 0; later hits
        // just add.
        if (detectAndAddHit(x, y) != null && sizeBefore == 0) {
            // the stroke began outside the dots
            patternInProgress = true;
            notifyPatternStarted();
        }
        inProgressX = x;
        inProgressY = y;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps 240 dp when the parent leaves the size free, caps it at an AT_MOST
        // limit and yields to an EXACTLY size.
        final int desired = (int) (DEFAULT_SIZE_DP * density);
        setMeasuredDimension(resolveSize(desired, widthMeasureSpec),
                resolveSize(desired, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float cellSize = cellSize();
        // Nothing is drawn before layout has given the view room inside its padding.
        if (cellSize <= 0) {
            return;
        }
        final int count = pattern.size();
        int shown = count;
        float lineToX = inProgressX;
        float lineToY = inProgressY;
        boolean lineToFinger = patternInProgress;

        if (patternDisplayMode == DisplayMode.Animate && count > 0) {
            // One more dot every period, with the line growing towards the next one; then a pause
            // of one period and over again.
            final int cycle = (count + 1) * ANIMATE_CELL_MILLIS;
            // Example: 4 dots give a 3500 ms cycle; at 1750 ms two dots show and the moving line
            // is half way from the second to the third.
            final int spot = (int) ((SystemClock.elapsedRealtime() - animatingPeriodStart) % cycle);
            shown = Math.min(spot / ANIMATE_CELL_MILLIS, count);
            // No moving line in the first period, with no dots shown, or in the last, with all of
            // them shown.
            lineToFinger = shown > 0 && shown < count;
            if (lineToFinger) {
                final float percent = (spot % ANIMATE_CELL_MILLIS) / (float) ANIMATE_CELL_MILLIS;
                final Cell from = (Cell) pattern.get(shown - 1);
                final Cell to = (Cell) pattern.get(shown);
                final float fromX = centerXForColumn(from.getColumn());
                final float fromY = centerYForRow(from.getRow());
                lineToX = fromX + (centerXForColumn(to.getColumn()) - fromX) * percent;
                lineToY = fromY + (centerYForRow(to.getRow()) - fromY) * percent;
            }
            // Keeps redrawing about every 16 ms while in Animate mode; leaving that mode stops the
            // loop, since this line is then skipped.
            postInvalidateDelayed(16);
        }

        final int color = patternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
        // Indexed row * 3 + column, so (2,1) is 7; in Animate mode just the dots shown so far are
        // lit.
        final boolean[] drawn = new boolean[9];
        for (int i = 0; i < shown; i++) {
            final Cell cell = (Cell) pattern.get(i);
            drawn[cell.getRow() * 3 + cell.getColumn()] = true;
        }

        // the lines first, so the dots lie over them
        pathPaint.setColor(color);
        // setColor replaces the alpha too, so the half transparency is set again each frame.
        pathPaint.setAlpha(128);
        for (int i = 1; i < shown; i++) {
            final Cell from = (Cell) pattern.get(i - 1);
            final Cell to = (Cell) pattern.get(i);
            canvas.drawLine(centerXForColumn(from.getColumn()), centerYForRow(from.getRow()),
                    centerXForColumn(to.getColumn()), centerYForRow(to.getRow()), pathPaint);
        }
        // In Animate mode the line heads to the interpolated point, otherwise to the finger.
        if (lineToFinger && shown > 0) {
            final Cell last = (Cell) pattern.get(shown - 1);
            canvas.drawLine(centerXForColumn(last.getColumn()), centerYForRow(last.getRow()),
                    lineToX, lineToY, pathPaint);
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                final float cx = centerXForColumn(column);
                final float cy = centerYForRow(row);
                final boolean on = drawn[row * 3 + column];
                ringPaint.setColor(on ? color : COLOR_IDLE);
                canvas.drawCircle(cx, cy, cellSize * RING_RADIUS_FACTOR, ringPaint);
                dotPaint.setColor(on ? color : COLOR_IDLE);
                canvas.drawCircle(cx, cy, cellSize * DOT_RADIUS_FACTOR, dotPaint);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // The pattern is stored in its string form and the mode by ordinal.
        return new SavedState(superState, LockPatternUtils.patternToString(pattern),
                patternDisplayMode.ordinal(), inputEnabled, tactileFeedbackEnabled);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        final SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // setPattern applies Correct first, then the saved mode; restoring Animate restarts its
        // cycle.
        setPattern(DisplayMode.Correct, LockPatternUtils.stringToPattern(ss.serializedPattern));
        // The ordinal maps back by position, so the DisplayMode constants must keep their order
        // for saved states to restore the same mode.
        setDisplayMode(DisplayMode.values()[ss.displayMode]);
        inputEnabled = ss.inputEnabled;
        tactileFeedbackEnabled = ss.tactileFeedbackEnabled;
    }

    /**
     * The pattern, as patternToString, the display mode and the input settings.
     */
    static class SavedState extends BaseSavedState {

        /**
         * Parcelable needs a public static CREATOR for the system to rebuild the state.
         */
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();

        final String serializedPattern;
        final int displayMode;
        final boolean inputEnabled;
        final boolean tactileFeedbackEnabled;

        SavedState(Parcelable superState, String serializedPattern, int displayMode,
                boolean inputEnabled, boolean tactileFeedbackEnabled) {
            super(superState);
            this.serializedPattern = serializedPattern;
            this.displayMode = displayMode;
            this.inputEnabled = inputEnabled;
            this.tactileFeedbackEnabled = tactileFeedbackEnabled;
        }

        /**
         * Reads fields in the order writeToParcel writes them; booleans travel as ints, non-zero
         * meaning true.
         */
        SavedState(Parcel in) {
            super(in);
            serializedPattern = in.readString();
            displayMode = in.readInt();
            inputEnabled = in.readInt() != 0;
            tactileFeedbackEnabled = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(serializedPattern);
            dest.writeInt(displayMode);
            dest.writeInt(inputEnabled ? 1 : 0);
            dest.writeInt(tactileFeedbackEnabled ? 1 : 0);
        }
    }
}
