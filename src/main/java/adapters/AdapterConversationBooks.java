/*
 * Lists books whose conversations can be browsed, each row showing the book name. Tapping a row
 * saves the book's id, shabak value and name through SharedPrefs, then starts ConversationSeasons
 * with the name as the "book_name" extra. dialogDeleteBook shows a confirm dialog that deletes a
 * book through Datas and removes it from the list.
 */
package adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draneria.app.ConversationSeasons;
import com.draneria.app.R;

import datas.Datas;
import datas.Model;

import java.util.List;

import my_info.Info;
import my_info.SharedPrefs;

public class AdapterConversationBooks extends RecyclerView.Adapter<AdapterConversationBooks.ViewHolder> {

    private List<Model> list;
    private LayoutInflater layoutInflater;
    private Activity context;
    Info info;

    public AdapterConversationBooks(Activity context, List<Model> list) {
        this.context = context;
        this.list = list;
        info = new Info(context);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = layoutInflater.inflate(R.layout.row_book_conversation, parent, false);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Model model = list.get(position);
        holder.txtName.setText(model.getName());

        holder.Row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new SharedPrefs is created per tap. All three values are written before
                // startActivity is called.
                SharedPrefs prefs = new SharedPrefs(context);
                prefs.saveBookId(model.getId());
                prefs.saveShabak(model.getShabk());
                prefs.saveBookName(model.getName());

                context.startActivity(new Intent(context, ConversationSeasons.class)
                        .putExtra("book_name" , model.getName()));
            }
        });

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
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

    /**
     * Yes deletes the book by id via Datas.deleteMyBook, signals removal at the passed position,
     * and removes the item at the holder's layout position. A full notifyDataSetChanged runs 500
     * ms later through a Handler on the calling thread's looper. The Thread object is only a
     * Runnable here and is never started.
     */
    public void dialogDeleteBook(final int book_id, final ViewHolder holder, final int position){
        final Dialog di = new Dialog(context);
        di.requestWindowFeature(Window.FEATURE_NO_TITLE);
        di.setContentView(R.layout.dialog_delete_book);
        di.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView btnYes = di.findViewById(R.id.btnYes);
        TextView btnNo = di.findViewById(R.id.btnNo);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Datas datas = new Datas(context);
                datas.deleteMyBook(book_id);
                notifyItemRemoved(position);
                list.remove(holder.getLayoutPosition());
                new Handler().postDelayed(new Thread(){
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                },500);

                // The dialog closes right after the delete and list removal, not after the delayed
                // refresh.
                di.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                di.dismiss();
            }
        });

        // Only the back button or the No button can close it; outside touches are ignored.
        di.setCanceledOnTouchOutside(false);
        di.setCancelable(true);
        di.show();

    }
}
