/*
 * Lists payment records, each with a title, a date whose dashes are replaced by slashes, and an
 * amount with digit grouping followed by a fixed currency suffix. Rows have no click handling.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draneria.app.R;

import datas.Model;

import java.text.DecimalFormat;
import java.util.List;

import my_info.Info;

public class AdapterCheckOut extends RecyclerView.Adapter<AdapterCheckOut.ViewHolder> {

    private List<Model> list;
    private LayoutInflater layoutInflater;
    private Activity context;
    Info info;

    public AdapterCheckOut(Activity context, List<Model> list) {
        this.context = context;
        this.list = list;
        info = new Info(context);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = layoutInflater.inflate(R.layout.row_checkout, parent, false);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Model model = list.get(position);
        // "###,###" groups digits in threes. For example, 1500000 becomes "1,500,000" where the
        // locale uses a comma separator. A new formatter is built on every bind.
        DecimalFormat format = new DecimalFormat("###,###");
        holder.txtTitle.setText(model.getTitle());
        holder.txtDate.setText(model.getDate().replace("-", "/"));
        holder.txtPrice.setText(format.format(model.getAmount()) + " تومان");
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle;
        TextView txtDate;
        TextView txtPrice;


        public ViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtDate = view.findViewById(R.id.txtDate);
            txtPrice = view.findViewById(R.id.txtPrice);
        }
    }
}
