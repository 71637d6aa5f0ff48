/*
 * Shows dashboard categories in a RecyclerView, one inflated row per DashboardItem, with a colored
 * background, a remote icon loaded by Glide and an HTML-rendered name. Tapping a row starts
 * SubCategory_ViewPager and passes that category's id, name and color as extras. The item list is
 * held by reference, so its size drives getItemCount and its contents are read again at bind and
 * click time.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.DashboardItem;
import com.bumptech.glide.Glide;
import com.tortator.Activity.SubCategory_ViewPager;
import com.tortator.Util.AppUtils;
import com.tortator.Util.ClickHandler;
import com.tortator.buffhealth.R;

import java.util.ArrayList;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.DashboardViewHolder> implements ClickHandler {

    ArrayList<DashboardItem> items;
    Context context;

    /**
     * The list is a raw ArrayList, so its elements are not type-checked here; any element that is
     * not a DashboardItem fails with a ClassCastException only when it is bound.
     */
    public DashboardAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public DashboardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_dashboard_item, viewGroup, false);
        return new DashboardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DashboardViewHolder holder, int position) {
        // Color.parseColor takes forms such as "#FF8800" and throws IllegalArgumentException on an
        // unparseable or empty value, which would abort the bind.
        holder.container.setBackgroundColor(Color.parseColor(items.get(position).getColor()));
        // The image URL is the shared base, then "/api/public/images/", then the item's file name;
        // for example, an image "heart.png" loads from BASE_URL + "/api/public/images/heart.png".
        Glide.with(context).load(AppUtils.BASE_URL + "/api/public/images/" + items.get(position).getImage()).into(holder.imageView);
        // Html.fromHtml turns entities and simple tags in the category name into styled text
        // instead of showing them raw.
        holder.nameView.setText(Html.fromHtml(items.get(position).getCategoryName()));

        // The click handler reads the list again at the position captured during this bind, rather
        // than caching the item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SubCategory_ViewPager.class);
                intent.putExtra("category_id", items.get(position).getCategoryId());
                intent.putExtra("category_name", items.get(position).getCategoryName());
                intent.putExtra("color", items.get(position).getColor());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the icon, name and background container once per inflated row, so binds only update
     * them.
     */
    public class DashboardViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView;
        LinearLayout container;

        public DashboardViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.ivicon);
            nameView = itemView.findViewById(R.id.tvname);
            container = itemView.findViewById(R.id.llmain);
        }
    }

}
