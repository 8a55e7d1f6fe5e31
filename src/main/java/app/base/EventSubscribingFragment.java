/*
 * Keeps the fragment registered on the default event bus only while it is started, ignoring
 * runtime failures from either call.
 */
package app.base;

import org.greenrobot.eventbus.EventBus;

import ui.AppFragment;

public class EventSubscribingFragment extends AppFragment {
    @Override
    public void onStart() {
        super.onStart();
        try {
            EventBus.getDefault().register(this);
        } catch (final RuntimeException ignored) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            EventBus.getDefault().unregister(this);
        } catch (final RuntimeException ex) {
        }
    }
}
