package dratavan.theme.pulse.adapter;

/**
 * Listener for clicks on items of RecyclerView.Adapter
 */
public interface OnItemClickListener {
    /**
     * Called when an item has been clicked.
     * @param position Position of clicked item.
     */
    void onItemClick(int position);
}
