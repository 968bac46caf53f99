/*
 * Lists Model entries by title; tapping a row opens a details dialog with the title, the price
 * grouped by thousands with a currency label, and the percent value followed by a percent sign.
 * The dialog receives the three values as arguments at click time and only displays them, with a
 * close button as its single action.
 */
package adapters;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draneria.app.R;

import datas.Model;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Objects;

import my_info.Info;

public class AdapterOwnerProduct extends RecyclerView.Adapter<AdapterOwnerProduct.ViewHolder> {
    private List<Model> list;
    private LayoutInflater layoutInflater;
    private Activity context;
    Info info;

    public AdapterOwnerProduct(Activity context, List<Model> list) {
        this.context = context;
        this.list = list;
        info = new Info(context);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.row_owner_products, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout Row;
        TextView txtTitle;

        public ViewHolder(View view) {
            super(view);
            Row = view.findViewById(R.id.Row);
            txtTitle = view.findViewById(R.id.txtTitle);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Model model = list.get(position);

        holder.txtTitle.setText(model.getTitle());

        holder.Row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are read from the model when the row is tapped, not at bind time, so
                // later changes to the same Model object show in the dialog.
                dialogProductsDetails(model.getTitle(), model.getPrice(), model.getPercent());
            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns 0 when no list was given, so a null list shows nothing.
        return (list == null ? 0 : list.size());
    }

    public void dialogProductsDetails(String title, int price, int percent) {
        final Dialog di = new Dialog(context);
        di.requestWindowFeature(Window.FEATURE_NO_TITLE);
        di.setContentView(R.layout.dialog_product_details);
        Objects.requireNonNull(di.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final TextView txtTitle = di.findViewById(R.id.txtTitle);
        final TextView txtPrice = di.findViewById(R.id.txtPrice);
        final TextView txtPercent = di.findViewById(R.id.txtPercent);
        final TextView btnClose =  di.findViewById(R.id.btnClose);

        // The pattern inserts the default locale's grouping separator every three digits, e.g.
        // 1250000 becomes 1,250,000 in an English locale; no decimal places appear since price is
        // an int.
        DecimalFormat formatter = new DecimalFormat("###,###");

        txtTitle.setText(title);
        txtPrice.setText(formatter.format(price) + " تومان");
        txtPercent.setText(percent + "%");

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                di.dismiss();
            }
        });

        // The dialog stays open on outside taps and closes through btnClose or the back button.
        di.setCanceledOnTouchOutside(false);
        di.setCancelable(true);
        di.show();
    }

}
