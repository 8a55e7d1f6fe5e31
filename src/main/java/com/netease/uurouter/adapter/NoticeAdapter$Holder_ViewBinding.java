/*
 * Fills the title, summary and time text views of a NoticeAdapter.Holder from its item view. No
 * target reference is kept, so unbind has nothing to clear and can be called any number of times.
 */
package com.netease.uurouter.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.uurouter.R;

public class NoticeAdapter$Holder_ViewBinding implements Unbinder {
  public NoticeAdapter$Holder_ViewBinding(NoticeAdapter.Holder target, View source) {
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.summary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'summary'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
  }

  @Override
  public void unbind() {}
}
