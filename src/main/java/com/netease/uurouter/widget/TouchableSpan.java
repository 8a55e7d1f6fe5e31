/*
 * A clickable text span that colors its text by a pressed flag and draws no underline or
 * background.
 */
package com.netease.uurouter.widget;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class TouchableSpan extends ClickableSpan {
  private final int mNormalTextColor;
  private final int mPressedTextColor;

  private boolean mIsPressed;

  public TouchableSpan(int normalTextColor, int pressedTextColor) {
	mNormalTextColor = normalTextColor;
	mPressedTextColor = pressedTextColor;
  }

  /**
   * Only stores the flag; the new color appears when the text is next drawn.
   */
  public final void setPressed(boolean isSelected) {
	mIsPressed = isSelected;
  }

  @Override
  public void updateDrawState(TextPaint ds) {
	super.updateDrawState(ds);

	ds.setColor(mIsPressed ? mPressedTextColor : mNormalTextColor);
	// Replaces the link color and underline set by ClickableSpan's own drawing, and the
	// transparent bgColor leaves no highlight behind the text.
	ds.bgColor = Color.TRANSPARENT;
	ds.setUnderlineText(false);
  }
}
