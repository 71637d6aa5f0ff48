package app.widget.pager.base.provider;

/**
 * Marks an adapter that provides a pager's items.
 */
public interface PagerItemsProvider {
}
