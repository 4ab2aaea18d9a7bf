/*
 * Input connection that mirrors IME editing calls to the ImeChannel singleton while also applying
 * most of them locally. Commits, composing text and finishing composition go to ImeChannel first
 * and are then repeated on the view's inputConnection, whose result is returned. Surrounding-text
 * deletes are only sent to ImeChannel. Batch edits go to the view, context-menu actions go to the
 * view in landscape and to ImeChannel otherwise, and arrow and shift keys are reported to
 * ImeChannel as well as dispatched locally.
 */
package com.pelsavio.virdroid.ui;

import android.content.res.Configuration;
import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

import com.pelsavio.virdroid.util.CommonUtils;
import com.pelsavio.virdroid.vds.ImeChannel;

class VmiInputConnection extends BaseInputConnection {

    final VmiInputHandleView inputView;

    VmiInputConnection(VmiInputHandleView view, View targetView, boolean fullEditor) {
        super(targetView, fullEditor);
        inputView = view;
    }

    @Override
    public boolean beginBatchEdit() {
        // Returns true no matter what the view does.
        inputView.beginBatchEdit();
        return true;
    }
    
    @Override
    public boolean clearMetaKeyStates(int meta) {
        boolean result = false;
        // ImeChannel is cleared even when there is no local editable text, in which case false is
        // returned.
        ImeChannel.getInstance().clearMetaKeyStates(meta);
        Editable content = getEditable();
        if (content != null) {
            result = true;
            KeyListener kl = inputView.getKeyListener();
            if (kl != null) {
                try {
                    kl.clearMetaKeyState(inputView, content, meta);
                } catch (AbstractMethodError e) {
                    // This is an old listener that doesn't implement the
                    // new method.
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
    
    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        ImeChannel.getInstance().commitText(text, newCursorPosition);
        // Only the local result is returned; the ImeChannel call's outcome is not checked.
        return inputView.inputConnection.commitText(text, newCursorPosition);
    }
    
    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {

        ImeChannel.getInstance().deleteSurroundingText(beforeLength, afterLength);
        // Only forwarded; the local text is left untouched.
        return true;
    }
    
    @Override
    public boolean endBatchEdit() {
        inputView.endBatchEdit();
        return true;
    }
    
    @Override
    public boolean finishComposingText() {
        ImeChannel.getInstance().finishComposingText();
        return inputView.inputConnection.finishComposingText();
    }
    
    @Override
    public Editable getEditable() {
        return inputView.getEditableText();
    }
    
    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        // Extracted text comes from the view's own connection, not from getEditable.
        return inputView.inputConnection.getExtractedText(request, flags);
    }
    
    @Override
    public CharSequence getTextAfterCursor(int length, int flags) {
        return super.getTextAfterCursor(length, flags);
    }
    
    @Override
    public CharSequence getTextBeforeCursor(int length, int flags) {
        // In portrait, when CommonUtils.isLatinImeDefault is true, this returns length placeholder
        // characters instead of real text. append(0) adds the digit character '0', so a length of
        // 3 gives "000" and a length of 0 gives an empty buffer.
        if (inputView.orientation != Configuration.ORIENTATION_LANDSCAPE 
                && CommonUtils.isLatinImeDefault(inputView.context)) {
            StringBuffer text = new StringBuffer();
            for (int i = 0; i < length; i++) {
                text.append(0);
            }
            return text;
        } else {
            return super.getTextBeforeCursor(length, flags);
        }
    }
    
    @Override
    public boolean performContextMenuAction(int id) {
        if (inputView.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            inputView.onTextContextMenuItem(id);
        } else {
            ImeChannel.getInstance().performContextMenuAction(id);
        }
        // Returns false even when the action was handled.
        return false;
    }
    
    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        boolean result = false;
        // For arrow and shift keys, the result is set to true after the local dispatch, so the
        // caller sees the key as handled even if super returned false.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_SHIFT_LEFT:
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                ImeChannel.getInstance().sendKeyEvent(event.getKeyCode(), event.getAction());
                result = super.sendKeyEvent(event);
                result = true;
                break;

            default:
                // Other keys are handled only locally and never reach ImeChannel.
                result = super.sendKeyEvent(event);
                break;
        }
        return result;
    }
    
    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        // Same forward-then-apply order as commitText.
        ImeChannel.getInstance().setComposingText(text, newCursorPosition);
        return inputView.inputConnection.setComposingText(text, newCursorPosition);
    }
    
    @Override
    public boolean setSelection(int start, int end) {
        return super.setSelection(start, end);
    }

}
