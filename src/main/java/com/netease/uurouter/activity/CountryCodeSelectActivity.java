/*
 * Lets the user pick an SMS country code from the list in the cached ConfigResponse. The list is
 * filtered as the user types, and the chosen item's code is returned to the caller. If no config
 * or no code list is cached, it shows a toast and closes instead of showing an empty list.
 */
package com.netease.uurouter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

import com.netease.uurouter.StringResources;
import com.netease.uurouter.model.CountryCode;
import com.netease.uurouter.model.response.ConfigResponse;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.StatusBarUtils;
import com.netease.uurouter.widget.UUToast;
import com.ps.framework.view.ThrottledClickListener;

import app.base.BaseActivity;
import app.binding.CountryCodeSelectBinding2;

import adapters.CountryCodeAdapter;

import app.codec.StringUtils2;

public class CountryCodeSelectActivity extends BaseActivity {
    private CountryCodeAdapter adapter;
    private CountryCodeSelectBinding2 binding;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CountryCodeSelectActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CountryCodeSelectBinding2.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);
        StatusBarUtils.setTransparent(this);

        // Items that fail StringUtils2.isValid are ignored. A valid pick returns RESULT_OK (-1)
        // with the code in the "country_code" extra.
        binding.list.setOnItemClickListener((parent, view, position, id) -> {
            CountryCode item = adapter.getItem(position);
            if (!StringUtils2.isValid(item))
                return;
            Intent data = new Intent();
            data.putExtra("country_code", item.code);
            setResult(-1, data);
            finish();
        });
        binding.list.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any state other than SCROLL_STATE_IDLE (0) hides the keyboard, so it closes as
                // soon as the user starts scrolling.
                if (scrollState != 0) {
                    InputMethodManager imm = (InputMethodManager)getSystemService("input_method");
                    if (imm != null)
                        imm.hideSoftInputFromWindow(binding.query.getWindowToken(), 0);
                }
            }
        });
        // The empty view replaces the list whenever the filter matches nothing.
        binding.list.setEmptyView(binding.resultEmpty);
        binding.query.addTextChangedListener(new TextWatcher() {
            private boolean firstCharEntered = false;

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is only visible while there is text. Every change passes the
                // full current text to the adapter's filter.
                binding.keywordClear.setVisibility((s.length() == 0) ? View.INVISIBLE : View.VISIBLE);
                adapter.getFilter().filter(s);
                if (s.length() == 1 && !firstCharEntered) {
                    firstCharEntered = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        binding.query.clearFocus();
        binding.keywordClear.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View view) {
                // Setting empty text fires afterTextChanged, which hides the clear button and runs
                // an empty filter.
                binding.query.setText("");
            }
        });

        // The adapter is created only here, after the listeners that use it have been attached.
        ConfigResponse config = PrefUtils.getConfig();
        if (null != config && config.smsCountryCode != null) {
            adapter = new CountryCodeAdapter(getActivityContext(), config.smsCountryCode);
            binding.list.setAdapter(adapter);
        } else {
            UUToast.display(StringResources.param_error_reboot);
            finish();
        }

    }
}
