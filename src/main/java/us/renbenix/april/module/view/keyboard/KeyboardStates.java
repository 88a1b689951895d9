/*
 * Builds a fresh keyboard state from a text or a TextWaterMark on each call; nothing is kept
 * between calls.
 */
package us.renbenix.april.module.view.keyboard;

import app.watermark.TextWaterMark;

/**
 * Keyboard states built from what is being edited: the font keyboard's from a text, the text
 * style keyboard's from a text watermark (its text, font, colour and opacity, alignment,
 * direction, row and word spacing).
 */
public class KeyboardStates {

    public static FontKeyboardView.FontKeyboardState toFontKeyboardState(String text) {
        FontKeyboardView.FontKeyboardState state = new FontKeyboardView.FontKeyboardState();
        state.text = text;
        return state;
    }

    public static FontAlignColorKeyboardView.FontAlignColorState toFontAlignColorState(TextWaterMark mark) {
        FontAlignColorKeyboardView.FontAlignColorState state = new FontAlignColorKeyboardView.FontAlignColorState();
        // A null text, font name or alignment leaves the new state's own value in place instead of
        // writing null.
        if (mark.getText() != null) {
            state.text = mark.getText();
        }
        if (mark.getFontName() != null) {
            state.fontState.guid = mark.getFontName();
        }
        state.colorState.color = mark.getColor();
        // Alpha times 100, rounded: an alpha of 0.456 gives progress 46.
        state.colorState.progress = Math.round(mark.getAlpha() * 100);
        if (mark.getAlignment() != null) {
            state.alignState.align = mark.getAlignment();
        }
        // Direction and both spacings, like the colour, are copied as they are, with no null or
        // range checks.
        state.alignState.direction = mark.getLayoutMode();
        state.alignState.rowSpace = mark.getLineSpacing();
        state.alignState.wordSpace = mark.getLetterSpacing();
        return state;
    }
}
