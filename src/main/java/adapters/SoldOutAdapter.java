/*
 * Shows a list of strings in a RecyclerView, one plain full-width TextView row per string.
 * setItems replaces the whole list and redraws every row, and each bind writes the string at that
 * position into its row.
 */
package adapters;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sold-out or changed cart products, one text row each.
 */
public class SoldOutAdapter extends RecyclerView.Adapter<SoldOutAdapter.ViewHolder> {

    private List<String> items = new ArrayList<>();

    /**
     * Keeps the caller's list object itself, so later edits to that list appear only after another
     * setItems or a notify call.
     */
    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}
