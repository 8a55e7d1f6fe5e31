/*
 * Shows the hotfix progress layout and starts its logo loading animation once the view exists.
 */
package app.fragment.image;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.EventSubscribingFragment;
import app.binding.FragmentHotfixProgressBinding;

public final class BindingFragment extends EventSubscribingFragment {
    private FragmentHotfixProgressBinding binding;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        this.binding = FragmentHotfixProgressBinding.inflate(inflater, container, false);
        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on onCreateView having already assigned the binding; onViewCreated runs after it,
        // so the field is set by this point.
        this.binding.logoLoadingView.playAnimation();
    }
}
