/*
 * Pager adapter that also implements PagerItemsProvider, where calling getCount or
 * isViewFromObject throws NullPointerException through throw null.
 */
package app.ui.pager;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import app.widget.pager.base.provider.PagerItemsProvider;

public class StubPagerAdapter extends PagerAdapter implements PagerItemsProvider {
    @Override
    public int getCount() {
        throw null;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        throw null;
    }
}
