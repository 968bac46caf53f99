/*
 * Lists Model names as rows for a picker dialog owned by Settings. Tapping a row writes the name
 * into one of two Settings buttons, chosen by the static Settings.selectedId, and then dismisses
 * Settings.diProvince. These static fields are shared state that Settings must set before a row
 * can be tapped.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draneria.app.R;
import com.draneria.app.Settings;

import datas.Model;

import java.util.List;

import my_info.Info;

public class AdapterProvince extends RecyclerView.Adapter<AdapterProvince.ViewHolder> {
    private List<Model> list;
    private LayoutInflater layoutInflater;
    private Activity context;
    Info info;

    public AdapterProvince(Activity context, List<Model> list) {
        this.context = context;
        this.list = list;
        info = new Info(context);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.row, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout Row;
        TextView txtName;

        public ViewHolder(View view) {
            super(view);
            Row = view.findViewById(R.id.Row);
            txtName = view.findViewById(R.id.txtName);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The model is captured in the listener, so the click sets exactly the name that the row
        // shows.
        final Model model = list.get(position);

        holder.txtName.setText(model.getName());

        holder.Row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selectedId of 1 targets the province button and 2 the sections button; any
                // other value changes no text, but the dialog is still dismissed.
                switch (Settings.selectedId) {
                    case 1: //btnChooseProvince
                        Settings.btnChooseProvince.setText(model.getName());
                        break;
                    case 2: //btnChooseSections
                        Settings.btnChooseSections.setText(model.getName());
                        break;
                    default:
                        break;
                }
                Settings.diProvince.dismiss();
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return (list == null ? 0 : list.size());
    }

}
