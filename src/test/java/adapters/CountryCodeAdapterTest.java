/*
 * Checks CountryCodeAdapter's list under Robolectric: two sections, each under a disabled header
 * row, and a filter that searches entries and leaves the headers out. The entries come from a
 * hand-built SmsCountryCode. Each filter run is awaited by polling the main looper before counts
 * are checked.
 */
package adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.netease.uurouter.model.CountryCode;
import com.netease.uurouter.model.SmsCountryCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CountryCodeAdapterTest {

    private static CountryCode code(String country, String code, String pinyin) {
        CountryCode c = new CountryCode();
        c.country = country;
        c.code = code;
        c.pinyin = pinyin;
        return c;
    }

    /**
     * The filter finishes on a worker thread and publishes through the main looper. So the loop
     * idles that looper every 10 ms until the listener sets done, and gives up after about 2
     * seconds without failing.
     */
    private static void filter(CountryCodeAdapter adapter, String query) throws InterruptedException {
        boolean[] done = {false};
        adapter.getFilter().filter(query, count -> done[0] = true);
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsSectionsUnderHeadersAndFiltersWithoutThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SmsCountryCode sms = new SmsCountryCode();
        sms.hotCountryCodeList = Arrays.asList(code("中国", "86", "zhongguo"), code("中国香港", "852", "xianggang"));
        sms.otherCountryCodeList = Arrays.asList(code("日本", "81", "riben"));
        CountryCodeAdapter adapter = new CountryCodeAdapter(context, sms);

        // Five rows: the hot header at 0, the two hot entries at 1 and 2, the other header at 3
        // and the single other entry at 4.
        assertEquals(5, adapter.getCount());
        assertEquals("热门国家/地区", adapter.getItem(0).country);
        assertNull(adapter.getItem(0).code);
        assertFalse(adapter.isEnabled(0));
        assertEquals("其他国家/地区", adapter.getItem(3).country);
        assertEquals("81", adapter.getItem(4).code);

        // The query matches one entry's pinyin only, and while a filter is applied no header rows
        // appear.
        filter(adapter, "xiang");
        assertEquals(1, adapter.getCount());
        assertEquals("852", adapter.getItem(0).code);

        // A digit matches by code: 86, 852 and 81 all match 8.
        filter(adapter, "8");
        assertEquals(3, adapter.getCount());

        // An empty query brings back both headers and all three entries.
        filter(adapter, "");
        assertEquals(5, adapter.getCount());
    }
}
