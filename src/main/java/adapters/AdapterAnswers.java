/*
 * Binds a list of answer models to rows of row_answers. Each row shows the author, text, relative
 * time, like count and an optional image, plus a quoted reply block when the answer carries reply
 * content. The like button flips the row's like state in the model and records or removes the like
 * through Datas. The reply button stores the quoted author, text and the model's mobile in this
 * class's public static fields and writes them into Answers' static text views. Tapping the image
 * opens ShowImage with the link.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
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

public class AdapterAnswers extends RecyclerView.Adapter<AdapterAnswers.ViewHolder> {

    private List<Model> list;
    private LayoutInflater layoutInflater;
    private Activity context;
    Info info;
    Datas datas;
    SharedPrefs sharedPrefs;
    /**
     * Static, so these are shared by every adapter instance. Each reply tap overwrites them, so
     * they always hold the last row tapped.
     */
    public static String reply_user_name;
    public static String reply_content;
    public static String user_mobile;
    public static boolean isReply;

    public AdapterAnswers(Activity context, List<Model> list) {
        this.context = context;
        this.list = list;
        info = new Info(context);
        datas = new Datas(context);
        sharedPrefs = new SharedPrefs(context);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = layoutInflater.inflate(R.layout.row_answers, parent, false);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Final so the click listeners below act on the model this row was bound to.
        final Model model = list.get(position);
        holder.txtUserName.setText(model.getUser_name());
        holder.txtReplyUserName.setText(model.getReply_user_name());
        holder.txtContent.setText(model.getContent());
        holder.txtReplyContent.setText(model.getReply_content());
        holder.txtDate.setText(info.getTimeAgo(model.getDate()));
        holder.txtLikeCount.setText(Integer.toString(model.getLike_count()));
        Glide.with(context).load(model.getLink()).into(holder.imgLink);

        // A holder is recycled across rows, so both branches must set the background, text colour
        // and reply visibility. Otherwise a plain answer could keep the orange styling of a reply
        // shown earlier in the same holder.
        if (model.getReply_content().length() > 0){
            holder.layout.setBackground(context.getResources().getDrawable(R.drawable.shape_orange_glass2));
            holder.txtContent.setTextColor(context.getResources().getColor(R.color.colorOrangeTrans1));
            holder.replyLayout.setVisibility(View.VISIBLE);
        }
        else {
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            holder.txtContent.setTextColor(context.getResources().getColor(R.color.colorWhite));
            holder.replyLayout.setVisibility(View.GONE);
        }
        // A null author name is shown as a fixed placeholder label, which replaces the text set at
        // the top of the method. The reply author gets the same treatment below.
        if(model.getUser_name() != null)
            holder.txtUserName.setText(model.getUser_name());
        else
            holder.txtUserName.setText("ناشناس");

        if(model.getReply_user_name() != null)
            holder.txtReplyUserName.setText(model.getReply_user_name());
        else
            holder.txtReplyUserName.setText("ناشناس");

        // A link shorter than 10 characters counts as no image. For example, an empty link (length
        // 0) hides the image view.
        if (model.getLink().length() < 10)
            holder.imgLink.setVisibility(View.GONE);
        else
            holder.imgLink.setVisibility(View.VISIBLE);

        // A user_like_count of 0 means the current user has not liked this answer. Any other value
        // shows the filled heart.
        if (model.getUser_like_count() == 0)
            holder.btnLike.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_heart_off));
        else
            holder.btnLike.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_heart_on));

        holder.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle example: like_count 5 and not liked shows 6, sets like_count to 6 and
                // user_like_count to 1, and calls addUserLike(id). A second tap goes back to 5 and
                // 0 and calls deleteUserLike(id). The model is updated so a later rebind shows the
                // same state.
                if (model.getUser_like_count() == 0){
                    holder.btnLike.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_heart_on));
                    holder.txtLikeCount.setText(Integer.toString(model.getLike_count() + 1));
                    model.setLike_count(model.getLike_count() + 1);
                    model.setUser_like_count(model.getUser_like_count() + 1);
                    datas.addUserLike(model.getId());
                }

                else {
                    holder.btnLike.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_heart_off));
                    holder.txtLikeCount.setText(Integer.toString(model.getLike_count() - 1));
                    model.setLike_count(model.getLike_count() - 1);
                    model.setUser_like_count(model.getUser_like_count() - 1);
                    datas.deleteUserLike(model.getId());
                }
            }
        });


        holder.btnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isReply is set before either branch and stays true. AnimFadeIn is given the
                // hosting activity and the reply_Layout id.
                isReply = true;
                info.AnimFadeIn(context, R.id.reply_Layout);

                // With no reply content, the answer itself is quoted. Otherwise the reply block's
                // author and text are quoted. Both are read from the views, so a null name is
                // stored as the placeholder label. user_mobile comes from the model in either
                // case.
                if (model.getReply_content().length() < 1){
                    reply_user_name = holder.txtUserName.getText().toString();
                    reply_content = holder.txtContent.getText().toString();
                    user_mobile = model.getUser_mobile();
                    Answers.txtUserName.setText(reply_user_name);
                    Answers.txtContent.setText(reply_content);
                }
                else {
                    reply_user_name = holder.txtReplyUserName.getText().toString();
                    reply_content = holder.txtReplyContent.getText().toString();
                    user_mobile = model.getUser_mobile();
                    Answers.txtUserName.setText(reply_user_name);
                    Answers.txtContent.setText(reply_content);
                }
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
        // A null list is treated as empty, giving zero rows.
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up each child view once per inflated row so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout Row;
        RelativeLayout layout;
        RelativeLayout replyLayout;
        TextView txtUserName, txtReplyUserName;
        TextView txtDate;
        TextView txtContent, txtReplyContent;
        TextView txtLikeCount;
        ImageView btnLike, btnReply;
        ImageView imgLink;


        public ViewHolder(View view) {
            super(view);
            Row = view.findViewById(R.id.Row);
            layout = view.findViewById(R.id.layout);
            replyLayout = view.findViewById(R.id.replyLayout);
            txtUserName = view.findViewById(R.id.txtUserName);
            txtReplyUserName = view.findViewById(R.id.txtReplyUserName);
            txtDate = view.findViewById(R.id.txtDate);
            txtContent = view.findViewById(R.id.txtContent);
            txtReplyContent = view.findViewById(R.id.txtReplyContent);
            txtLikeCount = view.findViewById(R.id.txtLikeCount);
            btnLike = view.findViewById(R.id.btnLike);
            btnReply = view.findViewById(R.id.btnReply);
            imgLink = view.findViewById(R.id.imgLink);
        }
    }
}
