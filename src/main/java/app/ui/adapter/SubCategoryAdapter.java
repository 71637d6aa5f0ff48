/*
 * Lists the sub-subcategories of one subcategory as colored cards in a RecyclerView, with each
 * card showing its sub-subcategory name. Tapping a card starts SubCategory_Detail and passes the
 * ids and names of the category, the subcategory and the sub-subcategory, plus an integer "type"
 * of 1. The adapter keeps the caller's list by reference, so any change to it shows up after the
 * RecyclerView is notified.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.SubCategoryItem;
import com.tortator.Activity.SubCategory_Detail;
import com.tortator.buffhealth.R;

import java.util.ArrayList;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubCategoryViewHolder> {

    Context context;
    ArrayList<SubCategoryItem> items;

    public SubCategoryAdapter(Context context, ArrayList<SubCategoryItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public SubCategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_items_viewpager, viewGroup, false);
        return new SubCategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SubCategoryViewHolder holder, int position) {
        // The color string must parse with Color.parseColor, for example "#3366CC", or the bind
        // throws IllegalArgumentException.
        holder.card.setBackgroundColor(Color.parseColor(items.get(position).getColor()));
        holder.descView.setText(items.get(position).getSubSubcategoryName());

        // The listener is set on the card rather than on the row, so only taps inside the card
        // open the detail screen.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SubCategory_Detail.class);
                intent.putExtra("category_id", items.get(position).getCategoryId());
                intent.putExtra("subcategory_id", items.get(position).getSubcategoryId());
                intent.putExtra("category_name", items.get(position).getCategoryName());
                intent.putExtra("subcategory_name", items.get(position).getSubcategoryName());
                // The sub-subcategory keys are spelled "sub_subcategoryid" and
                // "sub_subcategoryname", unlike the "_id" and "_name" endings of the other keys,
                // and the receiver must use these exact strings.
                intent.putExtra("sub_subcategoryid", items.get(position).getSubSubcategoryId());
                intent.putExtra("sub_subcategoryname", items.get(position).getSubSubcategoryName());
                // This is put as an int, so the receiver has to read it with an int getter to get
                // 1.
                intent.putExtra("type", 1);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SubCategoryViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView descView;

        public SubCategoryViewHolder(View itemView) {
            super(itemView);

            // The row layout is the same one SubCategoryListAdapter inflates, so both adapters
            // look up the same card and text ids.
            card = itemView.findViewById(R.id.cv_item);
            descView = itemView.findViewById(R.id.tv_profiledesc);
        }
    }
}
