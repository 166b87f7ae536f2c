package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gtdev5.geetolsdk.mylibrary.beans.Gds;
import com.meltavik.cleaner.phonemaster.R;

import java.util.List;

/** Shows each VIP plan's name and price in the given item layout. */
public class VipAdapter extends RecyclerView.Adapter<VipAdapter.ViewHolder> {

    public interface OnItemChildClickListener {
        void onItemChildClick(VipAdapter adapter, View view, int position);
    }

    private final int layoutId;
    private final List<Gds> data;
    private OnItemChildClickListener listener;

    public VipAdapter(int layoutId, List<Gds> data) {
        this.layoutId = layoutId;
        this.data = data;
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Gds gds = data.get(position);
        holder.name.setText(gds.getName());
        holder.price.setText(gds.getPrice());
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemChildClick(this, view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_vip_name);
            price = itemView.findViewById(R.id.tv_vip_price);
        }
    }
}
