/*
 * Backs a searchable ListView of country calling codes with two row kinds: section headers and
 * selectable codes. The constructor builds one flat list, mAll, once. mShown points at whatever
 * the filter last published, and every adapter call reads from it. The filter scans mAll off the
 * main thread, and publishResults swaps mShown and refreshes the list on the main thread. Because
 * mAll is only written in the constructor, the filter thread only ever reads it.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.netease.uurouter.StringResources;
import com.netease.uurouter.model.CountryCode;
import com.netease.uurouter.model.SmsCountryCode;

import java.util.ArrayList;
import java.util.List;

import app.binding.CountryCodeSelectBinding;
import app.binding.CountryCodeSelectHeaderBinding;

/**
 * Lists the hot and the other country codes, each under a header row. A filter keeps only the
 * codes that match the query, without headers; an empty query brings the full list back.
 */
public class CountryCodeAdapter extends BaseAdapter implements Filterable {

    private final Context mContext;
    private final List<CountryCode> mAll = new ArrayList<>();
    /**
     * Either mAll itself or a newly built match list; an empty query sets it back to the very same
     * mAll instance.
     */
    private List<CountryCode> mShown;
    /**
     * Built on first request and then reused, so every getFilter call returns one Filter, and a
     * newer request replaces any still pending.
     */
    private Filter mFilter;

    public CountryCodeAdapter(Context context, SmsCountryCode smsCountryCode) {
        mContext = context;
        addSection(StringResources.hot_countries_regions, smsCountryCode.hotCountryCodeList);
        addSection(StringResources.other_countries_regions, smsCountryCode.otherCountryCodeList);
        mShown = mAll;
    }

    /**
     * Adds a header row titled from titleRes, then the codes. A null or empty list adds nothing,
     * so no header ever stands alone. Example: an empty hot list and an other list of 3 give mAll
     * 4 rows, with the header at position 0.
     */
    private void addSection(int titleRes, List<CountryCode> codes) {
        if (codes == null || codes.isEmpty()) {
            return;
        }
        CountryCode header = new CountryCode();
        header.type = CountryCode.Type.HEADER;
        header.country = mContext.getString(titleRes);
        mAll.add(header);
        mAll.addAll(codes);
    }

    @Override
    public int getCount() {
        return mShown.size();
    }

    @Override
    public CountryCode getItem(int position) {
        return mShown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * ListView needs each view type to lie between 0 and getViewTypeCount() minus 1, so HEADER and
     * NORMAL must be two such values.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked; only NORMAL rows take selection.
        return getItem(position).type == CountryCode.Type.NORMAL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryCode item = getItem(position);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (item.type == CountryCode.Type.HEADER) {
            // ListView only hands back a recycled view of the same view type, so binding
            // convertView to the header layout matches its shape.
            CountryCodeSelectHeaderBinding binding = convertView == null
                    ? CountryCodeSelectHeaderBinding.inflate(inflater, parent, false)
                    : CountryCodeSelectHeaderBinding.bind(convertView);
            binding.title.setText(item.country);
            return binding.getRoot();
        }
        CountryCodeSelectBinding binding = convertView == null
                ? CountryCodeSelectBinding.inflate(inflater, parent, false)
                : CountryCodeSelectBinding.bind(convertView);
        binding.country.setText(item.country);
        // Example: a code of 86 is shown as +86.
        binding.code.setText("+" + item.code);
        return binding.getRoot();
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<CountryCode> result;
                    if (constraint == null || constraint.length() == 0) {
                        result = mAll;
                    } else {
                        result = new ArrayList<>();
                        for (CountryCode code : mAll) {
                            if (code.type == CountryCode.Type.NORMAL && code.match(constraint)) {
                                result.add(code);
                            }
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = result;
                    results.count = result.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the main thread, so mShown is replaced only on the thread where the
                    // adapter is read.
                    mShown = (List<CountryCode>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }
}
