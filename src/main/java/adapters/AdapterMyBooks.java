/*
 * Renders each Model in the given list as a row showing its name, with two click targets: the row
 * opens an action dialog and the delete icon opens a confirmation dialog. From the action dialog,
 * one button stores the book's id, shabak value and name through SharedPrefs and opens
 * ConversationSeasons. The other button opens SendComment, and both pass the name as the
 * "book_name" extra. Confirming a delete removes the record through Datas, removes the entry from
 * the same list object the caller passed in, and refreshes the RecyclerView.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draneria.app.ConversationSeasons;
import com.draneria.app.R;
import com.draneria.app.SendComment;

import datas.Datas;
import datas.Model;

import java.util.List;
import java.util.Objects;

import my_info.Info;
import my_info.SharedPrefs;

public class AdapterMyBooks extends RecyclerView.Adapter<AdapterMyBooks.ViewHolder> {
    private List<Model> list;
    private LayoutInflater layoutInflater;
    private Activity context;
    Info info;

    public AdapterMyBooks(Activity context, List<Model> list) {
        this.context = context;
        this.list = list;
        info = new Info(context);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.row_my_book, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout Row;
        TextView txtName;
        ImageView btnDelete;

        public ViewHolder(View view) {
            super(view);
            Row = view.findViewById(R.id.Row);
            txtName = view.findViewById(R.id.txtName);
            btnDelete = view.findViewById(R.id.btnDelete);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Both click listeners below close over this model and the bind-time position, so they act
        // on the entry that was shown when the row was last bound.
        final Model model = list.get(position);

        holder.txtName.setText(model.getName());

        holder.Row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog(model);
            }
        });

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDeleteBook(model.getId(), holder, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return (list == null ? 0 : list.size());
    }

    public void dialog(final Model model) {
        final Dialog di = new Dialog(context);
        // requestWindowFeature has to run before setContentView, since Android rejects feature
        // requests once content has been added; the transparent background lets the dialog
        // layout's own shape show instead of the default window frame.
        di.requestWindowFeature(Window.FEATURE_NO_TITLE);
        di.setContentView(R.layout.dialog);
        Objects.requireNonNull(di.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout btnBookConversations = di.findViewById(R.id.btnBookConversations);
        RelativeLayout btnSendComment = di.findViewById(R.id.btnSendComment);

        btnBookConversations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are saved before startActivity, so they are already stored when
                // ConversationSeasons is created.
                SharedPrefs prefs = new SharedPrefs(context);
                prefs.saveBookId(model.getId());
                prefs.saveShabak(model.getShabk());
                prefs.saveBookName(model.getName());

                context.startActivity(new Intent(context, ConversationSeasons.class)
                        .putExtra("book_name", model.getName()));
                di.dismiss();
            }});

        btnSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, SendComment.class)
                        .putExtra("book_name", model.getName()));
                di.dismiss();
            }});

        // Taps outside the dialog do not close it, but the back button still does.
        di.setCanceledOnTouchOutside(false);
        di.setCancelable(true);
        di.show();
    }

    public void dialogDeleteBook(final int book_id, final ViewHolder holder, final int position) {
        final Dialog di = new Dialog(context);
        di.requestWindowFeature(Window.FEATURE_NO_TITLE);
        di.setContentView(R.layout.dialog_delete_book);
        Objects.requireNonNull(di.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final TextView btnYes =  di.findViewById(R.id.btnYes);
        final TextView btnNo =  di.findViewById(R.id.btnNo);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order: the record is deleted through Datas first, then the adapter is told that
                // the bound position left, then the entry is removed from the list at the holder's
                // current layout position.
                new Datas(context).deleteMyBook(book_id);
                notifyItemRemoved(position);
                list.remove(holder.getLayoutPosition());
                // After 500 ms every row is rebound, so each remaining row's click listeners
                // capture its new position instead of the one from before the removal; a Handler
                // created here posts to the looper of the thread running onClick, which is the
                // main thread.
                new Handler().postDelayed(new Thread() {
                    public void run() {
                        notifyDataSetChanged();
                    }
                }, 500);
                di.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                di.dismiss();
            }
        });

        di.setCanceledOnTouchOutside(false);
        di.setCancelable(true);
        di.show();
    }

}
