/*
 * Lists the questions in a conversation room. Each row shows a fixed label plus the question id,
 * the text, the view count, a relative time and an optional image. Tapping a row records a first
 * visit through Datas once per model, then starts Answers with the question's id, the asker's
 * mobile and the text. Tapping the image opens ShowImage with the link.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draneria.app.Answers;
import com.draneria.app.R;
import com.draneria.app.ShowImage;

import datas.Datas;
import datas.Model;

import java.util.List;

import my_info.Info;
import my_info.SharedPrefs;

public class AdapterConversations extends RecyclerView.Adapter<AdapterConversations.ViewHolder> {

    private List<Model> list;
    private LayoutInflater layoutInflater;
    private Activity context;
    Info info;
    Datas datas;
    SharedPrefs sharedPrefs;

    public AdapterConversations(Activity context, List<Model> list) {
        this.context = context;
        this.list = list;
        info = new Info(context);
        datas = new Datas(context);
        sharedPrefs = new SharedPrefs(context);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = layoutInflater.inflate(R.layout.row_conversations, parent, false);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Model model = list.get(position);
        // The displayed label is a fixed prefix followed by the numeric id, such as the prefix
        // plus "42" for id 42.
        holder.txtUserName.setText("پرسش شماره‌ی " + model.getId());
        holder.txtContent.setText(model.getContent());
        holder.txtViewCount.setText(Integer.toString(model.getView_count()));
        holder.txtDate.setText(info.getTimeAgo(model.getDate()));
        Glide.with(context).load(model.getLink()).into(holder.imgLink);

        // Links shorter than 10 characters are treated as no image, so an empty link hides the
        // image view.
        if (model.getLink().length() < 10)
            holder.imgLink.setVisibility(View.GONE);
        else
            holder.imgLink.setVisibility(View.VISIBLE);



        holder.Row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A user_view_count below 1 means this user has not opened the question yet.
                // Setting it to 1 on the model stops repeat taps from calling addUserVisit again
                // while this model is held.
                if (model.getUser_view_count() < 1) {
                    datas.addUserVisit(model.getId());
                    model.setUser_view_count(1);
                    // After 1500 ms the row shows view_count + 1. Only the text view changes; the
                    // model's view_count keeps its old value. For example, a count of 7 is
                    // displayed as 8.
                    new Handler().postDelayed(new Thread() {
                        @Override
                        public void run() {
                            holder.txtViewCount.setText(Integer.toString(model.getView_count() + 1));
                        }
                    }, 1500);
                }
                // Answers is started on every tap, whether or not this was a first visit.
                context.startActivity(new Intent(context, Answers.class)
                        .putExtra("conversationId", model.getId())
                        .putExtra("questionerUserMobile", model.getUser_mobile())
                        .putExtra("question", model.getContent()));

            }
        });

        holder.imgLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, ShowImage.class)
                        .putExtra("link" , model.getLink()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout Row;
        TextView txtUserName;
        TextView txtDate;
        TextView txtContent;
        TextView txtViewCount;
        ImageView imgLink;


        public ViewHolder(View view) {
            super(view);
            Row = view.findViewById(R.id.Row);
            txtUserName = view.findViewById(R.id.txtUserName);
            txtDate = view.findViewById(R.id.txtDate);
            txtContent = view.findViewById(R.id.txtContent);
            txtViewCount = view.findViewById(R.id.txtViewCount);
            imgLink = view.findViewById(R.id.imgLink);
        }
    }
}
