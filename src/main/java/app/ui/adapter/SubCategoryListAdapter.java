/*
 * Lists a category's subcategories as colored cards in a RecyclerView, with the subcategory name
 * rendered from HTML. On a tap the card's ids decide the next screen: category "1" and two
 * specific subcategory cases go straight to SubCategory_Detail, and every other card goes to
 * Sub_SubCategory. Both routes pass the category and subcategory ids and names as extras under the
 * same keys.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.CategoryItem;
import com.tortator.Activity.SubCategory_Detail;
import com.tortator.Activity.Sub_SubCategory;
import com.tortator.Util.LanguagePrefs;
import com.tortator.buffhealth.R;

import java.util.ArrayList;

public class SubCategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<CategoryItem> items;

    /**
     * Elements of this raw list are cast to CategoryItem only when read, so a wrong element type
     * fails at bind time.
     */
    public SubCategoryListAdapter(Context context, ArrayList items, String url) {
        this.context = context;
        this.items = items;
        new LanguagePrefs(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_items_viewpager, viewGroup, false);
        return new CardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast always holds because onCreateViewHolder only ever creates CardViewHolder
        // instances.
        final CardViewHolder holder = (CardViewHolder) viewHolder;


        // An unparseable color string makes Color.parseColor throw IllegalArgumentException during
        // the bind.
        holder.card.setBackgroundColor(Color.parseColor(items.get(position).getColor()));
            holder.descView.setText(Html.fromHtml(items.get(position).getSubcategoryName()));

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Category 1 and a few specific subcategories open the detail screen directly
                if (items.get(position).getCategoryId().equalsIgnoreCase("1")) {
                    intent = new Intent(context, SubCategory_Detail.class);
                    intent.putExtra("category_id", items.get(position).getCategoryId());
                    intent.putExtra("subcategory_id", items.get(position).getSubcategoryId());
                } else {
                    // Grouping makes "28" match under any category, while "25" matches only in
                    // category "6". So category "6" with subcategory "25" goes to detail, category
                    // "3" with "28" goes to detail, and category "6" with "26" goes to
                    // Sub_SubCategory. A null id throws NullPointerException.
                    if ((items.get(position).getCategoryId().equalsIgnoreCase("6")
                            && items.get(position).getSubcategoryId().equalsIgnoreCase("25"))
                            || items.get(position).getSubcategoryId().equalsIgnoreCase("28")) {
                        intent = new Intent(context, SubCategory_Detail.class);
                        intent.putExtra("category_id", items.get(position).getCategoryId());
                        intent.putExtra("subcategory_id", items.get(position).getSubcategoryId());
                    } else {
                        intent = new Intent(context, Sub_SubCategory.class);
                        intent.putExtra("subcategory_id", items.get(position).getSubcategoryId());
                        intent.putExtra("category_id", items.get(position).getCategoryId());
                    }
                }

                // These name extras are added after the branch, so every destination receives them
                // no matter which screen was chosen.
                intent.putExtra("subcategory_name", items.get(position).getSubcategoryName());
                intent.putExtra("category_name", items.get(position).getCategoryName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the card and its text view for the shared rv_items_viewpager row layout.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView descView;

        public CardViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.cv_item);
            descView = itemView.findViewById(R.id.tv_profiledesc);
        }
    }

}
