/*
 * Filter whose accept returns false for every request, handed out as one shared instance through a
 * shared factory.
 */
package filter;

import settings.Settings2;

public class RejectAllFilter<R> implements Filter<R> {
    static final RejectAllFilter<?> instance = new RejectAllFilter<>();
    private static final FilterFactory<?> factory = new RejectAllFilterFactory<>();

    /**
     * The unchecked cast is harmless because neither class uses R.
     */
    @SuppressWarnings("unchecked")
    public static <R> FilterFactory<R> getFactory() {
        return (FilterFactory<R>) factory;
    }

    @Override
    public boolean accept(Object request, Options options) {
        return false;
    }

    public static class RejectAllFilterFactory<R> implements FilterFactory<R> {
        @Override
        public Filter<R> create(Settings2 settings, boolean checkOnly) {
            // Every create call returns the same shared instance, whatever settings and checkOnly
            // are.
            @SuppressWarnings("unchecked")
            RejectAllFilter<R> rejectAllFilter = (RejectAllFilter<R>) RejectAllFilter.instance;
            return rejectAllFilter;
        }
    }
}
