/*
 * Lists transaction Model entries with title, reference id, date and price. A constructor flag
 * picks which of two layout sections each row shows: when isWallet is 1 the ll2 section is visible
 * and ll is hidden, otherwise the reverse.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draneria.app.R;

import datas.Model;

import java.text.DecimalFormat;
import java.util.List;

import my_info.Info;

public class AdapterTransactions extends RecyclerView.Adapter<AdapterTransactions.ViewHolder> {
    private List<Model> list;
    private LayoutInflater layoutInflater;
    private Activity context;
    Info info;
    int isWallet;

    public AdapterTransactions(Activity context, List<Model> list, int isWallet) {
        this.context = context;
        this.list = list;
        info = new Info(context);
        layoutInflater = LayoutInflater.from(context);
        this.isWallet = isWallet;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.row_transaction, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll;
        LinearLayout ll2;
        TextView txtTitle;
        TextView txtRefId;
        TextView txtBuyDate;
        TextView txtPrice;

        public ViewHolder(View view) {
            super(view);
            ll = view.findViewById(R.id.ll);
            ll2 = view.findViewById(R.id.ll2);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtRefId = view.findViewById(R.id.txtRefId);
            txtBuyDate = view.findViewById(R.id.txtBuyDate);
            txtPrice = view.findViewById(R.id.txtPrice);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Model model = list.get(position);

        // Both visibilities are set in each branch because RecyclerView reuses row views, which
        // otherwise keep whatever state the previous binding left.
        if(isWallet == 1) {
            holder.ll.setVisibility(View.GONE);
            holder.ll2.setVisibility(View.VISIBLE);
        } else {
            holder.ll.setVisibility(View.VISIBLE);
            holder.ll2.setVisibility(View.GONE);
        }

        DecimalFormat formatter = new DecimalFormat("###,###");

        holder.txtTitle.setText(model.getTitle());
        holder.txtRefId.setText(model.getRef_id());
        // Dashes become slashes and only the first 16 characters are kept; the date string must
        // have at least 16 characters, or substring throws StringIndexOutOfBoundsException.
        holder.txtBuyDate.setText(model.getDate().replace("-", "/").substring(0, 16));
        // The price is grouped every three digits using the default locale's separator, e.g. 45000
        // shows as 45,000 in an English locale, followed by a currency label.
        holder.txtPrice.setText(formatter.format(model.getPrice()) + " تومان");

    }

    @Override
    public int getItemCount() {
        return (list == null ? 0 : list.size());
    }

}
